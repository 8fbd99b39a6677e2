/*
 * Fetches the service list with a GET request in the background, parses it, and in onPostExecute
 * adds it to the Zallabex singleton before notifying the callback, so listeners see the services
 * already stored.
 */
package com.zallabex.manager;

import android.os.AsyncTask;
import android.util.Log;

import br.com.bravivex.util.CommandAsync;
import br.com.bravivex.util.HttpConnection;

import com.zallabex.delegate.Zallabex;
import com.zallabex.parser.ZallabexWebServiceParser;
import com.zallabex.pojo.ZallabexServicos;

import java.util.ArrayList;
import java.util.List;

public class CommandConsultaServicosAsync extends CommandAsync {

	private AsyncTask task;

	public CommandConsultaServicosAsync(){
		
	}
	
	@Override
	public void doInBackground(final CommandAsyncCallBack commandAsyncCallBack) {

		task = new AsyncTask() {
			
			@Override
			protected Object doInBackground(Object[] params) {

				List<ZallabexServicos> listaZallabexServicos = new ArrayList<ZallabexServicos>();

				String urlBuscaBrasileiro	= ZallabexUrlBuscaPassagemCreator.criarUrlWebServiceBrasileiro();
				HttpConnection httpConnection = new HttpConnection(urlBuscaBrasileiro);
				try {
					String result = httpConnection.doGet();
					// If the request or the parse throws, the list stays empty and onPostExecute
					// still passes that empty list to the singleton.
					listaZallabexServicos.addAll(ZallabexWebServiceParser.parseListaServicos(result));
				}
				catch (Exception e) {
					Log.e("erro", e.getMessage());
				}
				return listaZallabexServicos;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				Zallabex.zallabexSingleton.addZallabexServicos((List<ZallabexServicos>)result);
				commandAsyncCallBack.OnCommandAsycnComplete(CommandConsultaServicosAsync.this);
			}
		};
		task.execute();

	}
	
	@Override
	public void cancel() {
		// cancel(true) makes AsyncTask skip onPostExecute, so neither the singleton update nor the
		// callback happens.
		if( task != null && task.isCancelled() == false ){
			task.cancel(true);
		}
	}

}
