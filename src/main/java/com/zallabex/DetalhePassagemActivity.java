/*
 * Shows one flight fare in detail (price, dates, cities, airline logo and a row per scheduled leg)
 * and offers actions to open the fare's site, create a price alert, or share it by e-mail,
 * Facebook or Twitter. onCreate binds the views and, only on a fresh launch, builds the Result
 * from the intent, fills the header in setUpLayout and then the schedule rows in
 * configurarHorarioContainers. The result field is the shared state that every click handler reads
 * afterwards. Facebook sharing reports back through the two PostMessageCallBack methods as toasts.
 */
package com.zallabex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bravivex.util.AssertUtil;
import br.com.bravivex.util.CalendarUtils;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.manager.FacebookLogInSocial;
import com.zallabex.manager.LogInSocialTemplate;
import com.zallabex.manager.TwitterLogInSocial;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;
import com.zallabex.webservice.Item;

import java.text.Normalizer;

public class DetalhePassagemActivity extends ActionBarActivity implements LogInSocialTemplate.PostMessageCallBack{

    private ImageView aviao_volta;
	/**
	 * Assigned only in initDataObject; every display and click method dereferences it, so they
	 * depend on onCreate having taken the fresh-launch path.
	 */
	private Result result;
    /**
     * Visible only when the screen is opened with a "result" extra; hidden for the "item" path.
     */
    private RelativeLayout topo_botao2;
    private TextView empresaNome1;
    private TextView empresaNome2;
    private TextView valor_reais;
    private TextView valor_centavos;
    private TextView data_ida_mes;
	private TextView data_volta_dia;
	private TextView data_volta_mes;
	private TextView data_ida_dia;
	private TextView cidade_destino;
	private TextView cidade_origem;
	private TextView webservice_id;
	private ImageView logo_empresa;
	private LinearLayout horarios_container;
	private LinearLayout horario_ida_container;
	private LinearLayout horario_volta_container;
    /**
     * Holds the most recent share helper created in onActionBarDownclick; a new one replaces it on
     * each Facebook or Twitter tap.
     */
    private LogInSocialTemplate logInSocialTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalhe_passagem);
		initActionBar();
		initFindId();
		
		// A non-null bundle means the activity is being recreated; instead of rebuilding from the
		// intent it closes itself, so none of the view state is ever restored.
		if(savedInstanceState == null){
			if(getIntent() != null){	
				initDataObject();
				setUpLayout();
				configurarHorarioContainers();
			}
		}else{
			finish();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The up arrow enabled in initActionBar just closes this screen rather than navigating to
		// a parent activity.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	@Override
	public void onStart()
	{
		super.onStart();
		Tracker easyTracker = EasyTracker.getInstance(this);
		// Sets the screen name on the tracker before sending, so each onStart, including a return
		// from the browser, sends one app-view hit under that name.
		easyTracker.set("&cd", "PASSAGENS_DETALHE");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		// A transparent drawable as the icon hides the app icon while the up arrow stays visible.
		actionBar.setIcon(new ColorDrawable(getResources().getColor(
				android.R.color.transparent)));
	}

	private void initDataObject() {
		// The "item" extra wins when both are present; it is converted through the Result
		// constructor, and fares built this way do not show the schedule container or the second
		// top button.
		if(getIntent().hasExtra("item")){
            result = new Result((Item)getIntent().getSerializableExtra("item"));
            horarios_container.setVisibility(View.GONE);
            topo_botao2.setVisibility(View.GONE);
		}else{
            // If the intent carries no "result" extra, result is null here.
            result = (Result) getIntent().getSerializableExtra("result");
            horarios_container.setVisibility(View.VISIBLE);
            topo_botao2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Splits the price into an integer part and a two-digit fraction, accepting either "," or "."
	 * as the decimal mark. Example: a price printing as "1234.5" splits into "1234" and "5", the
	 * fraction is padded to "50", and the integer is grouped to "1.234", so the screen shows
	 * "1.234" and ",50".
	 */
	private void setUpLayout() {
        String tempValor = "",tempMoeda="";
        String valor = String.valueOf(result.getPrice());
        if(valor.indexOf(",") != -1){
            String[] arrayValorFinal = valor.replace(",", "-").split("-");
            tempValor = arrayValorFinal[0];
            tempMoeda = arrayValorFinal[1];
        }else if(valor.indexOf(".")!= -1){
            String[] arrayValorFinal = valor.replace(".", "-").split("-");
            tempValor = arrayValorFinal[0];
            tempMoeda = arrayValorFinal[1];
        }else{
            tempValor = valor;
            tempMoeda = "00";
        }
        // A one-digit fraction means tenths, so "5" becomes "50", not "05".
        if(tempMoeda.length() == 1){
            tempMoeda = tempMoeda+"0";
        }
        // Inserts a single "." before the last three digits: "1234" becomes "1" + "." + "234".
        if(tempValor.length()>3){
            String tempValor1 = tempValor.substring(tempValor.length()-3,tempValor.length());
            String tempValor2 = tempValor.substring(0, tempValor.length() -3 );
            tempValor = tempValor2+"."+tempValor1;
        }
		empresaNome1.setText(result.getWebServiceId().toUpperCase()+" >");
		empresaNome2.setText(result.getWebServiceId().toUpperCase()+" >");
        valor_reais.setText(tempValor);
	    valor_centavos.setText(","+tempMoeda);
		// Two date formats are handled: dashed, where the third dash-separated part is the day, or
		// compact digits where characters 4–5 are the month and 6–7 the day.
		if(result.getLeaveDate().contains("-")){
			data_ida_mes.setText(CalendarUtils.getMonthOfDate(result.getLeaveDate(), this));
			data_ida_dia.setText(result.getLeaveDate().split("-")[2]);
		}else{
			String dia_text = result.getLeaveDate().substring(6, 8);
			String mes_text = result.getLeaveDate().substring(4, 6);
			data_ida_mes.setText(CalendarUtils.getMonthOfDateShort(mes_text, this));
			data_ida_dia.setText(dia_text);
		}
		
		// The return date is optional; when it is null or empty these views keep their layout
		// content and configurarHorarioContainers may hide them.
		if(result.getReturnDate() != null && result.getReturnDate().length() > 0){
			if(result.getReturnDate().contains("-")){
				data_volta_mes.setText(CalendarUtils.getMonthOfDate(result.getReturnDate(), this));
				data_volta_dia.setText(result.getReturnDate().split("-")[2]);
			}else{
				String dia_text = result.getReturnDate().substring(6, 8);
				String mes_text = result.getReturnDate().substring(4, 6);
				data_volta_mes.setText(CalendarUtils.getMonthOfDateShort(mes_text, this));
				data_volta_dia.setText(dia_text);
			}
		}
		webservice_id.setText(result.getWebServiceId().toUpperCase());
        // The header takes airports from the first flight, so getFlights must hold at least one
        // element.
        cidade_destino.setText(result.getDestination()+" ("+result.getFlights().get(0).getArrAirport()+")");
        cidade_origem.setText(result.getOrigin()+" ("+result.getFlights().get(0).getDepAirport()+")");
        // The logo is read from the app's assets under "airlines/", named by the first flight's
        // airline value plus ".png".
        String mDrawableName = "airlines/"+result.getFlights().get(0).getAirline()+".png";
        logo_empresa.setImageBitmap(AssertUtil.getBitmapFromAsset(this, mDrawableName));
	}
	/**
	 * Must run before initDataObject, which changes the visibility of horarios_container and
	 * topo_botao2.
	 */
	private void initFindId() {		
        aviao_volta  = (ImageView) findViewById(R.id.aviao_volta);
        topo_botao2  = (RelativeLayout) findViewById(R.id.topo_botao2);
        empresaNome1  = (TextView) findViewById(R.id.empresaNome1);
        empresaNome2  = (TextView) findViewById(R.id.empresaNome2);
        valor_reais = (TextView) findViewById(R.id.valor_reais);
        valor_centavos = (TextView) findViewById(R.id.valor_centavos);
        data_ida_mes = (TextView) findViewById(R.id.data_ida_mes);
        data_volta_mes = (TextView) findViewById(R.id.data_volta_mes);
        data_ida_dia = (TextView) findViewById(R.id.data_ida_dia);
        data_volta_dia = (TextView) findViewById(R.id.data_volta_dia);
        cidade_destino = (TextView) findViewById(R.id.cidade_destino);
        cidade_origem = (TextView) findViewById(R.id.cidade_origem);
        webservice_id = (TextView) findViewById(R.id.webservice_id);
        logo_empresa = (ImageView) findViewById(R.id.logo_empresa);
        horarios_container = (LinearLayout) findViewById(R.id.horarios_container);
        horario_ida_container = (LinearLayout) findViewById(R.id.horario_ida_container);
        horario_volta_container = (LinearLayout) findViewById(R.id.horario_volta_container);
	}

	/**
	 * The flight at index 1, when present, is treated as the return leg and fills the return
	 * container. With a single flight and no return date, all return views are hidden; with a
	 * single flight and a return date, the return container is left empty. The outbound rows from
	 * flight 0 are added in every case.
	 */
	private void configurarHorarioContainers() {
		if(result.getFlights().size() > 1){
			horario_volta_container.setVisibility(LinearLayout.VISIBLE);
			Flights flights = result.getFlights().get(1);
			// Each departure/arrival pair becomes one row; airports and stop count come from the
			// same Flights object on every row, so only the times differ between rows.
			for (String[] horarios : flights.getDepAndArrTimes()) {
				// Inflated without a parent and not attached; addView below attaches the row.
				View view = getLayoutInflater().inflate(R.layout.item_detalhe_passagem_voo, null, false);
				TextView aeroporto_origem = (TextView)view.findViewById(R.id.aeroporto_origem);
				TextView aeroporto_destino = (TextView)view.findViewById(R.id.aeroporto_destino);
				TextView horario_origem = (TextView)view.findViewById(R.id.horario_origem);
				TextView horario_destino = (TextView)view.findViewById(R.id.horario_destino);
				TextView stops = (TextView)view.findViewById(R.id.stops);
				
				aeroporto_origem.setText(flights.getDepAirport());
				aeroporto_destino.setText(flights.getArrAirport());
				// A pair with fewer than two entries leaves the time views with their layout text.
				if(horarios.length >=2){
					horario_origem.setText(horarios[0]);
					horario_destino.setText(horarios[1]);
				}
				// Zero or negative stops shows the direct-flight icon with no text; otherwise the
				// count is drawn over the stops icon.
				if(flights.getStops() <= 0){
					stops.setText("");
					stops.setBackgroundResource(R.drawable.passagens_ofertas_icone_direto402x);
				}else{
					stops.setText(flights.getStops()+"");
					stops.setBackgroundResource(R.drawable.passagens_ofertas_icone_paradas402x);
				}
				
				horario_volta_container.addView(view);
			}
		}else if(result.getReturnDate() == null || result.getReturnDate().length() <= 0){
			horario_volta_container.setVisibility(LinearLayout.GONE);
			data_volta_dia.setVisibility(TextView.GONE);
			data_volta_mes.setVisibility(TextView.GONE);
			aviao_volta.setVisibility(ImageView.GONE);
		}
		
		Flights flights = result.getFlights().get(0);
		for (String[] horarios : flights.getDepAndArrTimes()) {
			View view = getLayoutInflater().inflate(R.layout.item_detalhe_passagem_voo, null, false);
			TextView aeroporto_origem = (TextView)view.findViewById(R.id.aeroporto_origem);
			TextView aeroporto_destino = (TextView)view.findViewById(R.id.aeroporto_destino);
			TextView horario_origem = (TextView)view.findViewById(R.id.horario_origem);
			TextView horario_destino = (TextView)view.findViewById(R.id.horario_destino);
			TextView stops = (TextView)view.findViewById(R.id.stops);
			
			aeroporto_origem.setText(flights.getDepAirport());
			aeroporto_destino.setText(flights.getArrAirport());
			if(horarios.length >=2){
				horario_origem.setText(horarios[0]);
				horario_destino.setText(horarios[1]);
			}
			if(flights.getStops() <= 0){
				stops.setText("");
				stops.setBackgroundResource(R.drawable.passagens_ofertas_icone_direto402x);
			}else{
				stops.setText(flights.getStops()+"");
				stops.setBackgroundResource(R.drawable.passagens_ofertas_icone_paradas402x);
			}
			horario_ida_container.addView(view);
		}
	}
	//-----------------------------------------------------------
	// Methods for onClick
	//-----------------------------------------------------------
	public void verNoSiteOnClick(View v){
		// abre o site via browser
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getRedirectUrl()));
		// Like precoOnClick, this has the single View parameter that android:onClick handlers
		// need, and opens the fare's redirect URL in a browser.
		startActivity(browserIntent);
	}

	public void precoOnClick(View v){
		// abre o site via browser
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getRedirectUrl()));
		startActivity(browserIntent);
	}

	private String buildLink() {
		// Returns the redirect URL with reserved characters percent-encoded by Uri.encode.
		return Uri.encode(result.getRedirectUrl());
	}
	
	/**
	 * City names are made into URL slugs: "São Paulo" is NFD-normalized so the accent splits off
	 * as a combining mark, non-ASCII characters are removed giving "Sao Paulo", then spaces become
	 * dashes and case is lowered, giving "sao-paulo". Passenger counts come from
	 * FiltrosConfiguration and are placed after the "#"; they are formatted with %d, so their
	 * getters must return integer types.
	 */
	private String buildLinkForZallabex() {
		String origin = result.getOrigin();
	    String destination = result.getDestination();
	    String originCode = result.getFlights().get(0).getDepAirport();
	    String destinationCode = result.getFlights().get(0).getArrAirport();
	    
	    FiltrosConfiguration filtrosConfiguration = new FiltrosConfiguration(getApplicationContext());
	    
	    origin = Normalizer.normalize(origin, Normalizer.Form.NFD); 
	    origin = origin.replaceAll("[^\\p{ASCII}]", "");
	    
	    destination = Normalizer.normalize(destination, Normalizer.Form.NFD); 
	    destination = destination.replaceAll("[^\\p{ASCII}]", "");
	    
		origin = origin.replaceAll(" ", "-").toLowerCase();
	    destination = destination.replaceAll(" ", "-").toLowerCase();
	    
	    String link = String.format("http://travel-site.example/passagens-aereas-de-%s/%s/para-%s/%s#na=%d&nc=%d&ni=%d&sn=true", 
	    		origin,
	    		originCode,
	    		destination,
	    		destinationCode,
	    		filtrosConfiguration.getQuantidadeAdultos(),
	    		filtrosConfiguration.getQuantidadeCriancas(),
	    		filtrosConfiguration.getQuantidadeBebes());
	    
	    // Removing dashes makes both date formats an eight-character year-month-day string, and
	    // the substrings reassemble it in the same order; a shorter string makes substring throw.
	    // The doubled %% yields the encoded "[]" in the parameter name.
	    String leaveDateResult = result.getLeaveDate().replaceAll("-", "");
		String diaLeave = leaveDateResult.substring(6, 8);
		String mesLeave = leaveDateResult.substring(4, 6);
		String anoLeave = leaveDateResult.substring(0, 4);
    
		String leaveDate = String.format("&dl%%5B%%5D=%s%s%s",anoLeave,mesLeave,diaLeave);
		
		String returnDate = "";
    
		// The return-date parameter is appended only for fares that have one.
		if(result.getReturnDate() != null && result.getReturnDate().length() > 0){
			String returnDateResult = result.getReturnDate().replaceAll("-", "");
			String diaReturn = returnDateResult.substring(6, 8);
			String mesReturn = returnDateResult.substring(4, 6);
			String anoReturn = returnDateResult.substring(0, 4);
			returnDate = String.format("&dr%%5B%%5D=%s%s%s",anoReturn,mesReturn,diaReturn);
		}
		
		return String.format("%s%s%s", link, leaveDate, returnDate);
	}
	
	public void onActionBarDownclick(View v) {
		switch (v.getId()) {
		case R.id.menu_alerta:
			// Prefills an alert from the fare; the price is passed as text and the end date may be
			// null for one-way fares.
			Alerta alerta = new Alerta();
			alerta.setAd(result.getFlights().get(0).getArrAirport());
			alerta.setAo(result.getFlights().get(0).getDepAirport());
			alerta.setCd(result.getDestination());
			alerta.setCo(result.getOrigin());
			alerta.setFpmax(""+result.getPrice());
			alerta.setFrom(result.getLeaveDate());
			alerta.setUntil(result.getReturnDate());
			Intent intent = new Intent(this,CriarAlertaActivity.class);
			intent.putExtra("alerta", alerta);
			intent.putExtra("createAlertaTitle",true);
			startActivity(intent);
			break;
		case R.id.menu_email:
			// Builds a mailto URI with an empty recipient. The body link is percent-encoded, and
			// spaces in the whole URI are then replaced with %20.
			StringBuffer buffer = new StringBuffer();
			buffer.append("mailto:");
			buffer.append("");
			buffer.append("?subject=");
			buffer.append(String.format(getString(R.string.MailSubjectKey),result.getOrigin(),result.getDestination()));
			buffer.append("&body=");
			buffer.append(String.format(getString(R.string.MailTextKey),result.getOrigin(),result.getDestination(),Uri.encode(buildLinkForZallabex())));
			String uriString = buffer.toString().replace(" ","%20");
			// An empty chooser title is passed, so the system chooser shows its default look.
			startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, Uri.parse(uriString)),""));
			break;
		case R.id.menu_facebook:
			// The Facebook helper receives name, description and link, and reports the outcome to
			// this activity through postMessageSucceed or postMessageFailed.
			logInSocialTemplate = new FacebookLogInSocial(this);
			Bundle params = new Bundle();
			params.putString("name", String.format(getString(R.string.MailSubjectKey),result.getOrigin(),result.getDestination()));
			params.putString("description", String.format(getString(R.string.SharingTextKey),result.getOrigin(),result.getDestination(),buildLinkForZallabex()));
			params.putString("link", buildLinkForZallabex());
			logInSocialTemplate.postMessage(params,this);
			break;
		case R.id.menu_twitter:
            String url;
            Intent i=new Intent(Intent.ACTION_VIEW);
            // A Twitter helper is stored, but the tweet is opened through a web intent URL whose
            // text is percent-encoded by Uri.encode.
            logInSocialTemplate = new TwitterLogInSocial(this);
            url = "http://twitter.com/intent/tweet?text="+Uri.encode(String.format(getString(R.string.SharingTextKey),result.getOrigin(),result.getDestination(),buildLinkForZallabex())).replace(" ", "%20");
            i.setData(Uri.parse(url));
            startActivity(i);
			break;
		}
	}
	
	@Override
	public void postMessageSucceed() {
		// The same e-mail-sent string is shown on success for Facebook posting.
		Toast.makeText(this, getString(R.string.EmailSentKey), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void postMessageFailed(String e) {
		// Shows the failure message exactly as the helper passed it.
		Toast.makeText(this, e, Toast.LENGTH_SHORT).show();
	}
}
