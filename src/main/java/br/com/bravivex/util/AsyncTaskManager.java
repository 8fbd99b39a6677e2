/*
 * Runs a batch of queued commands and reports progress. start launches every queued command with
 * this manager as its callback. On each completion, a command that asked to repeat is run again;
 * otherwise it is removed, the finished count goes up and the percentage is reported. When the
 * queue is empty, the owner is told the whole batch is done. Commands must be added before start,
 * because the total is fixed there.
 */
package br.com.bravivex.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AsyncTaskManager implements CommandAsync.CommandAsyncCallBack {

    private List<CommandAsync> commandsToExecute = new ArrayList<>();
    private AsyncTaskManagerCallBack asyncTaskManagerCallBack;
    /**
     * These are doubles so the ratio divides without integer truncation: 1 of 3 gives 33.33, which
     * is cast to 33 percent.
     */
    private double totalCommands;
    private double totalCommandExecuted;

    public AsyncTaskManager(AsyncTaskManagerCallBack asyncTaskManagerCallBack) {

        this.asyncTaskManagerCallBack = asyncTaskManagerCallBack;

    }

    public void start() {
        totalCommands = commandsToExecute.size();
        totalCommandExecuted = 0;
        for (CommandAsync commandAsync : commandsToExecute) {
            commandAsync.execute(this);
        }
    }

    @Override
    public void OnCommandAsycnComplete(CommandAsync commandAsync) {

        if (commandAsync.doItAgain) {
            commandAsync.execute(this);
        } else {
            if (commandsToExecute.contains(commandAsync)) commandsToExecute.remove(commandAsync);
            totalCommandExecuted++;
            Log.v("info", "porcent" + (int) ((totalCommandExecuted / totalCommands) * 100));
            asyncTaskManagerCallBack.OnCommandComplete(commandAsync, (int) ((totalCommandExecuted / totalCommands) * 100));

            if (commandsToExecute.isEmpty()) {
                asyncTaskManagerCallBack.OnAllCommandComplete();
            }
        }

    }

    public void cancelAll() {
        for (CommandAsync commandAsync : commandsToExecute) {
            commandAsync.cancel();
        }
        commandsToExecute.clear();
    }

    /**
     * Counts the commands still pending, not the total fixed at start.
     */
    public int getTotalCommands() {
        return commandsToExecute.size();
    }

    public void addCommand(CommandAsync commandAsync) {
        commandsToExecute.add(commandAsync);
    }

    public interface AsyncTaskManagerCallBack {
        void OnCommandComplete(CommandAsync commandAsync, int porcentagem);

        void OnAllCommandComplete();
    }


}
