/*
 * Turns flight price search results into list rows, keeping every Result received in a raw list
 * and showing a filtered list sorted by price. setBuscaPrecos appends new results and reruns the
 * filter. The filter's performFiltering applies the saved airport, direct-flight and time-window
 * settings to a copy of the raw list. Its publishResults then swaps in the sorted outcome and
 * notifies the list. While the filtered list is empty the adapter reports one row, which getView
 * draws as a loading, empty or offline placeholder from completeLoading, searchFailed and the
 * network state. The adapter is also the price Comparator used for that sort.
 */
package com.zallabex.adapter;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.bravivex.util.AssertUtil;
import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.R;
import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.pojo.Flights;
import com.zallabex.pojo.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BuscaPassagemAdapter extends BaseAdapter implements Comparator<Result>, Filterable {
    /**
     * Every result received so far. Only setBuscaPrecos adds to it and limparLista clears it; the
     * filter reads a copy of it and never writes it.
     */
    private List<Result> buscaPrecosResults = new ArrayList<Result>();
    /**
     * Source of every row getView draws. setBuscaPrecosResultsFiltrada replaces the reference
     * outright, so the synchronized wrapper holds only until the first publish, after which it is
     * whatever list was passed in.
     */
    private List<Result> buscaPrecosResultsFiltrada = Collections.synchronizedList(new ArrayList<Result>());
    private Activity activity;
    private FiltrosConfiguration filtrosConfiguration;
    private SharePreferenceTemplate sharePreferenceTemplate;
    /**
     * While false, an empty filtered list shows the spinner instead of the empty or offline
     * message; set from outside through setCompleteLoading.
     */
    private boolean completeLoading;
    /**
     * Set when a query of the search failed, so an empty list shows the offline row.
     */
    private boolean searchFailed;

    public BuscaPassagemAdapter(Activity activity) {
        this.activity = activity;
        filtrosConfiguration = new FiltrosConfiguration(activity);
        sharePreferenceTemplate = new SharePreferenceTemplate(activity);
    }

    /**
     * removeAll edits the caller's list, dropping entries equal by equals() to ones already held,
     * so a result delivered twice is stored once. The whole raw list is then filtered again; the
     * "" constraint is ignored by performFiltering.
     */
    public void setBuscaPrecos(List<Result> buscaPrecosResult) {
        buscaPrecosResult.removeAll(this.buscaPrecosResults);
        this.buscaPrecosResults.addAll(buscaPrecosResult);
        getFilter().filter("");
    }
    /**
     * Reached from publishResults on the filter's delivery and directly by callers; the list
     * passed in becomes the live row source without being copied here.
     */
    public synchronized void setBuscaPrecosResultsFiltrada(List<Result> buscaPrecosResultsFiltrada) {
        this.buscaPrecosResultsFiltrada = buscaPrecosResultsFiltrada;
        notifyDataSetChanged();
    }
    /**
     * Both lists are cleared, and the list is notified so the single placeholder row replaces the
     * old rows.
     */
    public void limparLista() {
        this.buscaPrecosResultsFiltrada.clear();
        this.buscaPrecosResults.clear();
        notifyDataSetChanged();

    }
    /**
     * Reads the filtered list, so results held in the raw list but rejected by the filter still
     * count as empty here.
     */
    public boolean isListEmpty() {
        return this.buscaPrecosResultsFiltrada.isEmpty();
    }


    @Override
    public int getCount() {
        // An empty list still reports one row so getView can draw the placeholder. For example, 0
        // results give 1 row and 5 results give 5.
        return buscaPrecosResultsFiltrada.size() == 0 ? 1 : buscaPrecosResultsFiltrada.size();
    }

    @Override
    public Object getItem(int position) {
        // The placeholder row has no item, so callers must handle null at position 0 when the list
        // is empty.
        return buscaPrecosResultsFiltrada.size() > 0 ? buscaPrecosResultsFiltrada.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled: the holder is built once per inflated row and kept in the tag. Every
        // visibility is therefore set explicitly below, so a recycled row never keeps the state of
        // its previous use.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_listview_busca_passagem, null);
            holder = new ViewHolder();
            holder.logo_empresa = (ImageView) convertView.findViewById(R.id.logo_empresa);
            holder.container_geral = (LinearLayout) convertView.findViewById(R.id.container_geral);
            holder.dia_ida = (TextView) convertView.findViewById(R.id.dia_ida);
            holder.dia_volta = (TextView) convertView.findViewById(R.id.dia_volta);
            holder.mes_ida = (TextView) convertView.findViewById(R.id.mes_ida);
            holder.mes_volta = (TextView) convertView.findViewById(R.id.mes_volta);
            holder.preco_reais = (TextView) convertView.findViewById(R.id.preco_reais);
            holder.preco_centavos = (TextView) convertView.findViewById(R.id.preco_centavos);
            holder.webservice = (TextView) convertView.findViewById(R.id.webservice);
            holder.aeroporto_volta_leave = (TextView) convertView.findViewById(R.id.aeroporto_volta_leave);
            holder.aeroporto_ida_leave = (TextView) convertView.findViewById(R.id.aeroporto_ida_leave);
            holder.aeroporto_ida_return = (TextView) convertView.findViewById(R.id.aeroporto_ida_return);
            holder.aeroporto_volta_return = (TextView) convertView.findViewById(R.id.aeroporto_volta_return);
            holder.stop_ida = (TextView) convertView.findViewById(R.id.stop_ida);
            holder.stop_volta = (TextView) convertView.findViewById(R.id.stop_volta);
            holder.horario_volta_leave = (TextView) convertView.findViewById(R.id.horario_volta_leave);
            holder.horario_ida_leave = (TextView) convertView.findViewById(R.id.horario_ida_leave);
            holder.horario_ida_return = (TextView) convertView.findViewById(R.id.horario_ida_return);
            holder.horario_volta_return = (TextView) convertView.findViewById(R.id.horario_volta_return);
            holder.layou_volta1 = (LinearLayout) convertView.findViewById(R.id.layou_volta1);
            holder.layou_volta2 = (LinearLayout) convertView.findViewById(R.id.layou_volta2);
            holder.ida_horarios = (LinearLayout) convertView.findViewById(R.id.ida_horarios);
            holder.ida_horarios_varios = (LinearLayout) convertView.findViewById(R.id.ida_horarios_varios);
            holder.volta_horarios_varios = (LinearLayout) convertView.findViewById(R.id.volta_horarios_varios);
            holder.volta_horarios_varios_text = (TextView) convertView.findViewById(R.id.volta_horarios_varios_text);
            holder.ida_horarios_varios_text = (TextView) convertView.findViewById(R.id.ida_horarios_varios_text);
            holder.empty_result = (RelativeLayout) convertView.findViewById(R.id.empty_result);
            holder.noconnection_result = (RelativeLayout) convertView.findViewById(R.id.noconnection_result);
            holder.loading = (RelativeLayout) convertView.findViewById(R.id.loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Placeholder row: while loading, only the spinner shows. Once loading is complete, the
        // empty message shows when a network is up and no query failed, and the offline message
        // otherwise.
        if (buscaPrecosResultsFiltrada.size() <= 0) {
            holder.container_geral.setVisibility(View.GONE);
            if (completeLoading) {
                if (isOnline() && !searchFailed) {
                    holder.empty_result.setVisibility(View.VISIBLE);
                    holder.noconnection_result.setVisibility(View.GONE);
                } else {
                    holder.noconnection_result.setVisibility(View.VISIBLE);
                    holder.empty_result.setVisibility(View.GONE);
                }
                holder.loading.setVisibility(View.GONE);
            } else {
                holder.noconnection_result.setVisibility(View.GONE);
                holder.empty_result.setVisibility(View.GONE);
                holder.loading.setVisibility(View.VISIBLE);
            }
        } else {
            holder.noconnection_result.setVisibility(View.GONE);
            holder.empty_result.setVisibility(View.GONE);
            holder.loading.setVisibility(View.GONE);
            holder.container_geral.setVisibility(View.VISIBLE);
            Result result = buscaPrecosResultsFiltrada.get(position);
            Flights main_flight = result.getFlights().get(0);
            String dia_ida_text;
            String mes_ida_text;
            // The price text is split at the first comma, or otherwise at the first dot, into
            // whole and fractional parts; with no separator the cents are "00". Example: "1234.5"
            // becomes "1234-5", which splits into "1234" and "5".
            String valor = "" + result.getPrice();
            String tempValor;
            String tempMoeda;
            if (valor.indexOf(",") != -1) {
                valor = valor.replace(",", "-");
                String[] array_valor_final = valor.split("-");
                tempValor = array_valor_final[0];
                tempMoeda = array_valor_final[1];
            } else if (valor.indexOf(".") != -1) {
                valor = valor.replace(".", "-");
                String[] array_valor_final = valor.split("-");
                tempValor = array_valor_final[0];
                tempMoeda = array_valor_final[1];
            } else {
                tempValor = valor;
                tempMoeda = "00";
            }
            // A one-digit fraction is padded on the right, so "5" becomes "50" and the row shows
            // ",50".
            if (tempMoeda.length() == 1)
                tempMoeda += "0";
            // A dot is put before the last three digits of the whole part, so "1234" becomes
            // "1.234" and "980" stays unchanged.
            if (tempValor.length() > 3) {
                String tempValor1 = tempValor.substring(tempValor.length() - 3, tempValor.length());
                String tempValor2 = tempValor.substring(0, tempValor.length() - 3);
                tempValor = tempValor2 + "." + tempValor1;
            }

            // The date string is read by position, with characters 4–5 as the month and 6–7 as the
            // day. A string shorter than 8 characters throws StringIndexOutOfBoundsException.
            dia_ida_text = result.getLeaveDate().substring(6, 8);
            mes_ida_text = result.getLeaveDate().substring(4, 6);

            // A single flight means a one-way result, so both return sections are hidden;
            // otherwise the second flight fills them.
            if (result.getFlights().size() < 2) {
                holder.layou_volta1.setVisibility(View.GONE);
                holder.layou_volta2.setVisibility(View.GONE);

            } else {
                holder.layou_volta1.setVisibility(View.VISIBLE);
                holder.layou_volta2.setVisibility(View.VISIBLE);
                Flights fligh_back = result.getFlights().get(1);
                String dia_volta_text = result.getReturnDate().substring(6, 8);
                String mes_volta_text = result.getReturnDate().substring(4, 6);
                holder.dia_volta.setText(dia_volta_text);
                holder.mes_volta.setText(CalendarUtils.getMonthOfDateShort(mes_volta_text, activity));
                holder.aeroporto_volta_leave.setText(fligh_back.getDepAirport());
                holder.aeroporto_volta_return.setText(fligh_back.getArrAirport());
                // With exactly one time pair holding both departure and arrival, the exact times
                // and a stop badge are shown. Otherwise the row shows the number of time options
                // through the TimeKey format string.
                if (fligh_back.getDepAndArrTimes().size() == 1 && fligh_back.getDepAndArrTimes().get(0).length > 1) {
                    holder.ida_horarios.setVisibility(View.VISIBLE);
                    holder.horario_volta_leave.setText(fligh_back.getDepAndArrTimes().get(0)[0]);
                    holder.horario_volta_return.setText(fligh_back.getDepAndArrTimes().get(0)[1]);
                    holder.volta_horarios_varios.setVisibility(View.GONE);
                    // Zero or fewer stops shows the direct-flight icon with no text; any positive
                    // count is written over the stops icon.
                    if (fligh_back.getStops() <= 0) {
                        holder.stop_volta.setText("");
                        holder.stop_volta.setBackgroundResource(R.drawable.passagens_ofertas_icone_direto402x);
                    } else {
                        holder.stop_volta.setText("" + fligh_back.getStops());
                        holder.stop_volta.setBackgroundResource(R.drawable.passagens_ofertas_icone_paradas402x);
                    }
                } else {
                    holder.layou_volta2.setVisibility(View.GONE);
                    holder.volta_horarios_varios.setVisibility(View.VISIBLE);
                    holder.volta_horarios_varios_text.setText(String.format(activity.getString(R.string.TimeKey), fligh_back.getDepAndArrTimes().size()));
                }
            }
            // The outbound flight follows the same rule: one complete time pair shows times and a
            // stop badge, and anything else shows the option count.
            if (main_flight.getDepAndArrTimes().size() == 1 && main_flight.getDepAndArrTimes().get(0).length > 1) {
                holder.ida_horarios.setVisibility(View.VISIBLE);
                holder.horario_ida_leave.setText(main_flight.getDepAndArrTimes().get(0)[0]);
                holder.horario_ida_return.setText(main_flight.getDepAndArrTimes().get(0)[1]);
                holder.ida_horarios_varios.setVisibility(View.GONE);
                if (main_flight.getStops() <= 0) {
                    holder.stop_ida.setText("");
                    holder.stop_ida.setBackgroundResource(R.drawable.passagens_ofertas_icone_direto402x);
                } else {
                    holder.stop_ida.setText("" + main_flight.getStops());
                    holder.stop_ida.setBackgroundResource(R.drawable.passagens_ofertas_icone_paradas402x);
                }
            } else {
                holder.ida_horarios.setVisibility(View.GONE);
                holder.ida_horarios_varios.setVisibility(View.VISIBLE);
                holder.ida_horarios_varios_text.setText(String.format(activity.getString(R.string.TimeKey), main_flight.getDepAndArrTimes().size()));
            }


            holder.dia_ida.setText(dia_ida_text);
            holder.mes_ida.setText(CalendarUtils.getMonthOfDateShort(mes_ida_text, activity));

            holder.preco_reais.setText(tempValor);
            holder.preco_centavos.setText("," + tempMoeda);
            holder.aeroporto_ida_leave.setText(main_flight.getDepAirport());
            holder.aeroporto_ida_return.setText(main_flight.getArrAirport());
            holder.webservice.setText((result.getWebServiceId()).toUpperCase());

            // The airline logo is read from the app assets at airlines/<airline code>.png.
            String mDrawableName = "airlines/" + main_flight.getAirline() + ".png";
            holder.logo_empresa.setImageBitmap(AssertUtil.getBitmapFromAsset(activity, mDrawableName));

        }
        return convertView;
    }


    /**
     * Online means an active network exists and reports itself connected; no active network counts
     * as offline.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null) && (netInfo.isConnected());
    }

    public void setCompleteLoading(boolean completeLoading) {
        this.completeLoading = completeLoading;
    }

    public boolean isCompleteLoading() {
        return completeLoading;
    }

    public void setSearchFailed(boolean searchFailed) {
        this.searchFailed = searchFailed;
    }

    /**
     * Orders results by ascending price and is used by the sort in performFiltering; equal prices
     * compare as 0, so their relative order is left to the sort.
     */
    @Override
    public int compare(Result lhs, Result rhs) {
        int returnVal = 0;
        if (lhs.getPrice() < rhs.getPrice()) {
            returnVal = -1;
        } else if (lhs.getPrice() > rhs.getPrice()) {
            returnVal = 1;
        } else if (lhs.getPrice() == rhs.getPrice()) {
            returnVal = 0;
        }
        return returnVal;
    }

    private boolean checkVooDireto(Flights flights) {
        // Passes every flight when the direct-only setting is off; otherwise only flights with
        // zero or fewer stops pass.
        return !filtrosConfiguration.isSomenteVoosDiretos() || flights.getStops() <= 0;
    }

    /**
     * Each departure and arrival time is parsed as HH:mm into a cleared calendar, and the method
     * returns true at the first time strictly inside the window. Example: window 06:00–12:00 with
     * times 05:30 and 11:00 passes on 11:00, while a time of exactly 06:00 would not. A bad time
     * string throws ParseException to the caller.
     */
    private boolean checkTimeFlitgh(Flights flights, Calendar startFilter, Calendar endFilter) throws ParseException {
        for (String[] times : flights.getDepAndArrTimes()) {
            for (String time : times) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                Calendar data = Calendar.getInstance();
                CalendarUtils.clear(data);
                data.setTime(simpleDateFormat.parse(time));
                if (data.after(startFilter) && data.before(endFilter)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each airport code is read as a preference key that defaults to true, so a flight is rejected
     * only when its departure or arrival airport has been stored as false.
     */
    private boolean checkAirport(Flights flights) {
        // os aeroportos selecionados devem ser iguais a sim, o padrao é true
        return
                sharePreferenceTemplate.getBoolean(flights.getDepAirport(), true)
                        &&
                        sharePreferenceTemplate.getBoolean(flights.getArrAirport(), true);
    }

    /**
     * Flight times are parsed, and can throw, only when the time window is on.
     */
    private boolean validateFlight(Flights flights, Calendar startFilter, Calendar endFilter, boolean filterTime) throws ParseException {
        // The checks short-circuit left to right: a rejected airport skips the time parsing
        // entirely.
        return checkAirport(flights) && (!filterTime || checkTimeFlitgh(flights, startFilter, endFilter)) && checkVooDireto(flights);
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new Filter object, so every setBuscaPrecos call starts its own
        // filtering request.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<Result> resultListFiltrada = new ArrayList<Result>();
                // Iterates a copy of the raw list rather than the field itself, since this runs
                // off the UI thread.
                List<Result> lista = new ArrayList<Result>(buscaPrecosResults);
                Calendar startFilterMain;
                Calendar endFilterMain;
                Calendar returnBeginFilter;
                Calendar returnEndFilter;
                for (Result result : lista) {
                    // A ParseException from the saved bounds or from a flight time checked against
                    // a window leaves this result out.
                    try {
                        // The window bounds are parsed again for every result, so a malformed
                        // saved bound throws for each one and every result is left out.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                        startFilterMain = CalendarUtils.getCleanCalendar();
                        endFilterMain = CalendarUtils.getCleanCalendar();
                        startFilterMain.setTime(simpleDateFormat.parse(filtrosConfiguration.getLeaveBeginTime()));
                        endFilterMain.setTime(simpleDateFormat.parse(filtrosConfiguration.getLeavenEndTime()));
                        // The outbound window is active only when neither bound is "00:00"; for
                        // example 00:00–18:00 turns time filtering off for the outbound leg.
                        boolean filterMaintime = !"00:00".equals(filtrosConfiguration.getLeaveBeginTime()) && !"00:00".equals(filtrosConfiguration.getLeavenEndTime());

                        Flights mainFlight = result.getFlights().get(0);
                        if (validateFlight(mainFlight, startFilterMain, endFilterMain, filterMaintime)) {
                            // A round trip needs its return flight to pass with the separate
                            // return window; a one-way result is kept after its outbound flight
                            // passes.
                            if (result.getFlights().size() > 1) {
                                returnBeginFilter = CalendarUtils.getCleanCalendar();
                                returnEndFilter = CalendarUtils.getCleanCalendar();
                                returnBeginFilter.setTime(simpleDateFormat.parse(filtrosConfiguration.getReturnBeginTime()));
                                returnEndFilter.setTime(simpleDateFormat.parse(filtrosConfiguration.getReturnEndTime()));
                                boolean returnFilterTime = !"00:00".equals(filtrosConfiguration.getReturnBeginTime()) && !"00:00".equals(filtrosConfiguration.getReturnEndTime());

                                Flights returnFlight = result.getFlights().get(1);
                                if (validateFlight(returnFlight, returnBeginFilter, returnEndFilter, returnFilterTime)) {
                                    resultListFiltrada.add(result);
                                }
                            } else {
                                resultListFiltrada.add(result);
                            }
                        }
                    } catch (ParseException e) {
                        // nothing to do
                    }
                }
                // Sorts the kept results by ascending price using compare from this adapter.
                Collections.sort(resultListFiltrada, BuscaPassagemAdapter.this);
                FilterResults filterResults = new FilterResults();
                filterResults.values = resultListFiltrada;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always sets values, so the fallback is used only if delivered
                // results lack them. In that case the raw list object itself becomes the row
                // source, unfiltered and unsorted.
                if (results.values != null) {
                    setBuscaPrecosResultsFiltrada((List<Result>) results.values);
                } else {
                    setBuscaPrecosResultsFiltrada(buscaPrecosResults);
                }
            }
        };
    }
}
