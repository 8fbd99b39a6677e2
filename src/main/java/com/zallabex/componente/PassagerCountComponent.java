/*
 * Compound counter view: it inflates add_subtract_layout into itself, reads a label text and color
 * from the PassagerCountComponent styleable, and wires a plus and a minus container. A tap on
 * either container changes count, updates the count text and notifies the AddSubComponentChagens
 * listener if one is set. Touch listeners recolor the button glyphs during a press. allowZero sets
 * the floor for decrements: zero when true, one when false. setCount changes the value without
 * notifying the listener.
 */
package com.zallabex.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallabex.R;

public class PassagerCountComponent extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Called after each button-driven change with this view and the new count; setCount does not
	 * call it.
	 */
	public interface AddSubComponentChagens {
		public void CountChanged(View sender , int count);
	}
	
	private TextView countText;
	private int count;
	private AddSubComponentChagens addSubComponentChages;
	private boolean allowZero = true;
	/**
	 * Without an AttributeSet, configView runs with no attributes: no label, the default color.
	 */
	public PassagerCountComponent(Context context) {
		super(context);		
		// inflate must run before configView, because configView looks up label and labelCount
		// among the inflated children.
		inflate(context);
		configView(null, context);
	}
	
	public PassagerCountComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context);
		configView(attrs,context);
	}
	
	public PassagerCountComponent(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);		
		inflate(context);
		configView(attrs, context);
	}
	
	
	private void inflate(Context context){
		LayoutInflater layoutInflater
		  = (LayoutInflater)context
		  .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.add_subtract_layout, this, true);
	}
	
	/**
	 * With null attrs, obtainStyledAttributes yields no values, so the label text is null and both
	 * colors fall back to R.color.cinza.
	 */
	private void configView(AttributeSet attrs ,Context context){
		TypedArray a = context.getTheme().obtainStyledAttributes(
		        attrs,
		        R.styleable.PassagerCountComponent,
		        0, 0);
		
	    try {
	    	TextView label = (TextView) findViewById(R.id.label);
	    	countText = (TextView) findViewById(R.id.labelCount);
	    	
	        // index 0: label text, index 1: label color
	        label.setText(a.getString(0));
	        label.setTextColor(a.getColor(1, getResources().getColor(R.color.cinza)));
	        countText.setTextColor(a.getColor(1, getResources().getColor(R.color.cinza)));
	    } finally {
	        // Recycling in finally returns the TypedArray even if a lookup throws.
	        a.recycle();
	    }
	    
	    onPress();
	}
	
	private void onPress () {
		LinearLayout btn_mais = (LinearLayout) findViewById(R.id.btnAdicionarContainer);
		LinearLayout btn_menos = (LinearLayout) findViewById(R.id.btnSubtrairContainer);
		
		final TextView subtrairBtn = (TextView) findViewById(R.id.subtrairBtn);
		final TextView btnAdicionarBtn = (TextView) findViewById(R.id.btnAdicionarBtn);
		
		btn_mais.setOnClickListener(this);
		btn_menos.setOnClickListener(this);
		
		btn_mais.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// 0 and 1 are MotionEvent.ACTION_DOWN and ACTION_UP: the glyph turns branco while
				// pressed and azul_claro2 on release.
				if (event.getAction() == 0) {
					btnAdicionarBtn.setTextColor(getResources().getColor(R.color.branco));
				} else if (event.getAction() == 1) {
					btnAdicionarBtn.setTextColor(getResources().getColor(R.color.azul_claro2));
				}
				
				// Returning false leaves the event unconsumed, so the container's click listener
				// still gets the tap.
				return false;
			}
		});
		
		btn_menos.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == 0) {
					subtrairBtn.setTextColor(getResources().getColor(R.color.branco));
				} else if (event.getAction() == 1) {
					subtrairBtn.setTextColor(getResources().getColor(R.color.azul_claro2));
				}
				
				return false;
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubtrairContainer:
			// Decrements only above the floor. For example, with allowZero false and count 1 the
			// tap does nothing; with allowZero true, count goes to 0.
			if(count > 1 || (count == 1 && allowZero)){
				count --;
				countText.setText(""+count);
				if(addSubComponentChages != null)
					addSubComponentChages.CountChanged(this,count);
				invalidate();
			}
			
			break;
		case R.id.btnAdicionarContainer:
			count ++;
			countText.setText(""+count);
			if(addSubComponentChages != null)
				addSubComponentChages.CountChanged(this,count);
			invalidate();
			break;
		}
	}
	
	public void setAddSubComponentChages(
			AddSubComponentChagens addSubComponentChages) {
		this.addSubComponentChages = addSubComponentChages;
	}
	
	/**
	 * Sets the value silently: the listener is not told, and any value, even one below the floor,
	 * is taken as given.
	 */
	public void setCount(int count) {
		this.count = count;
		countText.setText(""+count);
		invalidate();
	}
	
	public int getCount() {
		return count;
	}
	
	public AddSubComponentChagens getAddSubComponentChages() {
		return addSubComponentChages;
	}
	
	
	public boolean isAllowZero() {
		return allowZero;
	}
	public void setAllowZero(boolean allowZero) {
		this.allowZero = allowZero;
	}

}
