package com.zallabex.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain holder of view references with package-private fields, so only classes in
 * com.zallabex.adapter can assign or read them. It has no logic of its own.
 */
class ViewHolder {
	 ImageView logo_empresa;
	 TextView preco_reais;
	 TextView preco_centavos;
	 LinearLayout ida_horarios;
	 TextView horario_ida_leave;
	 TextView aeroporto_ida_leave;
	 TextView horario_ida_return;
	 TextView aeroporto_ida_return;
	 LinearLayout volta_horarios_varios;
	 TextView volta_horarios_varios_text;
	 LinearLayout ida_horarios_varios;
	 TextView ida_horarios_varios_text;
	 TextView stop_ida;
	 RelativeLayout loading;
	 RelativeLayout empty_result;
	 RelativeLayout noconnection_result;
	 LinearLayout container_geral;
	 
	 //VOLTA
	 LinearLayout layou_volta1;
	 LinearLayout layou_volta2;
	 TextView horario_volta_leave;
	 TextView aeroporto_volta_leave;
	 TextView horario_volta_return;
	 TextView aeroporto_volta_return;
	 TextView stop_volta;
	 

	TextView mes_ida;
	TextView mes_volta;
	TextView dia_ida;
	TextView dia_volta;
	TextView webservice;
	 
}
