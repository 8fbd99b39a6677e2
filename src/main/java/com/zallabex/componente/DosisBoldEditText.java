package com.zallabex.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zallabex.delegate.Zallabex;

/**
 * EditText that applies Zallabex.typefaceDosisBold in every constructor. In the layout editor
 * preview (isInEditMode) the default font is kept.
 */
public class DosisBoldEditText extends EditText 
{
	public DosisBoldEditText(Context context) 
	{
		super(context);
		if (!isInEditMode()) setFont();
	}

	public DosisBoldEditText(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		if (!isInEditMode()) setFont();
	}

	public DosisBoldEditText(Context context, AttributeSet attrs, int defStyle) 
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
