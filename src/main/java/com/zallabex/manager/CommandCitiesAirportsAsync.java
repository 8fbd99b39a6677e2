/*
 * Loads the city and airport CSV on a background thread through
 * CidadesAeroportosManager.buildList, stores the result in the Zallabex singleton, then fires the
 * callback on the main thread. An IOException is only logged: the singleton keeps its previous
 * list and the callback still fires.
 */
package com.zallabex.manager;

import android.os.AsyncTask;
import android.util.Log;

import br.com.bravivex.util.CommandAsync;

import com.zallabex.delegate.Zallabex;

import java.io.IOException;

public class CommandCitiesAirportsAsync extends CommandAsync {

	private AsyncTask<Void, Void, Void> task;

	@Override
	public void doInBackground(final CommandAsyncCallBack commandAsyncCallBack) {

		task = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					Zallabex.zallabexSingleton.setArrayCitiesAirportsMerged(CidadesAeroportosManager.buildList(Zallabex.context));
				} catch (IOException e) {
					Log.e("Zallabex", "Erro loading airports and cities file");
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				commandAsyncCallBack.OnCommandAsycnComplete(CommandCitiesAirportsAsync.this);
			}
		};

		task.execute();
	}

	@Override
	public void cancel() {
		if( task != null && task.isCancelled() == false ){
			task.cancel(true);
		}
	}
}
