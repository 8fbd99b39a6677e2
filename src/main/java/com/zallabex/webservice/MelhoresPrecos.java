/*
 * Fetches the best-prices RSS feed with Volley and turns each item into an MPrecos holding a
 * three-letter Portuguese month label, the trimmed destination city name and the price text. The
 * static request queue is shared by every call, and the static listMPrecos field links the
 * caller's result to the response listener that fills it.
 */
package com.zallabex.webservice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.zallabex.delegate.Zallabex;
import com.zallabex.pojo.MPrecos;

import java.util.ArrayList;
import java.util.List;

public class MelhoresPrecos {

	/**
	 * Replaced with a new list on each call and on each error, while onResponse adds to whichever
	 * list the field holds when it runs.
	 */
	public static List<MPrecos> listMPrecos = new ArrayList<MPrecos>();
	private static RequestQueue queue;

	/**
	 * Queues an asynchronous GET and returns at once. The returned list, also put in
	 * Zallabex.listMPrecoses, is filled only when the response is parsed. mHandler gets a
	 * "loadListaMelhoresPrecos" or "erroListaMelhoresPrecos" flag.
	 */
	public static List<MPrecos> ListMelhoresPrecos(Activity activity, Context context, final Handler mHandler) {

		listMPrecos  = new ArrayList<MPrecos>();

		// Created once from the first context passed in and reused by later calls.
		if (queue == null)
			queue = Volley.newRequestQueue(context);

		SimpleXmlRequest<RSS> request = new SimpleXmlRequest<RSS>(Request.Method.GET,
				Zallabex.URL_MELHOR_PRECO,
				RSS.class,
				new Response.Listener<RSS>(){

					@Override
					public void onResponse(RSS response) {

						List<Item> listItens = new ArrayList<Item>();

						// If the channel is missing, the exception is logged, listItens stays
						// empty, the loop runs zero times and mHandler gets no message.
						try{
							listItens = response.mChannel.items;
						}catch(Exception e ){
							Log.e("<<<<<<Exception>>>>>>>", e.getMessage());
						}

						for(int i =0;i<listItens.size();i++){
							MPrecos itemLista = new MPrecos();

							String local  = listItens.get(i).destinationCityName;
							String valor  = listItens.get(i).lowestAdultPrice;
							// Takes the second dash-separated part as the month: x-07-y gives 7
							// and so JUL. A non-numeric part throws NumberFormatException, and a
							// number outside 1 to 12 leaves the month unset.
							String[]arrayMes = listItens.get(i).leaveDate.split("-");
							switch(Integer.parseInt(arrayMes[1])) {  
							case 1:
								itemLista.setMes("JAN");
								break;
							case 2:
								itemLista.setMes("FEV");
								break;
							case 3:
								itemLista.setMes("MAR");
								break;
							case 4:
								itemLista.setMes("ABR");
								break;
							case 5:
								itemLista.setMes("MAI");
								break;
							case 6:
								itemLista.setMes("JUN");
								break;
							case 7:
								itemLista.setMes("JUL");
								break;  
							case 8:
								itemLista.setMes("AGO");
								break;  
							case 9:
								itemLista.setMes("SET");
								break;  
							case 10:
								itemLista.setMes("OUT");
								break;  
							case 11:
								itemLista.setMes("NOV");
								break; 
							case 12:
								itemLista.setMes("DEZ");
								break; 

							}
							itemLista.setLocal(local.trim());
							itemLista.setValor(valor);

							listMPrecos.add(itemLista);

							Bundle bundle = new Bundle();
							Message msg = new Message();

							// Sent inside the loop, so a feed with n items produces n success
							// messages.
							bundle.putBoolean("loadListaMelhoresPrecos", true);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
					}

				},
				new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {

						// Does not clear the list already returned to the caller; only the static
						// field points to a new empty one.
						listMPrecos  = new ArrayList<MPrecos>();
						if (null!=error && error.getMessage()!=null)
							Log.e("<<<<<VolleyError>>>>", error.getMessage());

						Bundle bundle = new Bundle();
						Message msg = new Message();

						bundle.putBoolean("erroListaMelhoresPrecos", true);
						msg.setData(bundle);
						mHandler.sendMessage(msg);

					}});

		queue.add(request);

		Zallabex.listMPrecoses = listMPrecos; 
		return listMPrecos;
	}

}
