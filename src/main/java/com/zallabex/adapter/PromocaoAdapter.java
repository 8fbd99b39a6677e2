/*
 * Binds a list of Item offers to promotion rows in a ListView. For each item, getView inflates
 * item_listview_promocao and shows the destination city in capitals, the lowest adult price split
 * into reais and cents, and the month of the leave date. When the list is empty, getCount still
 * reports one row. getView fills that row with a loading, empty or no-connection layout, chosen by
 * the loading flag and isOnline.
 */
package com.zallabex.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;

import com.zallabex.R;
import com.zallabex.webservice.Item;

import java.util.List;

public class PromocaoAdapter extends BaseAdapter {
	private Activity activity;
	private String promocao[] = new String[3];{
	promocao [0] = "RIO DE JANEIRO";
	promocao [1] = "FLORIANÓPOLIS";		
	promocao [2] = "SANTIAGO DO CHILE";
		
	};
	private String valor[] = {"R$ 180,00", "R$ 222,00", "R$ 640,00"};
	
			
	
	
	/**
	 * Keeps the caller's list by reference, so clearAdapter and later changes act on that same
	 * list object.
	 */
	public PromocaoAdapter(Activity activity ,List<Item> Itens) {
		super();
		this.activity = activity;
		this.Itens = Itens;

	}
	private List<Item> Itens;
	private boolean loading;
	/**
	 * Only stores the flag. getCount and getView read it on the next redraw, so the caller has to
	 * refresh the list for it to show.
	 */
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	

	public void clearAdapter(){
	   Itens.clear();	
		
	}
	@Override
	public int getCount() {
		// One row stands for the placeholder while loading or when the list is empty. For example,
		// loading with five items still gives 1.
		return !loading && Itens.size() != 0 ? Itens.size():1;
	}

	@Override
	public Object getItem(int position) {
		return Itens.size() > 0  ? Itens.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(Itens.size() > 0){
		view = LayoutInflater.from(activity).inflate(R.layout.item_listview_promocao, null);
		TextView promocao_titulo = (TextView) view.findViewById(R.id.item_promocao);
		TextView promocao_moeda = (TextView) view.findViewById(R.id.item_promocao_moeda);
		TextView promocao_valor = (TextView) view.findViewById(R.id.item_promocao_valor);
		TextView promocao_centavos = (TextView) view.findViewById(R.id.item_promocao_centavos);
		TextView promocao_mes = (TextView) view.findViewById(R.id.item_promocao_mes);
		Item item = Itens.get(position);
		
		String valor = item.getLowestAdultPrice();
		String tempValor;
		String tempMoeda;
		// The decimal part is split off at the first comma, or else at a dot. For example,
		// "1234,5" gives tempValor "1234" and tempMoeda "5", which the next step pads to "50".
		if (valor.indexOf(",") != -1) {
			String [] arrayValorFinal = valor.replace(",", "-").split("-");
			tempValor = arrayValorFinal[0];
			tempMoeda = arrayValorFinal [1];
		} else if (valor.indexOf(".") != -1) {
			String [] arrayValorFinal = valor.replace(".", "-").split("-");
			tempValor = arrayValorFinal[0];
			tempMoeda = arrayValorFinal [1];
		} else {
			tempValor = valor;
			tempMoeda = "00";
		}
		if (tempMoeda.length() < 2) {
			tempMoeda += "0";
		}
		// Puts one dot before the last three digits of the whole part, so "1234" shows as "1.234"
		// and "980" stays as it is.
		if (tempValor.length() > 3) {
			String tempValor1 = tempValor.substring(tempValor.length()-3, tempValor.length());
			String tempValor2 = tempValor.substring(0, tempValor.length()-3);
			tempValor = tempValor2 + "." + tempValor1;
		}

		promocao_titulo.setText(item.getDestinationCityName().toUpperCase());
		promocao_moeda.setText("R$");
		promocao_valor.setText(tempValor);
		promocao_centavos.setText(","+tempMoeda);
		promocao_mes.setText(CalendarUtils.getMonthOfDate(item.getLeaveDate(), activity));
		
	}else{
			// Placeholder row: loading comes first. Otherwise an empty list shows empty_list when
			// a network is connected and noconnection_result when it is not.
			if (loading == true) {
			view = LayoutInflater.from(activity).inflate(R.layout.loading, null);
			} else {
				if (isOnline()) {
					view = LayoutInflater.from(activity).inflate(R.layout.empty_list, null);
				} else {
					view = LayoutInflater.from(activity).inflate(R.layout.noconnection_result, null);
				}
			}
	}
		
		return view;
	}
	protected boolean isOnline() {
		ConnectivityManager cm =
		    (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
		    return true;
		}
		else {
		    return false;
		}
	}
	
	public void setItens(List<Item> itens) {
		Itens = itens;
	}
	
	public List<Item> getItens() {
		return this.Itens;
	}

	
}
