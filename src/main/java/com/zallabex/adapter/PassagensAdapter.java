/*
 * Feeds a sectioned list with two sections, each reporting as many rows as the MPrecos list holds.
 * Only section 0 draws real content: one promotion row per entry, showing the place, the price
 * split into whole and cents parts, the month and an alternating background. Section 1 rows and
 * every section header inflate the empty layout. A new view is inflated on every call.
 */
package com.zallabex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallabex.R;
import com.zallabex.componente.SectionAdapter;
import com.zallabex.pojo.MPrecos;

import java.util.List;

public class PassagensAdapter extends SectionAdapter {
    private Activity activity;
    private String[] promocao = new String[]{"RIO DE JANEIRO", "FLORIANÓPOLIS", "SANTIAGO DO CHILE"};
    private String[] valor = new String[]{"R$ 180,00", "R$ 222,00", "R$ 640,00"};
    private List<MPrecos> mPrecosList;

    public PassagensAdapter(Activity act, List<MPrecos> mPrecosList) {
        this.activity = act;
        this.mPrecosList = mPrecosList;
    }

    @Override
    public int numberOfSections() {
        return 2;
    }

    @Override
    public int numberOfRows(int section) {
        // Both sections report the same row count, so section 1 yields one empty row per price
        // entry.
        return mPrecosList.size();
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        // convertView is never reused; each call inflates a new view.
        View view = null;
        if (section == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_listview_promocao, null);

            TextView promocao_titulo = (TextView) view.findViewById(R.id.item_promocao);
            TextView promocao_moeda = (TextView) view.findViewById(R.id.item_promocao_moeda);
            TextView promocao_valor = (TextView) view.findViewById(R.id.item_promocao_valor);
            TextView promocao_centavos = (TextView) view.findViewById(R.id.item_promocao_centavos);
            TextView promocao_mes = (TextView) view.findViewById(R.id.item_promocao_mes);
            RelativeLayout promocao_bg = (RelativeLayout) view.findViewById(R.id.item_promocao_bg);

            MPrecos mPrecos = mPrecosList.get(row);

            String tempValor;
            String tempMoeda;

            // The price string is split at the first comma, or otherwise the first dot; no
            // separator gives "00" cents. Example: "180,5" becomes "180" and "5", and the row then
            // shows "180" and ",50". No thousands separator is added to the whole part.
            String valor = mPrecos.getValor();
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
            if (tempMoeda.length() == 1)
                tempMoeda += "0";

            promocao_titulo.setText(mPrecos.getLocal());
            promocao_moeda.setText("R$");
            promocao_valor.setText(tempValor);
            promocao_centavos.setText("," + tempMoeda);
            promocao_mes.setText(mPrecos.getMes());

            // Even rows get branco and odd rows get branco2, so the background alternates down the
            // section.
            if (row % 2 == 0) {
                promocao_bg.setBackgroundColor(activity.getResources().getColor(R.color.branco));
            } else {
                promocao_bg.setBackgroundColor(activity.getResources().getColor(R.color.branco2));
            }
        } else {
            // Rows outside section 0 are blank placeholders.
            view = LayoutInflater.from(activity).inflate(R.layout.empty, null);
        }
        return view;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.empty, null);
        return view;
    }

    @Override
    public Object getRowItem(int section, int row) {
        // Section 1 rows have no backing item and return null.
        return section == 0 ? mPrecosList.get(row) : null;
    }
}
