/*
 * Binds a list of flight price alerts to list view rows, each showing origin and destination
 * airports and cities, the maximum price split into whole and cents parts, and an offer panel with
 * price, leave and return dates and how long ago the offer was found. The panel appears only when
 * the alert's attached offer matches its offer id. setAlertas fills the adapter's own list, and
 * getView reads it by position, reusing row views through a ViewHolder kept as the row tag. A
 * popup menu on each row's button either opens CriarAlertaActivity to edit the alert or hands its
 * id to the OnAlert callback. Tapping the offer opens its URL, and all dates arrive as text parsed
 * through CalendarUtils.
 */
package com.zallabex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.Safe;

import com.zallabex.CriarAlertaActivity;
import com.zallabex.R;
import com.zallabex.WebViewActivity;
import com.zallabex.pojo.Alerta;
import com.zallabex.pojo.AlertaOferta;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlertasAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and replaced as a whole by setAlertas; getCount, getItem and getView
     * all read it by position.
     */
    private List<Alerta> alertas = new ArrayList<>();
    private Activity activity;
    /**
     * Gets the alert id when the user picks delete. The adapter never removes the row itself, so
     * the list changes only when the owner calls setAlertas or limparAdapter again.
     */
    private OnAlert onAlertDelete;

    public AlertasAdapter(Activity activity, OnAlert onAlert) {
        this.onAlertDelete = onAlert;
        this.activity = activity;
    }

    public void setAlertas(List<Alerta> alertas) {
        // A null list is ignored and the current rows stay. Otherwise the elements are added to
        // the adapter's own list, so later changes to the caller's list don't show until the next
        // call.
        if (alertas != null) {
            limparAdapter();
            this.alertas.addAll(alertas);
            this.notifyDataSetChanged();
        }
    }

    public void limparAdapter() {
        this.alertas.clear();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.alertas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.alertas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids don't stay with an alert after the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        //Se é a primeira vez, criamos os valores
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_listview_alerta, null);
            viewHolder = new ViewHolder();

            // These lookups run only for a newly inflated row; a recycled row gets them back from
            // the tag set below.
            viewHolder.destinoAeroporto = (TextView) convertView.findViewById(R.id.destinoAeroporto);
            viewHolder.origemAeroporto = (TextView) convertView.findViewById(R.id.origemAeroporto);
            viewHolder.destinoCidade = (TextView) convertView.findViewById(R.id.destinoCidade);
            viewHolder.origemCidade = (TextView) convertView.findViewById(R.id.origemCidade);
            viewHolder.preço_reais = (TextView) convertView.findViewById(R.id.preço_reais);
            viewHolder.preço_centavos = (TextView) convertView.findViewById(R.id.preço_centavos);
            viewHolder.excluirBtn = (ImageButton) convertView.findViewById(R.id.excluirBtn);

            viewHolder.ofertaContainer = (LinearLayout) convertView.findViewById(R.id.ofertaContainer);
            viewHolder.ofertaPrecoReais = (TextView) convertView.findViewById(R.id.ofertaPrecoReais);
            viewHolder.ofertaPrecoCentavos = (TextView) convertView.findViewById(R.id.ofertaPrecoCentavos);
            viewHolder.ofertaDataLeaveDia = (TextView) convertView.findViewById(R.id.ofertaDataLeaveDia);
            viewHolder.ofertaDataLeaveMes = (TextView) convertView.findViewById(R.id.ofertaDataLeaveMes);
            viewHolder.ofertaDataReturnDia = (TextView) convertView.findViewById(R.id.ofertaDataReturnDia);
            viewHolder.ofertaDataReturnMes = (TextView) convertView.findViewById(R.id.ofertaDataReturnMes);
            viewHolder.diasOfferEncontrado = (TextView) convertView.findViewById(R.id.diasOfferEncontrado);
            // ofertaContiner is a different view from ofertaContainer: the latter's visibility is
            // switched, while this one takes the tap that opens the offer.
            viewHolder.ofertaContiner = (LinearLayout) convertView.findViewById(R.id.ofertaContiner);
            viewHolder.dias_horas_text = (TextView) convertView.findViewById(R.id.dias_horas_text);

            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();

        // Declared final so the listeners below capture this row's alert.
        final Alerta        alerta          = this.alertas.get(position);
        ViewHolder finalViewHolder = viewHolder;

        this.configurarAlertaTextViews(alerta, viewHolder);
        this.configurarAlertaOffer(alerta.getAlertaOferta(), alerta.getOffer_id(), viewHolder);

        // The listener is replaced on every bind, so a recycled row's button acts on the alert now
        // at this position and not on the one it showed before.
        viewHolder.excluirBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(activity, finalViewHolder.excluirBtn);
                popup.inflate(R.menu.opcoes_alerta);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // Tells PopupMenu whether the item was handled; any id other than edit and
                        // delete returns false.
                        boolean foi = true;

                        switch (item.getItemId()) {
                            case R.id.menu_edit:
                                goToEditarAlerta(alerta);
                                break;
                            case R.id.menu_excluir:
                                onAlertDelete.onAlertDelete(alerta.getId());
                                break;
                            default:
                                foi = false;
                        }
                        return foi;
                    }
                });
                popup.show();
            }
        });
        return convertView;
    }

    /**
     * The offer URL is opened with a generic ACTION_VIEW intent, so the system picks the app that
     * handles the link.
     */
    private void goToWebView(AlertaOferta alertaOferta) {
        Intent webviewIntent = new Intent(activity, WebViewActivity.class);
        webviewIntent.putExtra("url", alertaOferta.getUrl());
        webviewIntent.putExtra("title", activity.getString(R.string.app_name).toUpperCase());
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(alertaOferta.getUrl()));
        activity.startActivity(browserIntent);
    }

    private void goToEditarAlerta(Alerta alerta) {

        Intent activityCriarAlerta = new Intent(activity, CriarAlertaActivity.class);
        // Putting the Alerta into the intent requires it to be Serializable or Parcelable.
        activityCriarAlerta.putExtra("alerta", alerta);
        activityCriarAlerta.putExtra("createAlertaTitle", false);
        activity.startActivity(activityCriarAlerta);
    }

    private void configurarAlertaOffer(AlertaOferta alertaOferta, String alertaOfferId, AlertasAdapter.ViewHolder viewHolder) {
        configurarAlertaOfferVisibility(alertaOferta, alertaOfferId, viewHolder);
    }

    private void configurarAlertaOfferVisibility(AlertaOferta alertaOferta, String alertaOfferId, AlertasAdapter.ViewHolder viewHolder) {
        // Example: offer_id "ab12" with an offer whose id is "AB12" shows the panel, because the
        // ids are compared ignoring case; an offer with another id hides it.
        if (alertaOferta != null && Safe.isSafeString(alertaOfferId) && alertaOfferId.equalsIgnoreCase(alertaOferta.getId())) {
            viewHolder.ofertaContainer.setVisibility(View.VISIBLE);
            configurarAlertaOfferTextView(alertaOferta, viewHolder);
            configurarAlertaOnClick(alertaOferta, viewHolder);
        } else {
            // Setting GONE here also matters for recycled rows, which may still hold a previous
            // alert's visible panel.
            viewHolder.ofertaContainer.setVisibility(View.GONE);
        }
    }

    private void configurarAlertaOnClick(final AlertaOferta alertaOferta, AlertasAdapter.ViewHolder viewHolder) {
        viewHolder.ofertaContiner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToWebView(alertaOferta);
            }
        });
    }

    private void configurarAlertaOfferTextView(AlertaOferta alertaOferta, AlertasAdapter.ViewHolder viewHolder) {
        viewHolder.ofertaPrecoReais.setText(formartarTextPrecoReais(alertaOferta.getFp()));
        viewHolder.ofertaPrecoCentavos.setText(formartarTextPrecoCentavos(alertaOferta.getFp()));
        viewHolder.ofertaDataLeaveDia.setText(getDayFromDateString(alertaOferta.getDl()));
        viewHolder.ofertaDataLeaveMes.setText(getMonthFromDateString(alertaOferta.getDl()));
        viewHolder.ofertaDataReturnDia.setText(getDayFromDateString(alertaOferta.getDr()));
        viewHolder.ofertaDataReturnMes.setText(getMonthFromDateString(alertaOferta.getDr()));
        // Falls back to hours and then to minutes only while the coarser difference is exactly
        // zero. Days count from created to now and a started day counts whole, so an offer
        // created a day and a half ago shows "2" with the day label and one an hour ago "1".
        if (getDifferenceDays(alertaOferta.getCreated()).equals("0")) {
            // Each branch calls the difference helper again, reading the clock anew, so the shown
            // value comes from a later call than the one tested.
            if (getDifferenceHours(alertaOferta.getCreated()).equals("0")){
                viewHolder.diasOfferEncontrado.setText(getDifferenceMinutes(alertaOferta.getCreated()));
                viewHolder.dias_horas_text.setText(activity.getString(R.string.AlertMinuteKey));

            }else{
                viewHolder.diasOfferEncontrado.setText(getDifferenceHours(alertaOferta.getCreated()));
                viewHolder.dias_horas_text.setText(activity.getString(R.string.AlertHourKey));
            }
        }else{
            viewHolder.diasOfferEncontrado.setText(getDifferenceDays(alertaOferta.getCreated()));
            viewHolder.dias_horas_text.setText(activity.getString(R.string.AlertDayKey));
        }
    }

    private void configurarAlertaTextViews(Alerta alerta, AlertasAdapter.ViewHolder viewHolder) {
        // toUpperCase uses the device's default locale.
        viewHolder.destinoAeroporto.setText(alerta.getAd().toUpperCase());
        viewHolder.origemAeroporto.setText(alerta.getAo().toUpperCase());
        viewHolder.destinoCidade.setText(alerta.getCd().toUpperCase());
        viewHolder.origemCidade.setText(alerta.getCo().toUpperCase());
        configurarMoedaTextViews(alerta, viewHolder);
    }

    private void configurarMoedaTextViews(Alerta alerta, AlertasAdapter.ViewHolder viewHolder) {
        // The maximum price is split by the two helpers below, so "1.234,56" shows "1.234" and
        // ",56".
        viewHolder.preço_reais.setText(formartarTextPrecoReais(alerta.getFpmax()));
        viewHolder.preço_centavos.setText(formartarTextPrecoCentavos(alerta.getFpmax()));
    }

    private String formartarTextPrecoCentavos(String preco) {
        // String concatenation turns a null price into the text "null", which has no separator and
        // falls to the last branch.
        preco += "";
        String[] arrayValorFinal;
        String valorFinalCentavos;
        // A comma is checked before a dot, so in "1.234,56" the comma wins and the cents are "56".
        // The separator is swapped for '-' before splitting because split takes a regex, in which
        // a bare dot matches any character.
        if (preco.indexOf(",") != -1) {
            preco = preco.replace(",", "-");
            arrayValorFinal = preco.split("-");
            valorFinalCentavos = arrayValorFinal[1];

        } else if (preco.indexOf(".") != -1) {
            preco = preco.replace(".", "-");
            arrayValorFinal = preco.split("-");
            valorFinalCentavos = arrayValorFinal[1];
        } else {
            valorFinalCentavos = "00";
        }

        // A single digit is a tenths digit and is padded on the right: "1234.5" gives "5", then
        // "50", and the method returns ",50". With no separator, "150" yields ",00"; parts of
        // three or more digits are kept as they are.
        if (valorFinalCentavos.length() == 1)
            valorFinalCentavos += "0";

        return "," + valorFinalCentavos;
    }

    /**
     * Returns the text before the separator, checking a comma before a dot as the cents helper
     * does: "1.234,56" gives "1.234", "99.90" gives "99", and "150" stays "150".
     */
    private String formartarTextPrecoReais(String preco) {
        preco += "";
        String[] arrayValorFinal;
        String valorFinal;
        if (preco.indexOf(",") != -1) {
            preco = preco.replace(",", "-");
            arrayValorFinal = preco.split("-");
            valorFinal = arrayValorFinal[0];

        } else if (preco.indexOf(".") != -1) {
            preco = preco.replace(".", "-");
            arrayValorFinal = preco.split("-");
            valorFinal = arrayValorFinal[0];

        } else {
            valorFinal = preco;
        }
        return valorFinal;
    }


    /**
     * Implemented by the adapter's owner and passed in through the constructor.
     */
    public interface OnAlert {
        void onAlertDelete(String alertaId);
    }

    /**
     * Holds the row's views, found once when the row is inflated and stored as its tag so getView
     * skips the lookups when the row is reused.
     */
    public class ViewHolder {
        TextView destinoAeroporto;
        TextView origemAeroporto;
        TextView destinoCidade;
        TextView origemCidade;
        TextView preço_reais;
        TextView preço_centavos;
        ImageButton excluirBtn;
        LinearLayout ofertaContainer;
        TextView ofertaPrecoReais;
        TextView ofertaPrecoCentavos;
        TextView ofertaDataLeaveDia;
        TextView ofertaDataLeaveMes;
        TextView ofertaDataReturnDia;
        TextView ofertaDataReturnMes;
        TextView diasOfferEncontrado;
        LinearLayout ofertaContiner;
        TextView dias_horas_text;
    }


    private String getDifferenceDays(String data)
    {
        // Parses the created stamp with the pattern "yyyy-MM-dd HH:mm:ss" and compares it with the
        // current time. The count is returned as text so the caller can compare it with "0".
        Calendar dataToday = CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd HH:mm:ss");
        Calendar today = Calendar.getInstance();
        return String.valueOf(CalendarUtils.daysBetween(dataToday,today));
    }

    private String getDifferenceHours(String data)
    {
        Calendar dataToday = CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd HH:mm:ss");
        Calendar today = Calendar.getInstance();
        // Unlike the day count, hoursBetween gets the current time first and the created time
        // second; minuteBetween below is called in the same order.
        return String.valueOf(CalendarUtils.hoursBetween(today,dataToday));
    }

    private String getDifferenceMinutes(String data)
    {
        Calendar dataToday = CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd HH:mm:ss");
        Calendar today = Calendar.getInstance();
        return String.valueOf(CalendarUtils.minuteBetween(today,dataToday));
    }


    private String getMonthFromString(String data)
    {
        // Uses the full date-time pattern, while getMonthFromDateString expects a date alone.
        Calendar dataT = CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd HH:mm:ss");
        return CalendarUtils.getMonthOfDate (dataT , activity);
    }
    private String getDayFromString(String data)
    {
        return String.valueOf(CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd HH:mm:ss").get(Calendar.DATE));
    }

    private String getMonthFromDateString(String data)
    {
        // The offer's leave and return dates are date-only text in "yyyy-MM-dd"; CalendarUtils
        // builds the month label with the activity.
        Calendar dataT = CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd");
        return CalendarUtils.getMonthOfDate (dataT , activity);
    }

    private String getDayFromDateString(String data)
    {
        // Calendar.DATE is the day of the month, and String.valueOf drops a leading zero, so a day
        // field of 07 shows as "7".
        return String.valueOf(CalendarUtils.transformStringToCalendar(data,"yyyy-MM-dd").get(Calendar.DATE));
    }

}
