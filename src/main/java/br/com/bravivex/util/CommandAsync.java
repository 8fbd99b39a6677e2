/*
 * Base for a repeatable task. execute clears doItAgain before doInBackground, so a task must set
 * it during its work for AsyncTaskManager to run it again.
 */
package br.com.bravivex.util;

public abstract class CommandAsync {

    protected boolean doItAgain;

    public interface CommandAsyncCallBack {
        void OnCommandAsycnComplete(CommandAsync commandAsync);
    }

    public abstract void doInBackground(CommandAsyncCallBack callback);

    public abstract void cancel();

    public void execute(CommandAsyncCallBack callback) {
        doItAgain = false;
        doInBackground(callback);
    }

    public boolean isDoItAgain() {
        return doItAgain;
    }

    public void setDoItAgain(boolean doItAgain) {
        this.doItAgain = doItAgain;
    }
}
