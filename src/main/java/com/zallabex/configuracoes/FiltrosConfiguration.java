package com.zallabex.configuracoes;

import android.content.Context;

import br.com.bravivex.util.SharePreferenceTemplate;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The saved filters. Every getter reads the shared preferences and every setter saves at once, so
 * all instances see the same values. The map of city labels to airport labels is static: it is
 * filled from the results of the current search.
 */
public class FiltrosConfiguration {

	private static final String QUANTIDADE_ADULTOS = "FILTRO_QUANTIDADE_ADULTOS";
	private static final String QUANTIDADE_CRIANCAS = "FILTRO_QUANTIDADE_CRIANCAS";
	private static final String QUANTIDADE_BEBES = "FILTRO_QUANTIDADE_BEBES";
	private static final String LEAVE_BEGIN_TIME = "FILTRO_LEAVE_BEGIN_TIME";
	private static final String LEAVEN_END_TIME = "FILTRO_LEAVEN_END_TIME";
	private static final String RETURN_BEGIN_TIME = "FILTRO_RETURN_BEGIN_TIME";
	private static final String RETURN_END_TIME = "FILTRO_RETURN_END_TIME";
	private static final String SOMENTE_VOOS_DIRETOS = "FILTRO_SOMENTE_VOOS_DIRETOS";

	/** "00:00" in a bound means no time window. */
	private static final String SEM_HORARIO = "00:00";

	private static Map<String, Set<String>> cityAndAirportsMap = new LinkedHashMap<String, Set<String>>();

	private Context context;
	private SharePreferenceTemplate sharePreferenceTemplate;

	public FiltrosConfiguration(Context context) {
		this.context = context;
		this.sharePreferenceTemplate = new SharePreferenceTemplate(context);
	}

	/**
	 * A new template per save: a template keeps every value put on it and writes them all again on
	 * each doSave, which would bring back values that another instance has changed since.
	 */
	private SharePreferenceTemplate salvar() {
		return new SharePreferenceTemplate(context);
	}

	public int getQuantidadeAdultos() {
		return sharePreferenceTemplate.getInt(QUANTIDADE_ADULTOS, 1);
	}

	public void setQuantidadeAdultos(int quantidade) {
		salvar().putInt(QUANTIDADE_ADULTOS, quantidade).doSave();
	}

	public int getQuantidadeCriancas() {
		return sharePreferenceTemplate.getInt(QUANTIDADE_CRIANCAS, 0);
	}

	public void setQuantidadeCriancas(int quantidade) {
		salvar().putInt(QUANTIDADE_CRIANCAS, quantidade).doSave();
	}

	public int getQuantidadeBebes() {
		return sharePreferenceTemplate.getInt(QUANTIDADE_BEBES, 0);
	}

	public void setQuantidadeBebes(int quantidade) {
		salvar().putInt(QUANTIDADE_BEBES, quantidade).doSave();
	}

	public String getLeaveBeginTime() {
		return sharePreferenceTemplate.getString(LEAVE_BEGIN_TIME, SEM_HORARIO);
	}

	public void setLeaveBeginTime(String time) {
		salvar().putString(LEAVE_BEGIN_TIME, time).doSave();
	}

	public String getLeavenEndTime() {
		return sharePreferenceTemplate.getString(LEAVEN_END_TIME, SEM_HORARIO);
	}

	public void setLeavenEndTime(String time) {
		salvar().putString(LEAVEN_END_TIME, time).doSave();
	}

	public String getReturnBeginTime() {
		return sharePreferenceTemplate.getString(RETURN_BEGIN_TIME, SEM_HORARIO);
	}

	public void setReturnBeginTime(String time) {
		salvar().putString(RETURN_BEGIN_TIME, time).doSave();
	}

	public String getReturnEndTime() {
		return sharePreferenceTemplate.getString(RETURN_END_TIME, SEM_HORARIO);
	}

	public void setReturnEndTime(String time) {
		salvar().putString(RETURN_END_TIME, time).doSave();
	}

	public boolean isSomenteVoosDiretos() {
		return sharePreferenceTemplate.getBoolean(SOMENTE_VOOS_DIRETOS, false);
	}

	public void setSomenteVoosDiretos(boolean somenteVoosDiretos) {
		salvar().putBoolean(SOMENTE_VOOS_DIRETOS, somenteVoosDiretos).doSave();
	}

	/**
	 * Keeps the airport under the city as "Name (CODE)", e.g. "Guarulhos (GRU)"; the name comes
	 * from the cities list, and the code stands for it when the list has none.
	 */
	public static void addCityAndAirport(String city, String airport) {
		Set<String> aeroportos = cityAndAirportsMap.get(city);
		if (aeroportos == null) {
			aeroportos = new LinkedHashSet<String>();
			cityAndAirportsMap.put(city, aeroportos);
		}
		aeroportos.add(nomeDoAeroporto(airport) + " (" + airport + ")");
	}

	/** Entries of the cities list are "code,city,airportName,country". */
	private static String nomeDoAeroporto(String airport) {
		for (String cidadeAeroporto : VoppterSingleton.getInstance().getArrayCitiesAirportsMerged()) {
			if (cidadeAeroporto.startsWith(airport + ",")) {
				String[] campos = cidadeAeroporto.split(",");
				if (campos.length > 2 && campos[2].length() > 0) {
					return campos[2];
				}
			}
		}
		return airport;
	}

	public static Map<String, Set<String>> getCityAndAirportsMap() {
		return cityAndAirportsMap;
	}

	public static void clearCityAndAiportsMap() {
		cityAndAirportsMap.clear();
	}
}
