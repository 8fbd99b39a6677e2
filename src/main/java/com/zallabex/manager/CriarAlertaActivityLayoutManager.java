/*
 * Drives the views of the alert-creation screen for CriarAlertaActivity: it looks up the views in
 * the given layout, routes their clicks to the activity, and exposes show and hide calls the
 * activity uses to switch each origin, destination and date area between filled-in data and a
 * placeholder image. It also converts the maximum-price field between the displayed comma-decimal
 * form and a dot-decimal string, and reshapes that field on focus changes so the user edits whole
 * units and sees two decimals when leaving.
 */
package com.zallabex.manager;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.SAutoBgLinearLayout;

import com.zallabex.CriarAlertaActivity;
import com.zallabex.R;
import com.zallabex.componente.DosisRegularCheckTextView;
import com.zallabex.componente.DosisRegularEditText;
import com.zallabex.manager.interfaces.ICriarAlertaActivityLayoutManager;

import java.util.Calendar;

public class CriarAlertaActivityLayoutManager implements ICriarAlertaActivityLayoutManager, TextWatcher  {
	
	private CriarAlertaActivity activity;
	private View layout;
	
	private SAutoBgLinearLayout area_local_origem;
	private SAutoBgLinearLayout area_local_destino;
	private SAutoBgLinearLayout area_data_between;
	private SAutoBgLinearLayout area_data_and;
	
	/**
	 * Placeholder images; each show method hides its image and reveals the data container, and
	 * each hide method does the reverse, so exactly one of the pair is visible after either call.
	 */
	private ImageView fromTresPontos;
	private ImageView toTresPontos;
	private ImageView entreDataTresPontos;
	private ImageView eDataTresPontos;
	
	private DosisRegularCheckTextView notificationButton;
	private LinearLayout area_local_origem_dados;
	private LinearLayout area_local_para;
	private LinearLayout entreDataContainer;
	private LinearLayout eData;
	
	/**
	 * An edit text despite the name, read by getEmail and written by setEmailNotificacao.
	 */
	private DosisRegularEditText emailAlertBtn;
	
	private TextView local_de_abreviacao;
	private TextView local_de_estado;
	private TextView local_para_abreviacao;
	private TextView local_para_estado;
	
	private EditText maxPriceEditText;
	
	private Button doneCriarAlert;
	private Button cancel;
	
	/**
	 * The view must contain every ID used in findViewsById, because initViews runs here and the
	 * listener wiring dereferences each looked-up view.
	 */
	public CriarAlertaActivityLayoutManager(CriarAlertaActivity activity, View view) {
		this.activity = activity;
		this.layout = view;
		initViews();
	}
	
	private void configurarListener(){
		// Every click goes to the activity, which must tell the views apart itself; this includes
		// the email field and both buttons.
		notificationButton.setOnClickListener(activity);

		emailAlertBtn.setOnClickListener(activity);
		
		area_data_and.setOnClickListener(activity);
		
		area_data_between.setOnClickListener(activity);
		
		area_local_destino.setOnClickListener(activity);
		
		area_local_origem.setOnClickListener(activity);
		
		doneCriarAlert.setOnClickListener(activity);
		cancel.setOnClickListener(activity);
	}

	@Override
	public String getEmail() {
		return emailAlertBtn.getText().toString();
	}

	@Override
	public void toggleNotificationButton() {
		// Reads the current checked state and writes its opposite, so two calls restore the
		// original state.
		checkNotificationButton(!notificationButton.isChecked());
	}

	@Override
	public void checkNotificationButton(Boolean check) {
		notificationButton.setChecked(check);
	}
	
	@Override
	public void showFromLayout(String shortName, String estate){
		area_local_origem_dados.setVisibility(View.VISIBLE);
		fromTresPontos.setVisibility(View.GONE);
		local_de_abreviacao.setText(shortName);
		local_de_estado.setText(estate);
	}
	
	@Override
	public void hideFromLayout(){
		area_local_origem_dados.setVisibility(View.GONE);
		fromTresPontos.setVisibility(View.VISIBLE);
	}

	@Override
	public void showToLayout(String shortName, String estate){
		area_local_para.setVisibility(View.VISIBLE);
		toTresPontos.setVisibility(View.GONE);
		local_para_abreviacao.setText(shortName);
		local_para_estado.setText(estate);
	}
	
	@Override
	public void hideToLayout(){
		area_local_para.setVisibility(View.GONE);
		toTresPontos.setVisibility(View.VISIBLE);
	}

	@Override
	public void showBetweenLayout(Calendar calendario) {
		entreDataContainer.setVisibility(View.VISIBLE);
		entreDataTresPontos.setVisibility(View.GONE);
		// Cleared first so repeated calls show one date instead of stacking a new item each time.
		entreDataContainer.removeAllViews();
		configDatesToLayout(calendario, entreDataContainer);
	}
	
	@Override
	public void hideBetweenLayout() {
		entreDataContainer.setVisibility(View.GONE);
		entreDataTresPontos.setVisibility(View.VISIBLE);
	}

	@Override
	public void showAndLayout(Calendar calendarios) {
		eData.setVisibility(View.VISIBLE);
		eDataTresPontos.setVisibility(View.GONE);
		eData.removeAllViews();
		configDatesToLayout(calendarios, eData);
	}

	@Override
	public void hideAndLayout() {
		eData.setVisibility(View.GONE);
		eDataTresPontos.setVisibility(View.VISIBLE);
	}

	@Override
	public String getMaxPrice() {
		// Dots are removed as thousands separators before the comma becomes the decimal point:
		// "1.234,56" gives "1234.56" and "150" stays "150".
		return maxPriceEditText.getText().toString().replace(".","").replace(",",".");
	}

	@Override
	public void setMaxPrice(String price) {
		// Splits the incoming price at its first comma, or else its first dot: "150.5" becomes
		// "150" plus ",50", shown as "150,50", and "150" becomes "150,00".
		maxPriceEditText.setText(formartarTextPrecoReais(price) + formartarTextPrecoCentavos(price));
	}

	private void configDatesToLayout(Calendar calendario, LinearLayout linearlayout){

		// Inflated with a null parent, so the layout parameters are set by hand; the 5-pixel right
		// margin spaces consecutive date items.
		View layoutDate = activity.getLayoutInflater().inflate(R.layout.layout_item_date, null, false);

		LinearLayout.LayoutParams layoutParams = new LinearLayout
				.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, 0, 5, 0);

		layoutDate.setLayoutParams(layoutParams);

		TextView dia = (TextView) layoutDate.findViewById(R.id.local_data_ida);
		TextView mes = (TextView) layoutDate.findViewById(R.id.local_mes_ida);

		// Day padded to two digits, so the 7th shows as "07".
		dia.setText(String.format("%02d", calendario.get(Calendar.DAY_OF_MONTH)));
		mes.setText(CalendarUtils.getMonthOfDate(calendario,activity.getBaseContext()));
		mes.setTextColor(activity.getResources().getColor(R.color.azul_claro2));
		linearlayout.addView(layoutDate);
	}

	public void initViews(){
		// Views must be found before listeners and watchers are attached to them.
		findViewsById();
		configurarListener();
		configurarVariaveis();
	}
	
	private void configurarVariaveis() {
		
		maxPriceEditText.addTextChangedListener(this);


		maxPriceEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// On gaining focus the decimal part is dropped for editing: "150,00" becomes
				// "150", while "0,00" and "0" become empty. Text that does not parse as an integer
				// throws NumberFormatException, which is swallowed, leaving the field as it was.
				if(hasFocus){
					try{
						String userInput= "" + maxPriceEditText.getText().toString();
						int indexOfComma = userInput.indexOf(",");
						if (indexOfComma != -1) {
							userInput = userInput.substring(0, indexOfComma);
							if(userInput.isEmpty() || Integer.parseInt(userInput) == 0){
								userInput = "";
							}
							maxPriceEditText.setText(userInput);
						}
						else{
							if(Integer.parseInt(userInput) == 0){
								maxPriceEditText.setText("");
							}
						}
					}catch (Exception e){
					}

				}
				else{
					
					// On losing focus any text without a comma gets ",00" appended, so "150"
					// becomes "150,00"; text that already has a comma is written back unchanged.
					String userInput = "" + maxPriceEditText.getText().toString();
					
					int indexOfComma = userInput.indexOf(",");
					
					if (indexOfComma == -1) {
						userInput += ",00";
					}
					
					maxPriceEditText.setText(userInput);
				}

			}
		});
	}
	
	@Override
	public void setEmailNotificacao(String emailNotificacao) {
		emailAlertBtn.setText(emailNotificacao);
	}
	
	private void findViewsById(){
		area_local_origem = (SAutoBgLinearLayout) layout.findViewById(R.id.area_local_origem);
		area_local_destino = (SAutoBgLinearLayout) layout.findViewById(R.id.area_local_destino);
		area_data_between = (SAutoBgLinearLayout) layout.findViewById(R.id.area_data_between);
		area_data_and = (SAutoBgLinearLayout) layout.findViewById(R.id.area_data_and);
		
		fromTresPontos = (ImageView) layout.findViewById(R.id.fromTresPontos);
		toTresPontos = (ImageView) layout.findViewById(R.id.toTresPontos);
		entreDataTresPontos = (ImageView) layout.findViewById(R.id.entreDataTresPontos);
		eDataTresPontos = (ImageView) layout.findViewById(R.id.eDataTresPontos);
		
		notificationButton = (DosisRegularCheckTextView) layout.findViewById(R.id.notificationButton);

		area_local_origem_dados = (LinearLayout) layout.findViewById(R.id.area_local_origem_dados);
		area_local_para = (LinearLayout) layout.findViewById(R.id.area_local_para);
		entreDataContainer = (LinearLayout) layout.findViewById(R.id.entreDataContainer);
		eData = (LinearLayout) layout.findViewById(R.id.eData);
		
		emailAlertBtn = (DosisRegularEditText) layout.findViewById(R.id.emailAlertBtn);
		
		local_de_abreviacao = (TextView) layout.findViewById(R.id.local_de_abreviacao);
		local_de_estado = (TextView) layout.findViewById(R.id.local_de_estado);
		local_para_abreviacao = (TextView) layout.findViewById(R.id.local_para_abreviacao);
		local_para_estado = (TextView) layout.findViewById(R.id.local_para_estado);
		
		maxPriceEditText = (EditText) layout.findViewById(R.id.maxPriceEditText);
		
		doneCriarAlert = (Button) layout.findViewById(R.id.doneCriarAlert);
		cancel = (Button) layout.findViewById(R.id.cancel);
	}

	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (!s.toString().matches("^\\$(\\d{1,3}(\\,\\d{3})*|(\\d+))(\\,\\d{2})?$")) {
		}
	}

	private String formartarTextPrecoCentavos(String precoF){
		// Cents come from the part after the first comma, or after the first dot when there is no
		// comma, and default to "00" when neither exists.
		String tempMoeda;
		String valorCompara = ""+precoF;
		if(valorCompara.indexOf(",") != -1){
			String[] arrayValorFinal = valorCompara.replace(",","-").split("-");

			tempMoeda = arrayValorFinal[1];
		}
		else{
			if(valorCompara.indexOf(".") != -1){
				String[] arrayValorFinal = valorCompara.replace(".","-").split("-");
				tempMoeda = arrayValorFinal[1];
			}
			else{
				tempMoeda = "00";
			}
		}

		// A single digit is padded on the right, so "5" becomes "50", giving the "150.5" to
		// "150,50" case.
		if(tempMoeda.length() == 1){
			tempMoeda = tempMoeda + "0";
		}

		return ","+tempMoeda;
	}

	private String formartarTextPrecoReais(String precoF){
		String tempValor;
		// Returns the part before the first comma, or before the first dot when there is no comma,
		// or the whole string when neither is present.
		String valorCompara = ""+precoF;
		if(valorCompara.indexOf(",") != -1){
			String[] arrayValorFinal = valorCompara.replace(",","-").split("-");

			tempValor = arrayValorFinal[0];
		}
		else{
			if(valorCompara.indexOf(".") != -1){
				String[] arrayValorFinal = valorCompara.replace(".", "-").split("-");
				tempValor = arrayValorFinal[0];
			}
			else{
				tempValor = valorCompara;
			}
		}

		return tempValor;
	}

}
