package com.zallabex.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

import com.zallabex.delegate.Zallabex;

/**
 * CheckedTextView that applies Zallabex.typefaceDosisRegular in every constructor. When
 * isInEditMode is true, as in the layout editor preview, the default font stays.
 */
public class DosisRegularCheckTextView extends CheckedTextView 
{
	public DosisRegularCheckTextView(Context context) 
	{
		super(context);
		if (!isInEditMode()) setFont();
	}

	public DosisRegularCheckTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (!isInEditMode()) setFont();
	}

	public DosisRegularCheckTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		if (!isInEditMode()) setFont();
	}

	private void setFont()
	{
		if (!isInEditMode())
		{
			setTypeface(Zallabex.typefaceDosisRegular);	
		}
	}
}
