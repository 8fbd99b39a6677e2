/*
 * Posts one flight-price query with the adult, child and baby counts from FiltrosConfiguration and
 * collects the parsed results in buscaPrecos. doInBackground starts an AsyncTask: onPreExecute
 * clears the list and the inherited doItAgain flag, the request runs off the main thread, and
 * onPostExecute reports through the callback on the main thread whether the search succeeded or
 * not. Callers read getBuscaPrecos and isSearchFailed after that callback.
 */
package com.zallabex.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.com.bravivex.util.CommandAsync;
import br.com.bravivex.util.HttpConnection;

import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.parser.ZallabexWebServiceParser;

import java.util.ArrayList;
import java.util.List;

public class CommandBuscaPassagemAsync extends CommandAsync {

	private	List<com.zallabex.pojo.Result> buscaPrecos;
	private FiltrosConfiguration filtrosConfiguration;

	private AsyncTask task;
	private String query;
	private boolean connectionSuccesfull;
	private boolean searchFailed;

	public CommandBuscaPassagemAsync(String args, Context context) {
		buscaPrecos				= new ArrayList<com.zallabex.pojo.Result>();
		query				= args;
		filtrosConfiguration = new FiltrosConfiguration(context);
	}

	@Override
	public void doInBackground(final CommandAsyncCallBack commandAsyncCallBack) {

		task = new AsyncTask() {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Reset before each run so a flag left from a previous execution does not carry
				// over.
				doItAgain = false;
				buscaPrecos.clear();
			};

			@Override
			protected Object doInBackground(Object[] params) {

				String urlBuscaBrasileiro	= ZallabexUrlBuscaPassagemCreator.criarUrlWebBuscarPassagemBrasileiro();
				HttpConnection httpConnection = new HttpConnection(urlBuscaBrasileiro);
				httpConnection.addHeader("X-HTTP-Method-Override", "GET");
				httpConnection.addHeader("Content-Type", "application/x-www-form-urlencoded");

				httpConnection.addParameter("adults",		filtrosConfiguration.getQuantidadeAdultos()+"");
				httpConnection.addParameter("children",		filtrosConfiguration.getQuantidadeCriancas()+"");
				httpConnection.addParameter("babies",		filtrosConfiguration.getQuantidadeBebes()+"");
				httpConnection.addParameter("queries[]",	query);

				try {
					String result = httpConnection.doPost();
					
					connectionSuccesfull = (httpConnection.getStatusCode() == 200);

					// A 200 reply of exactly "[]" skips parsing and returns the still-empty list
					// with doItAgain set; a "[]" with any other status goes on to the parser.
					if( result.equals("[]") && connectionSuccesfull ){
						setDoItAgain(true);
						return buscaPrecos;
					}

					ZallabexWebServiceParser parser = new ZallabexWebServiceParser();
					buscaPrecos.addAll(parser.parseBuscaPreco(result));
					
					Log.v("info", "RESULT BUSCA PASSAGEM "+result);
					Log.v("info", "RESULT BUSCA PASSAGEM "+httpConnection.getParameters());
				}
				catch (Exception e) {
					// Any exception from the request or the parser lands here, leaving buscaPrecos
					// empty because addAll runs only after a full parse.
					searchFailed = true;
					Log.e("erro", "erro CommandBuscaPassagem"+e.getMessage());
				}
				return buscaPrecos;
			}

			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				commandAsyncCallBack.OnCommandAsycnComplete(CommandBuscaPassagemAsync.this);
			}
		};
		task.execute();

	}

	@Override
	public void cancel() {
		// With cancel(true) AsyncTask skips onPostExecute, so a cancelled search never reaches the
		// callback.
		if( task != null && task.isCancelled() == false ){
			task.cancel(true);
		}
		
	}

	public List<com.zallabex.pojo.Result> getBuscaPrecos() {
		return buscaPrecos;
	}

	/**
	 * True when the request or the parse of its answer failed, so the empty list found nothing.
	 */
	public boolean isSearchFailed() {
		return searchFailed;
	}

}
