package com.zallabex;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bravivex.util.AsyncTaskManager;
import br.com.bravivex.util.CommandAsync;
import br.com.bravivex.util.SharePreferenceTemplate;

import com.zallabex.animacao.Animacao;
import com.zallabex.delegate.Zallabex;
import com.zallabex.fragment.SplashFragment;
import com.zallabex.manager.CommandCitiesAirportsAsync;
import com.zallabex.manager.CommandConsultaServicosAsync;
import com.zallabex.manager.LanguagesEnum;

/**
 * Launcher: shows SplashFragment and its animation while the cities list and the services load.
 */
public class Splash extends FragmentActivity implements AsyncTaskManager.AsyncTaskManagerCallBack {

	/** True when the app was opened from a push, so the main screen opens on the alerts tab. */
	public static boolean irParaAlertas;

	private Zallabex.ZallabexDelegateCallBack zallabexDelegate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The language chosen in the settings, applied before the cities list takes the default locale.
		LanguagesEnum.apply(LanguagesEnum.getSavedLanguageShort(new SharePreferenceTemplate(this)), getResources());

		// A push opens this activity with the push's payload under "com.parse.Data".
		irParaAlertas = getIntent().hasExtra("com.parse.Data");

		// Animacao sizes its steps from these metrics.
		getWindowManager().getDefaultDisplay().getMetrics(Zallabex.displayMetrics);

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SplashFragment()).commit();
		}

		Zallabex.allLoaded = false;
		AsyncTaskManager asyncTaskManager = new AsyncTaskManager(this);
		asyncTaskManager.addCommand(new CommandCitiesAirportsAsync());
		asyncTaskManager.addCommand(new CommandConsultaServicosAsync());
		asyncTaskManager.start();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The splash views belong to SplashFragment, whose view exists once onStart has run.
		new Animacao(new Handler()).splash(this, (ImageView) findViewById(R.id.simbolo),
				(ImageView) findViewById(R.id.logotipo), (LinearLayout) findViewById(R.id.descricao),
				(TextView) findViewById(R.id.site));
	}

	/** A delegate set after the load has finished is told at once. */
	public void setZallabexDelegate(Zallabex.ZallabexDelegateCallBack zallabexDelegate) {
		this.zallabexDelegate = zallabexDelegate;
		if (Zallabex.allLoaded) {
			zallabexDelegate.OnDelegateCompleteLoaded(true);
		}
	}

	@Override
	public void OnCommandComplete(CommandAsync commandAsync, int porcentagem) {
	}

	@Override
	public void OnAllCommandComplete() {
		Zallabex.allLoaded = true;
		if (zallabexDelegate != null) {
			zallabexDelegate.OnDelegateCompleteLoaded(true);
		}
	}
}
