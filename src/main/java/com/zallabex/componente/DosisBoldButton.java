package com.zallabex.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.zallabex.delegate.Zallabex;

/**
 * Button that applies Zallabex.typefaceDosisBold in every constructor. The layout editor preview,
 * where isInEditMode is true, keeps the default font.
 */
public class DosisBoldButton extends Button 
{
	public DosisBoldButton(Context context) 
	{
		super(context);
		if (!isInEditMode()) setFont();
	}

	public DosisBoldButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (!isInEditMode()) setFont();
	}

	public DosisBoldButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		if (!isInEditMode()) setFont();
	}

	private void setFont()
	{
		if (!isInEditMode())
		{
			setTypeface(Zallabex.typefaceDosisBold);	
		}
	}
}
