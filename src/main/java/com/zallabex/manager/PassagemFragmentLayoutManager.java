/*
 * Drives the flight-search screen's views for PassagemFragment, which receives the click, list
 * item click and scroll events registered here. Views come from two trees: header, which initViews
 * adds as the list's header row, and listview, which holds a floating copy of the tabs
 * (headerFrameLayout) shown over the list. Most tab and seek bar changes are applied to both
 * copies so they stay in step. The fragment calls the show, hide and changeLayout methods as
 * places, dates and trip type are chosen, and getTabPositionOnScreen with showTabOnTop and
 * hideTabOnTop lets it switch the floating tabs on and off.
 */
package com.zallabex.manager;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;

import com.zallabex.R;
import com.zallabex.fragment.PassagemFragment;
import com.zallabex.manager.interfaces.IPassagemFragmentLayoutManager;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

public class PassagemFragmentLayoutManager implements
		IPassagemFragmentLayoutManager {

	private PassagemFragment fragment;
	private RelativeLayout listview;
	private LinearLayout header;
	private LinearLayout area_local_data_ida;
	private LinearLayout area_local_data_voltar;
	private LinearLayout area_local_origem_dados;
	private LinearLayout area_local_para;
	private FrameLayout headerFrameLayout;
	private SeekBar seekBar;
	private SeekBar seekBarTop;

	private ImageView fromTresPontos;
	private ImageView toTresPontos;
	private ImageView returnTresPontos;
	private ImageView leaveTresPontos;
	private ImageButton bttn_melhor_preco_nac;
	private ImageButton bttn_melhor_preco_int;
	private ImageButton bttn_melhor_preco_nac_top;
	private ImageButton bttn_melhor_preco_int_top;
	private TextView local_de_abreviacao;
	private TextView local_de_estado;
	private TextView local_para_abreviacao;
	private TextView local_para_estado;

	private Button bttn_ida_volta;
	private Button bttn_so_ida;

	private LinearLayout area_origem;
	private LinearLayout area_destino;

	private RelativeLayout space_data_ida;
	private ListView listViewPromocao;
	private RelativeLayout passagem_melhorpreco;
	private RelativeLayout passagem_melhorpreco_top;

	private LinearLayout leaveDatesContainer;
	private LinearLayout returnDatesContainer;
	private RelativeLayout passagem_resultado;
	private RelativeLayout passagem_resultado_top;

	private LinearLayout btn_alerta_header;
	private LinearLayout btn_alerta_header_top;

	private TextView btn_limpar_header;

	private TextView btn_limpar_header_top;

	public PassagemFragmentLayoutManager(PassagemFragment fragment,
			RelativeLayout listview, LinearLayout header) {
		this.listview = listview;
		this.header = header;
		this.fragment = fragment;
		// fragment, listview and header must be assigned before initViews, which reads all three.
		initViews();

	}

	public void initViews() {
		// Order matters: views are looked up first, then listeners attach to them, and only then
		// is header added to the list, so the searches through listview run before header joins
		// it.
		findViewsById();
		configurarListener();
		listViewPromocao.addHeaderView(header);
	}

	@Override
	public void changeLayoutToSearchNacinal() {
		// Marks the national button as selected in both the header and floating tab rows and
		// clears the international one; changeLayoutToSearchInternacinal does the reverse.
		bttn_melhor_preco_nac
				.setBackgroundResource(R.drawable.button_melhorpreco);
		bttn_melhor_preco_int.setBackgroundColor(fragment.getResources()
				.getColor(R.color.transparent));
		bttn_melhor_preco_nac_top
				.setBackgroundResource(R.drawable.button_melhorpreco);
		bttn_melhor_preco_int_top.setBackgroundColor(fragment.getResources()
				.getColor(R.color.transparent));

	}

	@Override
	public void changeLayoutToSearchInternacinal() {
		bttn_melhor_preco_nac.setBackgroundColor(fragment.getResources()
				.getColor(R.color.transparent));
		bttn_melhor_preco_int
				.setBackgroundResource(R.drawable.button_melhorpreco);
		bttn_melhor_preco_nac_top.setBackgroundColor(fragment.getResources()
				.getColor(R.color.transparent));
		bttn_melhor_preco_int_top
				.setBackgroundResource(R.drawable.button_melhorpreco);

	}

	@Override
	public void showTabMelhoresPrecos() {
		passagem_resultado.setVisibility(View.GONE);
		passagem_resultado_top.setVisibility(View.GONE);
		passagem_melhorpreco.setVisibility(View.VISIBLE);
		passagem_melhorpreco_top.setVisibility(View.VISIBLE);
		// goneSeekBar uses GONE, so unlike hideSeekBar the bars also give up their space on this
		// tab.
		goneSeekBar();

	}

	@Override
	public void showTabPesquisaPassagens() {
		passagem_resultado.setVisibility(View.VISIBLE);
		passagem_resultado_top.setVisibility(View.VISIBLE);
		passagem_melhorpreco.setVisibility(View.GONE);
		passagem_melhorpreco_top.setVisibility(View.GONE);
		showSeekBar();
		// Resetting to 0 also resets seekBarTop through the listener set in findViewsById.
		seekBar.setProgress(0);
	}

	@Override
	public void showTabOnTop() {
		headerFrameLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideTabOnTop() {
		headerFrameLayout.setVisibility(View.GONE);
	}

	@Override
	public void getTabPositionOnScreen(int[] tabLocalOnScreen) {
		// The array must hold at least two ints; it receives the x and y of the header's
		// best-price tab, not of the floating copy.
		passagem_melhorpreco.getLocationOnScreen(tabLocalOnScreen);
	}

	public void goneSeekBar() {
		seekBarTop.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
	}

	@Override
	public void hideSeekBar() {
		// INVISIBLE keeps the bars' space, so the layout does not shift as it would with
		// goneSeekBar.
		seekBarTop.setVisibility(View.INVISIBLE);
		seekBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showSeekBar() {
		seekBarTop.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.VISIBLE);
	}

	@Override
	public SeekBar getSeekBar() {
		// Only the header bar is returned; progress set on it is copied to seekBarTop by the
		// listener.
		return seekBar;
	}

	@Override
	public void changeLayoutToSearchIda() {
		bttn_ida_volta.setBackgroundResource(R.drawable.roundebutton_idavolta);
		bttn_so_ida.setBackgroundResource(R.drawable.roundebutton_soida_ativo);

		bttn_ida_volta.setTextColor(fragment.getResources().getColor(
				R.color.branco));
		bttn_so_ida.setTextColor(fragment.getResources().getColor(
				R.color.azul_escuro2));

		// With the return area gone, the departure date block is centered;
		// changeLayoutToSearchIdaVolta puts it back to the left and shows the return area again.
		space_data_ida.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		area_local_data_voltar.setVisibility(View.GONE);

	}

	@Override
	public void changeLayoutToSearchIdaVolta() {
		bttn_ida_volta
				.setBackgroundResource(R.drawable.roundebutton_idavolta_ativo);
		bttn_so_ida.setBackgroundResource(R.drawable.roundebutton_soida);

		bttn_ida_volta.setTextColor(fragment.getResources().getColor(
				R.color.azul_escuro2));
		bttn_so_ida.setTextColor(fragment.getResources().getColor(
				R.color.branco));

		space_data_ida.setGravity(Gravity.LEFT);
		area_local_data_voltar.setVisibility(View.VISIBLE);

	}

	private void configDatesToLayout(ArrayList<Calendar> calendarios,
			LinearLayout datesContainer) {
		// Appends one inflated item per calendar to datesContainer, so callers clear the container
		// first or the dates would repeat; an empty list adds nothing.
		for (Calendar date : calendarios) {
			// Inflated without a parent, so the item carries no layout params of its own and they
			// are set explicitly below.
			View itemDate = fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.layout_item_date, null, false);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels: 5 px to the right of each item spaces the dates apart.
			params.setMargins(0, 0, 5, 0);
			itemDate.setLayoutParams(params);
			TextView tDate = (TextView) itemDate
					.findViewById(R.id.local_data_ida);
			TextView tMonth = (TextView) itemDate
					.findViewById(R.id.local_mes_ida);
			// Zero-pads the day, so the 7th shows as "07" and the 21st as "21".
			tDate.setText(String.format("%02d", date.get(Calendar.DAY_OF_MONTH)));
			tMonth.setText(CalendarUtils.getMonthOfDate(date, fragment
					.getActivity().getBaseContext()));
			datesContainer.addView(itemDate);
		}
	}

	@Override
	public void showDestinoLayout(String airport, String city) {

		// Shows the chosen destination and hides the placeholder dots; city is upper-cased with
		// the default locale and must not be null.
		area_local_para.setVisibility(View.VISIBLE);
		toTresPontos.setVisibility(View.GONE);
		local_para_abreviacao.setText(airport);
		local_para_estado.setText(city.toUpperCase());

	}

	@Override
	public void hideDestinoLayout() {
		// Only hides when both texts are empty; after showDestinoLayout("GRU", "Sao Paulo") this
		// does nothing until clearFieldDestino blanks the texts.
		if (StringUtils.isEmpty(local_para_estado.getText().toString())
				&& StringUtils.isEmpty(local_para_abreviacao.getText()
						.toString())) {
			area_local_para.setVisibility(View.GONE);
			toTresPontos.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showPartidaLayout(ArrayList<Calendar> dateGoing) {
		leaveTresPontos.setVisibility(View.GONE);
		// Old date items are removed before the new ones are added, so repeated calls replace the
		// dates rather than append to them.
		leaveDatesContainer.removeAllViews();
		configDatesToLayout(dateGoing, leaveDatesContainer);
	}

	@Override
	public void hidePartidaLayout() {
		// Same effect as clearFieldPartida: the placeholder returns and the date items are
		// dropped.
		leaveTresPontos.setVisibility(View.VISIBLE);
		leaveDatesContainer.removeAllViews();
	}

	@Override
	public void showRetornoLayout(ArrayList<Calendar> dateReturn) {
		// Cleared before filling for the same reason as in showPartidaLayout.
		returnDatesContainer.removeAllViews();
		returnTresPontos.setVisibility(View.GONE);
		configDatesToLayout(dateReturn, returnDatesContainer);
	}

	@Override
	public void hideRetornoLayout() {
		returnTresPontos.setVisibility(View.VISIBLE);
		returnDatesContainer.removeAllViews();
	}

	@Override
	public void showOrigemLayout(String airport, String city) {

		area_local_origem_dados.setVisibility(View.VISIBLE);
		fromTresPontos.setVisibility(View.GONE);

		local_de_abreviacao.setText(airport);
		local_de_estado.setText(city.toUpperCase());

	}

	@Override
	public void hideOrigemLayout() {
		// Same rule as hideDestinoLayout: the origin area stays visible while either the airport
		// or the city text is set.
		if (StringUtils.isEmpty(local_de_abreviacao.getText().toString())
				&& StringUtils.isEmpty(local_de_estado.getText().toString())) {
			area_local_origem_dados.setVisibility(View.GONE);
			fromTresPontos.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void clearAllFields() {
		// Origin texts are left as they are; only destination, departure and return are reset.
		clearFieldDestino();
		clearFieldPartida();
		clearFieldRetorno();
	}

	private void clearFieldDestino() {

		local_para_abreviacao.setText("");
		local_para_estado.setText("");
		area_local_para.setVisibility(View.GONE);
		toTresPontos.setVisibility(View.VISIBLE);

	}

	private void clearFieldPartida() {
		leaveTresPontos.setVisibility(View.VISIBLE);
		leaveDatesContainer.removeAllViews();
	}

	private void clearFieldRetorno() {

		returnTresPontos.setVisibility(View.VISIBLE);
		returnDatesContainer.removeAllViews();
	}

	public void findViewsById() {

		// headerFrameLayout is found first because the top seek bar and top best-price buttons are
		// looked up inside it.
		headerFrameLayout = (FrameLayout) listview
				.findViewById(R.id.headerFrameLayout);

		bttn_ida_volta = (Button) header.findViewById(R.id.btn_ida_volta);
		bttn_so_ida = (Button) header.findViewById(R.id.btn_so_ida);
		passagem_melhorpreco = (RelativeLayout) header
				.findViewById(R.id.passagem_melhorpreco);
		// The top views share ids with their header counterparts and are told apart only by being
		// searched under listview or headerFrameLayout instead of header.
		passagem_melhorpreco_top = (RelativeLayout) listview
				.findViewById(R.id.passagem_melhorpreco);
		bttn_melhor_preco_nac = (ImageButton) header
				.findViewById(R.id.bttn_melhor_preco_nac);
		bttn_melhor_preco_int = (ImageButton) header
				.findViewById(R.id.bttn_melhor_preco_int);

		bttn_melhor_preco_nac_top = (ImageButton) headerFrameLayout.findViewById(R.id.bttn_melhor_preco_nac);
		bttn_melhor_preco_int_top = (ImageButton) headerFrameLayout.findViewById(R.id.bttn_melhor_preco_int);

		local_de_abreviacao = (TextView) header
				.findViewById(R.id.local_de_abreviacao);
		local_de_estado = (TextView) header.findViewById(R.id.local_de_estado);
		local_para_abreviacao = (TextView) header
				.findViewById(R.id.local_para_abreviacao);
		local_para_estado = (TextView) header
				.findViewById(R.id.local_para_estado);
		fromTresPontos = (ImageView) header.findViewById(R.id.fromTresPontos);
		toTresPontos = (ImageView) header.findViewById(R.id.toTresPontos);
		area_origem = (LinearLayout) header.findViewById(R.id.area_local_origem);

		area_destino = (LinearLayout) header.findViewById(R.id.area_local_destino);
		area_local_data_ida = (LinearLayout) header.findViewById(R.id.area_local_data_ida);
		area_local_data_voltar = (LinearLayout) header.findViewById(R.id.area_local_data_voltar);
		area_local_origem_dados = (LinearLayout) header.findViewById(R.id.area_local_origem_dados);
		area_local_para = (LinearLayout) header.findViewById(R.id.area_local_para);

		space_data_ida = (RelativeLayout) header.findViewById(R.id.space_data_ida);
		listViewPromocao = (ListView) listview.findViewById(R.id.listview_promocao);

		leaveDatesContainer = (LinearLayout) header
				.findViewById(R.id.leaveDatesContainer);
		returnDatesContainer = (LinearLayout) header
				.findViewById(R.id.returnDatesContainer);

		leaveTresPontos = (ImageView) header.findViewById(R.id.leaveTresPontos);
		returnTresPontos = (ImageView) header.findViewById(R.id.returnTresPontos);

		seekBar = (SeekBar) header.findViewById(R.id.seekBar);
		seekBarTop = (SeekBar) headerFrameLayout.findViewById(R.id.seekBarTop);
		passagem_resultado = (RelativeLayout) header.findViewById(R.id.passagem_resultado);
		passagem_resultado_top = (RelativeLayout) listview.findViewById(R.id.passagem_resultado);

		btn_limpar_header = (TextView) header.findViewById(R.id.btn_limpar_header);
		btn_limpar_header_top = (TextView) listview.findViewById(R.id.btn_limpar_header);

		btn_alerta_header = (LinearLayout) header.findViewById(R.id.btn_alerta_header);
		btn_alerta_header_top = (LinearLayout) listview.findViewById(R.id.btn_alerta_header);


		// Both bars start GONE until showTabPesquisaPassagens shows them.
		seekBarTop.setVisibility(View.GONE);
		seekBar.setVisibility(View.GONE);
		// Mirrors the header seek bar's progress on the top one
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
									boolean fromUser) {
				// fromUser is not checked, so programmatic changes such as setProgress(0) are
				// mirrored too.
				seekBarTop.setProgress(progress);

			}
		});
	}

	private void configurarListener() {
		// The fragment must implement View.OnClickListener, AdapterView.OnItemClickListener and
		// AbsListView.OnScrollListener, since it is registered for all three kinds of event.
		bttn_ida_volta.setOnClickListener(fragment);
		bttn_so_ida.setOnClickListener(fragment);
		bttn_melhor_preco_nac.setOnClickListener(fragment);
		bttn_melhor_preco_int.setOnClickListener(fragment);

		// The floating buttons report to the same fragment, which sees the header and top copies
		// as distinct views with equal ids.
		bttn_melhor_preco_nac_top.setOnClickListener(fragment);
		bttn_melhor_preco_int_top.setOnClickListener(fragment);

		area_origem.setOnClickListener(fragment);
		area_destino.setOnClickListener(fragment);

		area_local_data_ida.setOnClickListener(fragment);
		area_local_data_voltar.setOnClickListener(fragment);
		btn_limpar_header.setOnClickListener(fragment);
		btn_limpar_header_top.setOnClickListener(fragment);

		btn_alerta_header.setOnClickListener(fragment);
		btn_alerta_header_top.setOnClickListener(fragment);
		listViewPromocao.setOnItemClickListener(fragment);
		listViewPromocao.setOnScrollListener(fragment);

		// Consumes all touches so the user cannot drag either seek bar
		View.OnTouchListener bloqueiaToque = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Since the event is reported as handled, the SeekBar's own touch handling never
				// runs and progress changes only through setProgress.
				return true;
			}
		};
		seekBar.setOnTouchListener(bloqueiaToque);
		seekBarTop.setOnTouchListener(bloqueiaToque);
	}

	@Override
	public ListView getListViewPromocao() {
		// Header was added to this list in initViews, so its first row is the header view.
		return listViewPromocao;
	}

}
