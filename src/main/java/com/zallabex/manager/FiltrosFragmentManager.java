/*
 * Keeps the filter screen and the stored FiltrosConfiguration in step. On construction it loads
 * the saved direct-flights flag, passenger counts and four time limits into the layout manager.
 * After that, each change method updates the view first and the configuration second, while the
 * time getters read only the configuration. clearFiltros resets every value through those same
 * change methods and finally drops the saved airport selections.
 */
package com.zallabex.manager;

import com.zallabex.configuracoes.FiltrosConfiguration;
import com.zallabex.fragment.FiltrosFragment;
import com.zallabex.manager.interfaces.IFiltrosFragmentLayoutManager;
import com.zallabex.manager.interfaces.IFiltrosFragmentManager;

public class FiltrosFragmentManager implements IFiltrosFragmentManager {

	private FiltrosConfiguration filtrosConfiguration;
	private IFiltrosFragmentLayoutManager layoutManager;
	private FiltrosFragment fragment;

	public FiltrosFragmentManager(FiltrosFragment fragment,
			IFiltrosFragmentLayoutManager layoutManager) {
		this.layoutManager = layoutManager;
		this.fragment = fragment;
		initManager();
	}

	private void initManager() {
		// The configuration must exist before configFields, which reads every value from it.
		filtrosConfiguration = new FiltrosConfiguration(this.fragment.getActivity());
		configFields();
	}

	private void configFields() {
		this.layoutManager.setSomenteVoosCheck(this.filtrosConfiguration
				.isSomenteVoosDiretos());
		this.layoutManager.setAdultCounter(this.filtrosConfiguration
				.getQuantidadeAdultos());
		this.layoutManager.setChildCounter(this.filtrosConfiguration
				.getQuantidadeCriancas());
		this.layoutManager.setBabiesCounter(this.filtrosConfiguration
				.getQuantidadeBebes());

		this.layoutManager.changeLeaveTimeBegin(this.filtrosConfiguration
				.getLeaveBeginTime());
		this.layoutManager.changeLeaveTimeEnd(this.filtrosConfiguration
				.getLeavenEndTime());

		this.layoutManager.changeReturnTimeBegin(this.filtrosConfiguration
				.getReturnBeginTime());
		this.layoutManager.changeReturnTimeEnd(this.filtrosConfiguration
				.getReturnEndTime());

	}

	@Override
	public void clearFiltros() {

		// Defaults are one adult, no children or babies, all four times at 00:00, and direct
		// flights off.
		this.changeAdultCount(1);
		this.changeChildCount(0);
		this.changeBabiesCount(0);

		this.changeLeaveTimeBegin("00:00");
		this.changeLeaveTimeEnd("00:00");

		this.changeReturnTimeBegin("00:00");
		this.changeReturnTimeEnd("00:00");

		this.layoutManager.setSomenteVoosCheck(false);

		// The flag is read back from the view, so the stored value matches what is shown.
		this.filtrosConfiguration.setSomenteVoosDiretos(this.layoutManager
				.isSomenteVoos());

		this.layoutManager.clearAllFiltersSavedOnSharePreference();
	}

	/**
	 * A count of zero or less is ignored, leaving both view and configuration unchanged; passing 0
	 * keeps the previous adult count.
	 */
	@Override
	public void changeAdultCount(int count) {
		// nunca pode ser zero
		if (count > 0) {
			this.layoutManager.setAdultCounter(count);
			this.filtrosConfiguration.setQuantidadeAdultos(count);
		}

	}

	@Override
	public void changeChildCount(int count) {
		// Children and babies accept any count here, including zero; no range is checked.
		this.layoutManager.setChildCounter(count);
		this.filtrosConfiguration.setQuantidadeCriancas(count);
	}

	@Override
	public void changeBabiesCount(int count) {
		this.layoutManager.setBabiesCounter(count);
		this.filtrosConfiguration.setQuantidadeBebes(count);

	}

	@Override
	public void toggleSomenteVoosCheck() {
		this.layoutManager.toggleSomenteVoosCheck();
		this.filtrosConfiguration.setSomenteVoosDiretos(this.layoutManager
				.isSomenteVoos());
	}

	@Override
	public String getLeaveTimeBegin() {
		// Time values are read from the configuration, not from the text views.
		return this.filtrosConfiguration.getLeaveBeginTime();
	}

	@Override
	public String getLeaveTimeEnd() {
		return this.filtrosConfiguration.getLeavenEndTime();
	}

	@Override
	public String getReturnTimeBegin() {
		return this.filtrosConfiguration.getReturnBeginTime();
	}

	@Override
	public String getReturnTimeEnd() {
		return this.filtrosConfiguration.getReturnEndTime();
	}

	@Override
	public void changeLeaveTimeBegin(String newLeaveTimeBegin) {
		this.layoutManager.changeLeaveTimeBegin(newLeaveTimeBegin);
		this.filtrosConfiguration.setLeaveBeginTime(newLeaveTimeBegin);
	}

	@Override
	public void changeLeaveTimeEnd(String newLeaveTimeEnd) {
		this.layoutManager.changeLeaveTimeEnd(newLeaveTimeEnd);
		this.filtrosConfiguration.setLeavenEndTime(newLeaveTimeEnd);
	}

	@Override
	public void changeReturnTimeBegin(String newReturnTimeBegin) {
		this.layoutManager.changeReturnTimeBegin(newReturnTimeBegin);
		this.filtrosConfiguration.setReturnBeginTime(newReturnTimeBegin);
	}

	@Override
	public void changeReturnTimeEnd(String newReturnTimeEnd) {
		this.layoutManager.changeReturnTimeEnd(newReturnTimeEnd);
		this.filtrosConfiguration.setReturnEndTime(newReturnTimeEnd);
	}

}
