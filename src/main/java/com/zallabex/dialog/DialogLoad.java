/*
 * Shows an untitled loading dialog built from custom_dialog_load with the myBackgroundStyle theme,
 * and lets the caller close it later through the same instance.
 */
package com.zallabex.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zallabex.R;

public class DialogLoad {
	private Context context;
	private ImageView logo;
	private Button bttnConfigura, bttnCancela;
	/**
	 * dismissDialog closes the dialog this instance showed last. Calling it before dialog() has
	 * run throws NullPointerException.
	 */
	private Dialog dialog;

	public DialogLoad(Context context){
		this.context = context;
	}

	public void dialog(Activity activity) {

		dialog = new Dialog(activity, R.style.myBackgroundStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Touching outside does not close it, so it stays up until dismissDialog runs or the user
		// presses back.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(R.layout.custom_dialog_load);
		dialog.show();

	}

	public void dismissDialog() {
		dialog.dismiss();
	}

}
