/*
 * Wraps the alerts web service. Each public operation builds a form-encoded query with AlertaParse
 * and passes it to realizarRequest. That method posts the query on a background AsyncTask and
 * hands the parsed AlertaResposta to the caller's callback on the UI thread. Each instance tracks
 * one request at a time: starting another cancels the previous task, whose callback then does not
 * fire if it had not finished. Failures are logged and reach the callback as a null response.
 */
package com.zallabex.manager;

import android.os.AsyncTask;
import android.util.Log;

import br.com.bravivex.util.HttpConnection;

import com.zallabex.delegate.Zallabex;
import com.zallabex.parser.AlertaParse;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.AlertaResposta;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.auth.AuthenticationException;
import org.apache.http.entity.StringEntity;

public class AlertasFacade {

	private AsyncTask<Void, Void, AlertaResposta> AlertasAsyn;
	private static final String OFERTA_URL = "https://alerts.travel-app.example/api/1.0/offers";
	
	/**
	 * Called once for each request that finishes without being cancelled, on the UI thread. The
	 * argument is null when the request failed or the body was empty.
	 */
	public static interface AlertasFacadeResult {
		public void onComplete(AlertaResposta alertaResposta);
	}
	

	/**
	 * Every operation posts to Zallabex.URL_ALERTAS. Only the query body built by AlertaParse differs.
	 */
	public void deletarAlertas(String DitoReferenceKey,String id, AlertasFacadeResult alertasFacadeResult) {
		String query= AlertaParse.createQueryDelete(DitoReferenceKey,id);
		this.realizarRequest(query, alertasFacadeResult);		
	}
	
	public void atualizarAlertas(String DitoReferenceKey, String Email, Alerta alerta, AlertasFacadeResult alertasFacadeResult) {
		// Unlike criarAlertas, the update query also carries alerta.getId() alongside the same
		// alert fields.
		String query= AlertaParse.createQueryUpdate(DitoReferenceKey, Email,
				alerta.getId(), 
				alerta.getAo(),
				alerta.getAd(),
				alerta.getCo(),
				alerta.getCd(),
				alerta.getFpmax(),	
				alerta.getFrom(), 
				alerta.getUntil()	
			);
		
		this.realizarRequest(query, alertasFacadeResult);
	}
	
	public void criarAlertas(String DitoReferenceKey, String Email, Alerta alerta, AlertasFacadeResult alertasFacadeResult) {
		String query= AlertaParse.createQueryCreate(DitoReferenceKey, Email,
				alerta.getAo(),
				alerta.getAd(),
				alerta.getCo(),
				alerta.getCd(),
				alerta.getFpmax(),	
				alerta.getFrom(), 
				alerta.getUntil()	
			);		
		
		this.realizarRequest(query, alertasFacadeResult);
	}
	
	public void listarAlertas(String DitoReferenceKey, AlertasFacadeResult alertasFacadeResult) {	
		
		String query= AlertaParse.createQueryList(DitoReferenceKey);
		
		this.realizarRequest(query, alertasFacadeResult);
	}	
	
	public void realizarRequest(final String query, final AlertasFacadeResult alertasFacadeResult) {
		// Cancelling the earlier task keeps a single request active per instance. An already
		// cancelled task is not cancelled a second time.
		if (AlertasAsyn != null && !AlertasAsyn.isCancelled()) {
			AlertasAsyn.cancel(true);
		}
		
		AlertasAsyn = new AsyncTask<Void, Void, AlertaResposta>() {
						
			// Kept as a field of the task so that onCancelled can abort the connection opened in
			// doInBackground.
			HttpConnection httpConnection;
			
			
			@Override
			protected AlertaResposta doInBackground(Void... voids) {
				AlertaResposta alertaResposta = null;

				try {					
					httpConnection = new HttpConnection(Zallabex.URL_ALERTAS);
					// The request goes out as a POST with a method-override header and a
					// form-urlencoded UTF-8 body.
					httpConnection.addHeader("X-HTTP-Method-Override","POST");
					httpConnection.addHeader("Content-Type","application/x-www-form-urlencoded");
					httpConnection.setHttpEntity(new StringEntity(query, "UTF-8"));

					String result = httpConnection.doPost();
					// A null or zero-length body is not parsed, which leaves the response null,
					// the same as a failed request.
					boolean isResultOrLenght = (result != null);
					boolean isResultMaiorQueZero = isResultOrLenght && (result.length() > 0);

					if (isResultOrLenght & isResultMaiorQueZero) {
						alertaResposta = AlertaParse.parse(result);
					}

				} catch (UnsupportedEncodingException e) {
					// Errors are only logged; the method still returns null, and onPostExecute
					// passes that null to the callback.
					Log.v("info", "ERRO UnsupportedEncodingException listarAlertas "+ e.getMessage());
				} catch (AuthenticationException e) {
					Log.v("info", "ERRO AuthenticationException listarAlertas "+ e.getMessage());
				} catch (IOException e) {
					Log.v("info", "ERRO IOException listarAlertas "+ e.getMessage());
				}

				return alertaResposta;
			}

			@Override
			protected void onPostExecute(AlertaResposta alertaResposta) {
				super.onPostExecute(alertaResposta);
					// The callback can receive null here, so every implementation has to handle
					// it.
					alertasFacadeResult.onComplete(alertaResposta);				
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				// httpConnection is still null if the task is cancelled before doInBackground has
				// created it.
				if (httpConnection != null) {
					httpConnection.cancel();
				}
			}

		}.execute();		
		
	}

}
