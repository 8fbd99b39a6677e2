package com.zallabex.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zallabex.delegate.Zallabex;

/**
 * Button that applies Zallabex.typefaceDosisRegular in every constructor. In the layout editor
 * preview (isInEditMode) the default font is kept.
 */
public class DosisRegularButton extends Button 
{
	public DosisRegularButton(Context context) 
	{
		super(context);
		if (!isInEditMode()) setFont();
	}

	public DosisRegularButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (!isInEditMode()) setFont();
	}

	public DosisRegularButton(Context context, AttributeSet attrs, int defStyle) 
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
