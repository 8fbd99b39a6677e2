/*
 * Holds the splash screen until two events have both happened: a 3000 ms timer started in
 * onCreateView and the load-complete callback from the Zallabex delegate. Each posts a message to
 * the static handler, which sets the matching flag on its thread. Once both flags are set and the
 * fragment is attached, it opens MainActivity with Splash.irParaAlertas and finishes the splash,
 * so the order in which the two events arrive does not matter.
 */
package com.zallabex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallabex.MainActivity;
import com.zallabex.R;
import com.zallabex.Splash;
import com.zallabex.delegate.Zallabex;

public class SplashFragment extends Fragment implements Zallabex.ZallabexDelegateCallBack {
	private boolean animationOver = false;
	private boolean resourcesLoad;
	/**
	 * Static, so every constructor call replaces it and messages reach the most recently
	 * constructed fragment.
	 */
	private static Handler handler;

	public SplashFragment() {
		synchronized (this) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Bundle data = msg.getData();
					if (data != null) {
						if (data.containsKey("animationOver")) {
							animationOver = true;
						} else if (data.containsKey("resourcesLoad")) {
							resourcesLoad = true;
						} else if (resourcesLoad) {
							resourcesLoad = true;
						}

						// segue para a tela principal quando a animacao e o carregamento terminaram
						if (animationOver && resourcesLoad && getActivity() != null) {
							Intent intent = new Intent(getActivity(), MainActivity.class);
							intent.putExtra("irParaAlertas", Splash.irParaAlertas);
							getActivity().startActivity(intent);
							getActivity().finish();
						}
					}
				}

			};
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_splash, container, false);

		((Splash) getActivity()).setZallabexDelegate(this);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("animationOver", "");
				message.setData(data);

				SplashFragment.handler.sendMessage(message);
			}
		}, 3000);

		return rootView;
	}

	@Override
	public void OnDelegateCompleteLoaded(boolean status) {
		// With status false the flag is cleared here, but the message sent next sets it to true on
		// the handler's thread anyway.
		resourcesLoad = status;
		Message message = new Message();
		Bundle data = new Bundle();
		data.putString("resourcesLoad", "");
		message.setData(data);

		if (SplashFragment.handler != null) {
			SplashFragment.handler.sendMessage(message);
		}
	}
}
