/*
 * Exercises the Calendario screen through its MonthView: moving to the next month, tapping day
 * cells, and the chips that list the chosen dates. The TELA, onlyOneDate, date and dates extras
 * set how many dates may be chosen and what is chosen at the start. The results are read back from
 * the shadow's result code and result intent. Dates are placed in the next month so the past-day
 * rule never rejects a tap.
 */
package com.zallabex.cidades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.bravivex.util.CalendarUtils;
import br.com.bravivex.util.FlowLayout;

import com.zallabex.Calendario;
import com.zallabex.R;
import com.zallabex.componente.MonthView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Choosing dates on the calendar screen. */
@RunWith(RobolectricTestRunner.class)
public class CalendarioTest {

	private static Calendario abrir(Intent extras) {
		// In these tests TELA 0 is used for departure dates and 1 for return dates.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Calendario.class).putExtras(extras);
		return Robolectric.buildActivity(Calendario.class, it).setup().get();
	}

	/** The day's cell in the month shown, found by its number. */
	private static View dia(ViewGroup group, int dia) {
		// Searches the view tree depth first and returns the first leaf that is not a Button, has
		// a tag, and shows the day number. It returns null when there is none.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				View found = dia((ViewGroup) child, dia);
				if (found != null) {
					return found;
				}
			} else if (!(child instanceof Button) && child.getTag() != null
					&& ((TextView) child).getText().toString().equals(String.valueOf(dia))) {
				return child;
			}
		}
		return null;
	}

	private static void proximoMes(Calendario screen) {
		// The next-month button is found among the month's touchable views by its label.
		MonthView month = (MonthView) screen.findViewById(R.id.calendar);
		String proximo = screen.getString(R.string.CalendarioProximoMesKey);
		for (View view : month.getTouchables()) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(proximo)) {
				view.performClick();
			}
		}
	}

	private static Calendar proximoMes(int dia) {
		// Sets the given day in the month after the current one, keeping the current time of day.
		// The days used here are at most 21, so no month rolls over.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, 1);
		c.set(Calendar.DAY_OF_MONTH, dia);
		return c;
	}

	private static String chip(FlowLayout chips, int i) {
		// Each chip is a child of the FlowLayout, with its text in the dia view.
		return ((TextView) chips.getChildAt(i).findViewById(R.id.dia)).getText().toString();
	}

	@Test
	public void departureDatesArePickedShownDeselectedAndReturned() {
		Calendario screen = abrir(new Intent().putExtra("TELA", 0));
		MonthView month = (MonthView) screen.findViewById(R.id.calendar);
		FlowLayout chips = (FlowLayout) screen.findViewById(R.id.datas_selecionadas_container);
		assertEquals(screen.getString(R.string.ChooseUpTo4DatesKey),
				((TextView) screen.findViewById(R.id.MaxDates)).getText().toString());

		// Moves to the next month so that every tapped day lies in the future.
		proximoMes(screen);
		dia(month, 10).performClick();
		dia(month, 11).performClick();
		assertEquals(2, chips.getChildCount());
		// Chips appear in tap order, each showing its day and month written out.
		assertEquals(CalendarUtils.getDiaMesEscrito(proximoMes(10), screen), chip(chips, 0));
		assertEquals(CalendarUtils.getDiaMesEscrito(proximoMes(11), screen), chip(chips, 1));

		// Tapping a chip removes its date.
		chips.getChildAt(0).performClick();
		assertEquals(1, chips.getChildCount());
		assertEquals(CalendarUtils.getDiaMesEscrito(proximoMes(11), screen), chip(chips, 0));

		// the deselected day no longer counts: three more make four, a fifth is refused
		dia(month, 12).performClick();
		dia(month, 13).performClick();
		dia(month, 14).performClick();
		dia(month, 15).performClick();
		assertEquals(4, chips.getChildCount());
		dia(month, 13).performClick();
		assertEquals("a tap on a chosen day deselects it", 3, chips.getChildCount());

		// The dates left are 11, 12 and 14: 10 was removed by its chip, 15 was refused as a fifth,
		// and 13 was deselected.
		screen.findViewById(R.id.done).performClick();
		// Done on the departure screen returns result code 102, with the list under dates.
		assertEquals(102, shadowOf(screen).getResultCode());
		List<Calendar> datas = new ArrayList<>(
				(ArrayList<Calendar>) shadowOf(screen).getResultIntent().getSerializableExtra("dates"));
		List<Integer> dias = new ArrayList<>();
		for (Calendar c : datas) {
			// Each returned date is set to midnight.
			assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
			assertEquals(proximoMes(1).get(Calendar.MONTH), c.get(Calendar.MONTH));
			dias.add(c.get(Calendar.DAY_OF_MONTH));
		}
		// The days are sorted so the check does not depend on the list's order.
		Collections.sort(dias);
		assertEquals(Arrays.asList(11, 12, 14), dias);
	}

	@Test
	public void pastDaysAndEarlierMonthsCannotBeChosen() {
		Calendario screen = abrir(new Intent().putExtra("TELA", 0));
		MonthView month = (MonthView) screen.findViewById(R.id.calendar);
		FlowLayout chips = (FlowLayout) screen.findViewById(R.id.datas_selecionadas_container);
		for (View view : month.getTouchables()) {
			// The current month has no previous-month button.
			assertFalse("no previous month before the current one", view instanceof Button
					&& ((Button) view).getText().toString().equals(screen.getString(R.string.CalendarioMesAnteriorKey)));
		}
		int hoje = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Yesterday is in the shown month only when today is not the 1st. Tapping it adds no chip.
		if (hoje > 1) {
			dia(month, hoje - 1).performClick();
			assertEquals(0, chips.getChildCount());
		}
		dia(month, hoje).performClick();
		assertEquals(1, chips.getChildCount());
	}

	@Test
	public void returnScreenCancelsAndTheAlertFormTakesOneDate() {
		Calendario volta = abrir(new Intent().putExtra("TELA", 1));
		// Cancel on the return screen returns 103 with no result intent.
		volta.findViewById(R.id.cancel).performClick();
		assertEquals(103, shadowOf(volta).getResultCode());
		assertNull(shadowOf(volta).getResultIntent());

		Calendar dada = proximoMes(20);
		CalendarUtils.clear(dada);
		// With onlyOneDate the label allows one date, and the given date shows as the starting
		// chip.
		Calendario uma = abrir(new Intent().putExtra("TELA", 0).putExtra("onlyOneDate", true).putExtra("date", dada));
		FlowLayout chips = (FlowLayout) uma.findViewById(R.id.datas_selecionadas_container);
		assertEquals(uma.getString(R.string.ChooseUpTo1DatesKey),
				((TextView) uma.findViewById(R.id.MaxDates)).getText().toString());
		assertEquals(CalendarUtils.getDiaMesEscrito(dada, uma), chip(chips, 0));
		proximoMes(uma);
		MonthView month = (MonthView) uma.findViewById(R.id.calendar);
		// Tapping a second day leaves one chip.
		dia(month, 21).performClick();
		assertEquals("one date only", 1, chips.getChildCount());
		// Whichever way the tap on 21 was handled, tapping 20 and then 21 leaves 21 as the single
		// choice. It is returned under date, not dates.
		dia(month, 20).performClick();
		dia(month, 21).performClick();
		uma.findViewById(R.id.done).performClick();
		assertEquals(102, shadowOf(uma).getResultCode());
		Calendar escolhida = (Calendar) shadowOf(uma).getResultIntent().getSerializableExtra("date");
		assertEquals(21, escolhida.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void chosenDatesOutliveTheScreenBeingRecreated() {
		Calendar dada = proximoMes(20);
		CalendarUtils.clear(dada);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Calendario.class).putExtra("TELA", 0)
				.putExtra("dates", new ArrayList<>(Arrays.asList(dada)));
		ActivityController<Calendario> controller = Robolectric.buildActivity(Calendario.class, it).setup();
		proximoMes(controller.get());
		dia((MonthView) controller.get().findViewById(R.id.calendar), 21).performClick();
		// recreate destroys and rebuilds the activity. Both the given 20 and the tapped 21 must
		// survive it.
		Calendario screen = controller.recreate().get();
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.datas_selecionadas_container)).getChildCount());
		screen.findViewById(R.id.done).performClick();
		List<Integer> dias = new ArrayList<>();
		for (Calendar c : (ArrayList<Calendar>) shadowOf(screen).getResultIntent().getSerializableExtra("dates")) {
			dias.add(c.get(Calendar.DAY_OF_MONTH));
		}
		Collections.sort(dias);
		assertEquals(Arrays.asList(20, 21), dias);
	}
}
