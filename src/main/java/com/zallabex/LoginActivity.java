package com.zallabex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Toast;

import com.zallabex.manager.FacebookLogInSocial;
import com.zallabex.manager.GooglePlusLogInSocial;
import com.zallabex.manager.LogInSocialTemplate;
import com.zallabex.manager.TwitterLogInSocial;

/**
 * One button per social network. The chosen network's login runs here, and the screen closes
 * once the user is signed in.
 */
public class LoginActivity extends ActionBarActivity implements LogInSocialTemplate.LoginCallBack {

	private LogInSocialTemplate logInSocialTemplate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	public void facebookOnClick(View v) {
		logIn(new FacebookLogInSocial(this));
	}

	public void googlePlusOnClick(View v) {
		logIn(new GooglePlusLogInSocial(this));
	}

	public void twitterOnClick(View v) {
		logIn(new TwitterLogInSocial(this));
	}

	private void logIn(LogInSocialTemplate logInSocial) {
		logInSocialTemplate = logInSocial;
		logInSocialTemplate.setLoginCallBack(this);
		logInSocialTemplate.tryToLogIn();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (logInSocialTemplate != null) {
			logInSocialTemplate.onResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onLoginFinished(Exception e) {
		if (e == null) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, logInSocialTemplate.getLoginErroMessage(), Toast.LENGTH_SHORT).show();
		}
	}
}
