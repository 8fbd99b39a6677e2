package com.zallabex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.Localizacao;
import com.zallabex.R;
import com.zallabex.Util.CSVReader;
import com.zallabex.adapter.LocalizacaoAdapter;
import com.zallabex.delegate.Zallabex;
import com.zallabex.manager.CidadesAeroportosManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Lets the user pick a city or airport and returns it to the calling activity through setResult.
 * The result code is 100 when tipo is 0 and 101 otherwise, with the extras "airport" and "city".
 */
public class LocalizacaoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private AsyncTask asyncTaskTextChange;
	private ArrayList<String> arrayList;
	private Context context;
	private static final String ARG_SECTION_NUMBER = "section_number";
	private LocalizacaoAdapter localizacaoAdapter;
	private ListView listViewLocalizacao;
	private EditText searchBusca;
	private int tipo = 0;
	private ProgressBar progressBar;

	/**
	 * sectionNumber becomes tipo in onCreateView, which picks the result code sent back in
	 * onItemClick.
	 */
	public static LocalizacaoFragment newInstance(int sectionNumber, Context ctx) {
		LocalizacaoFragment fragment = new LocalizacaoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public LocalizacaoFragment() {
		arrayList = new ArrayList<String>();
		tipo = 0;
	}

	@Override
	public void onStart() {
		super.onStart();
		Tracker easyTracker = EasyTracker.getInstance(getActivity());
		easyTracker.set("&cd", "BUSCA_CIDADE_AEROPORTOS");
		easyTracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling here means a search still running when the screen pauses never reaches
		// onPostExecute, because AsyncTask calls onCancelled instead.
		if (asyncTaskTextChange != null && !asyncTaskTextChange.isCancelled())
			asyncTaskTextChange.cancel(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_localizacao,
				container, false);
		listViewLocalizacao = (ListView) rootView
				.findViewById(R.id.listview_origem_comuns);
		searchBusca = (EditText) rootView.findViewById(R.id.search_busca);
		progressBar = (ProgressBar) rootView
				.findViewById(R.id.progressLoading);

		// Without arguments tipo stays 0, so the selection is returned as an origin (code 100).
		if (getArguments() != null
				&& getArguments().containsKey(ARG_SECTION_NUMBER)) {
			tipo = getArguments().getInt(ARG_SECTION_NUMBER, 0);
		}

		listViewLocalizacao.setOnItemClickListener(this);

		progressBar.setVisibility(View.GONE);
		listViewLocalizacao.setVisibility(View.VISIBLE);

		/**
		 * Busca com auto complete na editText search_busca
		 */
		searchBusca.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				// Searching starts at three characters. One or two characters leave the current
				// list as it is, and clearing the field restores the full list.
				if (s.toString().length() >= 3) {
					/**
					 * Cancela o Asynctask caso tenha chamada pra montar a lista
					 */
					if (asyncTaskTextChange != null
							&& !asyncTaskTextChange.isCancelled())
						asyncTaskTextChange.cancel(true);

					// The earlier task is cancelled first so that a slower, older search cannot
					// set its adapter on the list after the latest one.
					asyncTaskTextChange = new AsyncTask() {

						@Override
						protected void onPreExecute() {
							// The host activity must be a Localizacao, or these casts fail.
							super.onPreExecute();
							((Localizacao) getActivity()).showProgressBar();
						}

						@Override
						protected Object doInBackground(Object... params) {
							// Runs off the UI thread. s is read here, when the task runs, not when
							// it was created.
							return new LocalizacaoAdapter(
									getActivity(), CidadesAeroportosManager
											.searchRegion(
													s.toString(),
													Zallabex.zallabexSingleton
															.getArrayCitiesAirportsMerged()));
						}

						@Override
						protected void onPostExecute(Object result) {
							super.onPostExecute(result);
							// The fragment may have been detached while the search ran, so the
							// list is only updated while an activity is still attached.
							if (getActivity() != null
									&& listViewLocalizacao != null) {
								((Localizacao) getActivity()).hideProgressBar();
								localizacaoAdapter = (LocalizacaoAdapter) result;
								listViewLocalizacao
										.setAdapter(localizacaoAdapter);
							}
						}
					};
					asyncTaskTextChange.execute();

				} else if (s.toString().length() == 0) {
					// The empty-field case builds the full list synchronously on the UI thread,
					// with no progress bar.
					localizacaoAdapter = new LocalizacaoAdapter(getActivity(),
							Zallabex.zallabexSingleton.getArrayCitiesAirportsMerged());
					listViewLocalizacao.setAdapter(localizacaoAdapter);
				}
			}
		});

		loadRegionsAsync();
		return rootView;
	}

	/**
	 * Faz a montagem da lista e carrega o layout de busca por cidade
	 */
	private void loadRegionsAsync() {
		progressBar.setVisibility(View.GONE);
		listViewLocalizacao.setVisibility(View.VISIBLE);

		localizacaoAdapter = new LocalizacaoAdapter(getActivity(),
				Zallabex.zallabexSingleton.getArrayCitiesAirportsMerged());
		listViewLocalizacao.setAdapter(localizacaoAdapter);
	}

	/**
	 * Busca a lista do CSV e compara com a palavra que está sendo digitada
	 * passando como parametro "termo" e popula a lista "Zallabex.listCity" com
	 * os itens encontrados
	 * 
	 * @param termo
	 *            : parametro enviado para a função que busca os dados no
	 *            arquivo CSV "cities"
	 */
	private void searchBuscaCSV(String termo) {
		ArrayList<String> list = new ArrayList<String>();
		list = loadRegion();

		// inicia a lista principal para evitar erro de lista vazia ou com dados
		// de buscas anteriores
		ArrayList<String> listSearch = new ArrayList<String>();

		for (int i = 0; i < list.size(); i++) {
			/*
			 * "indexOf" retorna -1 quando o "termo" digitado no campo busca
			 * não existe na linha "list.get(i)"
			 */
			if (list.get(i).indexOf(termo) != -1)
				listSearch.add(list.get(i));
		}
		Zallabex.listCity = listSearch;
	}

	/**
	 * Responsavel por buscar o nome e Aeroporto de cada cidade retirado do
	 * arquivo CSV "cities.csv"
	 * 
	 * @return lista com as regiões lidas do arquivo
	 */
	private ArrayList<String> loadRegion() {
		arrayList = new ArrayList<String>();
		try {
			/** Inicia a classe CSVReader que opera o arquivo CSV */
			CSVReader reader;

			/** Nome do arquivo a ser aberto */
			String url = "cities.csv";

			/**
			 * Abre o InputStream com o método "open" o parametro passado é da
			 * variável de string "url" passado acima
			 */
			InputStream csvStream = context.getAssets().open(url);

			/** Leitura do CSV */
			InputStreamReader csvStreamReader = new InputStreamReader(csvStream);

			/** Formando o Objeto que irá armazenar nossos dados do arquivo */
			reader = new CSVReader(csvStreamReader);

			/** Criada uma variável que irá nos auxiliar a guardar a linha exata */
			String[] line;

			/** Inicia o laço para procurar até sua linha nula */
			while ((line = reader.readNext()) != null) {
				/** Junta os valores das células 0, 2 e 1 */
				String region = line[0] + ", " + line[2]
						+ ", " + line[1];

				/** Adiciona na lista */
				arrayList.add(region);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// This is false while no adapter has been built, so a click is then ignored.
		if (localizacaoAdapter instanceof LocalizacaoAdapter) {
			// position indexes getListSearch(), so that list must be the one shown. Each entry
			// needs at least one comma, or reading line[1] throws. For example, "GRU, Sao Paulo"
			// gives airport "GRU" and city " Sao Paulo", with the leading space kept.
			String[] line = localizacaoAdapter.getListSearch().get(position).split(",");
			String airport = line[0];
			String city = line[1];

			int rt = 0;
			Intent it = new Intent();
			it.putExtra("airport", airport);
			it.putExtra("city", city);

			// These codes must match the ones PassagemFragment.onActivityResult checks.
			if (tipo == 0)
				rt = 100; // "origem"
			else
				rt = 101; // "destino"

			getActivity().setResult(rt, it);
			getActivity().finish();
		}

	}

}
