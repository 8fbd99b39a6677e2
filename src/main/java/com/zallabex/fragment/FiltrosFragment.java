/*
 * Filter screen fragment that routes clicks, passenger counter changes and time picks to an
 * IFiltrosFragmentManager, which reads and changes the filter values. An
 * IFiltrosFragmentLayoutManager owns the views. All time editing uses one shared
 * TimePickerFragment: showTimePickerDialog records which field is being edited in
 * currentTimerPicker, and onTimeSet uses that tag to pick the manager setter. Each start sends a
 * FILTROS screen view to Google Analytics.
 */
package com.zallabex.fragment;

import android.app.TimePickerDialog.OnTimeSetListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.zallabex.R;
import com.zallabex.componente.PassagerCountComponent.AddSubComponentChagens;
import com.zallabex.manager.FiltrosFragmentLayoutManager;
import com.zallabex.manager.FiltrosFragmentManager;
import com.zallabex.manager.interfaces.IFiltrosFragmentLayoutManager;
import com.zallabex.manager.interfaces.IFiltrosFragmentManager;

public class FiltrosFragment extends Fragment implements OnClickListener, AddSubComponentChagens, OnTimeSetListener {
	private IFiltrosFragmentManager manager;

	private IFiltrosFragmentLayoutManager layoutManager;

	private String currentTimerPicker;


	/**
	 * One picker instance is reused for all four time fields; its listener is set in onCreateView.
	 */
	private TimePickerFragment timePickerFragment = new TimePickerFragment();

	public static FiltrosFragment newInstance() {
		return new FiltrosFragment();
	}

	public FiltrosFragment() {
	}

	@Override
	public void onStart() {
		super.onStart();
		// Get tracker.
		Tracker tracker = EasyTracker.getInstance(getActivity());
		tracker.set("&cd", "FILTROS");
		// Send a screen view.
		tracker.send(MapBuilder.createAppView().build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_filtros, container, false);
		layoutManager  = new FiltrosFragmentLayoutManager(rootView, this);
		manager = new FiltrosFragmentManager(this, layoutManager);
		timePickerFragment.setOnTimeSetListener(this);
		return rootView;
	}


	public void clearFiltros(){
		manager.clearFiltros();
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){
		case R.id.done:
			// Done closes the whole hosting activity, not just this fragment.
			getActivity().finish();
			break;
		case R.id.somenteVoosCheck:
			manager.toggleSomenteVoosCheck();
			break;
		case R.id.leaveTimeBegin:
			showTimePickerDialog("leaveTimeBegin",
					manager.getLeaveTimeBegin());
			break;
		case R.id.leaveTimeEnd:
			showTimePickerDialog("leaveTimeEnd", manager.getLeaveTimeEnd());
			break;
		case R.id.returnTimeBegin:

			showTimePickerDialog("returnTimeBegin",
					manager.getReturnTimeBegin());

			break;
		case R.id.returnTimeEnd:
			showTimePickerDialog("returnTimeEnd", manager.getReturnTimeEnd());
			break;
		case R.id.clear:
			clearFiltros();
			break;


		}

	}

	@Override
	public void CountChanged(View PassagerCountComponent, int count) {
		// Counters are matched with equals against the layout manager's views; a view that matches
		// none is ignored.
		if(PassagerCountComponent.equals(layoutManager.getAdultCounter())){
			manager.changeAdultCount(count);
		}else if(PassagerCountComponent.equals(layoutManager.getChildCounter())){

			manager.changeChildCount(count);
		}else if(PassagerCountComponent.equals(layoutManager.getBabiesCounter())){

			manager.changeBabiesCount(count);
		}

	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Zero-pads both parts, so 7 and 5 become 07:05. This is the same hours:minutes shape that
		// showTimePickerDialog later splits on the colon.
		final String time = String.format("%02d:%02d", hourOfDay, minute);
		// Putting the literal first avoids a NullPointerException when no picker has been opened
		// yet.
		if("leaveTimeBegin".equals(this.currentTimerPicker)){
			manager.changeLeaveTimeBegin(time);
		}else if("leaveTimeEnd".equals(this.currentTimerPicker)){
			manager.changeLeaveTimeEnd(time);
		}else if("returnTimeBegin".equals(this.currentTimerPicker)){
			manager.changeReturnTimeBegin(time);
		}else if("returnTimeEnd".equals(this.currentTimerPicker)){
			manager.changeReturnTimeEnd(time);
		}
	}

	private void showTimePickerDialog(String tag, String timeDefault) {
		// timeDefault must hold integer hours and minutes around a colon, so 08:30 gives 8 and 30.
		// A value with no colon or with non-digit parts throws.
		Integer horas = Integer.parseInt(timeDefault.split(":")[0]);
		Integer minutos = Integer.parseInt(timeDefault.split(":")[1]);
		// The tag is stored before show so onTimeSet knows which field to change; the same tag
		// also names the shown fragment.
		this.currentTimerPicker = tag;
		timePickerFragment.setHour(horas);
		timePickerFragment.setMinute(minutos);
		timePickerFragment.show(getActivity().getSupportFragmentManager(),
				tag);

	}



}
