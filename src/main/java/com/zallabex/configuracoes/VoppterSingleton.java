package com.zallabex.configuracoes;

import com.zallabex.pojo.ZallabexServicos;

import java.util.ArrayList;
import java.util.List;

/**
 * What the splash loads once for the whole app: the merged cities and airports list and the search
 * services.
 */
public class VoppterSingleton {

	private static VoppterSingleton instance;

	private List<String> arrayCitiesAirportsMerged = new ArrayList<String>();
	private List<ZallabexServicos> zallabexServicos = new ArrayList<ZallabexServicos>();

	private VoppterSingleton() {
	}

	public static synchronized VoppterSingleton getInstance() {
		if (instance == null) {
			instance = new VoppterSingleton();
		}
		return instance;
	}

	public List<String> getArrayCitiesAirportsMerged() {
		return arrayCitiesAirportsMerged;
	}

	public void setArrayCitiesAirportsMerged(List<String> arrayCitiesAirportsMerged) {
		this.arrayCitiesAirportsMerged = arrayCitiesAirportsMerged;
	}

	/**
	 * A service loaded again replaces the one held under the same id, so a second load adds no
	 * duplicates.
	 */
	public synchronized void addZallabexServicos(List<ZallabexServicos> servicos) {
		for (ZallabexServicos servico : servicos) {
			for (int i = zallabexServicos.size() - 1; i >= 0; i--) {
				if (zallabexServicos.get(i).getWebServiceId().equals(servico.getWebServiceId())) {
					zallabexServicos.remove(i);
				}
			}
			zallabexServicos.add(servico);
		}
	}

	public synchronized List<ZallabexServicos> getZallabexServicos() {
		return new ArrayList<ZallabexServicos>(zallabexServicos);
	}
}
