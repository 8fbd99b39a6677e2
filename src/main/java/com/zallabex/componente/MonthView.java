package com.zallabex.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;

import com.zallabex.R;
import com.zallabex.fragment.CalendarioFragment;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar from the current month on: a header with previous / next month, the week days
 * and a grid of days. A tap on a day from today on selects or deselects it, up to
 * maxDatasSelected days. Each change is reported with the Calendar object that was given or
 * created for that day.
 */
public class MonthView extends LinearLayout implements View.OnClickListener {

	public interface onDataSelected {
		void onDataSelect(Calendar calendar, boolean ativo);
	}

	private onDataSelected onDataSelected;
	private int maxDatasSelected = 4;
	private List<Calendar> datasSelecionadas = new ArrayList<Calendar>();
	/** First day of the month shown. */
	private Calendar mes;
	private TextView titulo;
	private Button anterior;
	private TextView[] dias = new TextView[42];

	public MonthView(Context context) {
		this(context, null);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mes = Calendar.getInstance();
		mes.clear();
		Calendar hoje = Calendar.getInstance();
		mes.set(hoje.get(Calendar.YEAR), hoje.get(Calendar.MONTH), 1);

		LinearLayout cabecalho = new LinearLayout(context);
		cabecalho.setGravity(Gravity.CENTER_VERTICAL);
		anterior = new Button(context);
		anterior.setText(R.string.CalendarioMesAnteriorKey);
		anterior.setOnClickListener(this);
		titulo = new TextView(context);
		titulo.setGravity(Gravity.CENTER);
		titulo.setTextColor(getResources().getColor(R.color.azul_escuro2));
		Button proximo = new Button(context);
		proximo.setText(R.string.CalendarioProximoMesKey);
		proximo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mes.add(Calendar.MONTH, 1);
				atualizar();
			}
		});
		cabecalho.addView(anterior);
		cabecalho.addView(titulo, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		cabecalho.addView(proximo);
		addView(cabecalho);

		String[] nomes = DateFormatSymbols.getInstance().getShortWeekdays();
		LinearLayout semana = novaLinha(context);
		for (int i = 0; i < 7; i++) {
			semana.addView(novoDia(context, nomes[Calendar.SUNDAY + i]), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (int linha = 0; linha < 6; linha++) {
			LinearLayout semanaDias = novaLinha(context);
			for (int i = 0; i < 7; i++) {
				TextView dia = novoDia(context, "");
				dia.setOnClickListener(this);
				dias[linha * 7 + i] = dia;
				semanaDias.addView(dia, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}
		atualizar();
	}

	private LinearLayout novaLinha(Context context) {
		LinearLayout linha = new LinearLayout(context);
		addView(linha);
		return linha;
	}

	private TextView novoDia(Context context, String texto) {
		TextView dia = new TextView(context);
		dia.setGravity(Gravity.CENTER);
		int p = (int) (8 * getResources().getDisplayMetrics().density);
		dia.setPadding(0, p, 0, p);
		dia.setText(texto);
		dia.setTextColor(getResources().getColor(R.color.cinza));
		return dia;
	}

	private static int chave(int ano, int mes, int dia) {
		return ano * 10000 + mes * 100 + dia;
	}

	private static int chave(Calendar c) {
		return chave(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	private Calendar buscar(int chave) {
		for (Calendar c : datasSelecionadas) {
			if (chave(c) == chave) {
				return c;
			}
		}
		return null;
	}

	private void atualizar() {
		int hoje = chave(Calendar.getInstance());
		int ano = mes.get(Calendar.YEAR);
		int m = mes.get(Calendar.MONTH);
		titulo.setText(new SimpleDateFormat("MMMM yyyy").format(mes.getTime()));
		anterior.setEnabled(chave(ano, m, 0) > hoje);

		int inicio = mes.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int total = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < dias.length; i++) {
			TextView view = dias[i];
			int d = i - inicio + 1;
			if (d < 1 || d > total) {
				view.setText("");
				view.setTag(null);
				view.setEnabled(false);
				view.setBackgroundColor(getResources().getColor(R.color.transparent));
				continue;
			}
			int chave = chave(ano, m, d);
			boolean selecionada = buscar(chave) != null;
			view.setText(String.valueOf(d));
			view.setTag(chave);
			view.setEnabled(chave >= hoje);
			view.setBackgroundColor(getResources().getColor(selecionada ? R.color.azul_claro2 : R.color.transparent));
			view.setTextColor(getResources().getColor(selecionada ? R.color.branco
					: chave >= hoje ? R.color.azul_escuro2 : R.color.calendario_dia_passado));
		}
	}

	@Override
	public void onClick(View v) {
		if (v == anterior) {
			mes.add(Calendar.MONTH, -1);
			atualizar();
			return;
		}
		if (!v.isEnabled() || v.getTag() == null) {
			return;
		}
		int chave = (Integer) v.getTag();
		Calendar calendar = buscar(chave);
		boolean ativo = calendar == null;
		if (ativo) {
			// a day beyond the limit is refused
			if (datasSelecionadas.size() >= maxDatasSelected) {
				return;
			}
			calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(chave / 10000, chave / 100 % 100, chave % 100);
			CalendarUtils.clear(calendar);
			datasSelecionadas.add(calendar);
		} else {
			datasSelecionadas.remove(calendar);
		}
		atualizar();
		if (onDataSelected != null) {
			onDataSelected.onDataSelect(calendar, ativo);
		}
	}

	public void setOnDataSelected(onDataSelected onDataSelected) {
		this.onDataSelected = onDataSelected;
	}

	public void setMaxDatasSelected(int maxDatasSelected) {
		this.maxDatasSelected = maxDatasSelected;
	}

	/**
	 * Marks the given dates; the list is copied, the Calendar objects are kept.
	 */
	public void setDatasSelecionadas(List<Calendar> datas) {
		datasSelecionadas = new ArrayList<Calendar>(datas);
		atualizar();
	}

	/**
	 * Deselects the date with the same day as the one given, without reporting it back.
	 */
	public CalendarioFragment.OnDataDeselected getOnDataDeselected() {
		return new CalendarioFragment.OnDataDeselected() {
			@Override
			public void onDataDeselected(Calendar data) {
				Calendar calendar = buscar(chave(data));
				if (calendar != null) {
					datasSelecionadas.remove(calendar);
					atualizar();
				}
			}
		};
	}
}
