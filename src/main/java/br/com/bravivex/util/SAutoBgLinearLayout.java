package br.com.bravivex.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A clickable LinearLayout whose background shows only while it is pressed.
 */
public class SAutoBgLinearLayout extends LinearLayout {

	public SAutoBgLinearLayout(Context context) {
		super(context);
		init();
	}

	public SAutoBgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setClickable(true);
		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// mutate keeps the alpha from reaching other views that share the same background.
		if (getBackground() != null) {
			getBackground().mutate().setAlpha(isPressed() ? 255 : 0);
		}
	}
}
