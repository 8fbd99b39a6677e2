/*
 * Drives the settings screen's widgets. It looks up the widgets in the inflated layout once, at
 * construction, and wires the five clickable ones to the fragment as their click listener. After
 * that it switches the screen between a logged-out state, with the login row showing, and a
 * logged-in state, with the social row showing a network icon, a coloured label and the user name.
 * The loginWith... methods read the current user from the DitoFacede singleton, so a user must be
 * available there before any of them is called. The notification state is held only by the
 * CheckedTextView, and callers read it back through getNotificationButton.
 */
package com.zallabex.manager;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallabex.R;
import com.zallabex.fragment.AjustesFragment;
import com.zallabex.manager.interfaces.IAjustesFragmentLayoutManager;

public class AjustesFragmentLayoutManager implements IAjustesFragmentLayoutManager{
	private AjustesFragment fragment;
	private View layout;
	private RelativeLayout socialLoggedButton;
	private LinearLayout languageButton;
	private LinearLayout loginButton;
	private LinearLayout termsOfUseButton;
	private CheckedTextView notificationButton;
	private TextView socialNetworkTextView;
	private TextView loginSocialTextView;
	private TextView currentLanguageTextView;
	private TextView socialNetworkUserNameTextView;
	private ImageView icn_social;
	private DitoFacede ditoFacede;

	/**
	 * Views are found and listeners attached here, so the other methods can use the widget fields
	 * directly, provided the layout contains every id looked up in findViewsById.
	 */
	public AjustesFragmentLayoutManager(View layout,AjustesFragment fragment) {
		this.layout=layout;
		this.fragment= fragment;
		this.ditoFacede= DitoFacede.getInstance();
		initViews();
	}

	/**
	 * The order matters: configurarListener dereferences the fields that findViewsById fills, so
	 * swapping the two calls would throw a NullPointerException.
	 */
	public void initViews() {
		findViewsById();
		configurarListener();
	}
	
	@Override
	public void setNotification(boolean check) {
		notificationButton.setChecked(check);	
	}
	
	@Override
	public void toggleNotification() {
		// Only flips the checkbox; nothing is persisted here, so the caller has to read the new
		// value back and store it.
		setNotification(!notificationButton.isChecked());
	}
	
	@Override
	public boolean getNotificationButton() {
		return notificationButton.isChecked();
	}
	
	@Override
	public void loginWithFacebook() {
		// Each loginWith... method first hides the login row and then fills the social row;
		// logOutParseUser reverses both steps.
		hideLoginButton();
		configSocialNetworkButtonForFacebook();
	}
	
	@Override
	public void loginWithTwitter() {
		hideLoginButton();
		configSocialNetworkButtonForTwitter();
	}
	
	@Override
	public void loginWithGoogle() {
		hideLoginButton();
		configSocialNetworkButtonForGooglePlus();
	}
	
	@Override
	public void logOutParseUser() {		
		// Restores the logged-out look only; the user held by DitoFacede is not touched here.
		hideSocialLoggedButton();
		showLoginButton();
		loginSocialTextNotLogged();		
	}
	
	private void showLoginButton() {
		loginButton.setVisibility(View.VISIBLE);
	}
	
	private void hideLoginButton() {
		loginButton.setVisibility(View.GONE);
	}
	private void configSocialNetworkButton() {
		
		loginSocialTextLogged();		
		showSocialLoggedButton();
		// The name line is made visible again because an earlier call may have set it GONE. Each
		// network variant then only has to hide it when there is no name to show.
		socialNetworkUserNameTextView.setVisibility(View.VISIBLE);
	}
	
	private void configSocialNetworkButtonForGooglePlus() {
		configSocialNetworkButton();
		icn_social.setImageResource(R.drawable.icn_g_);
		socialNetworkTextView.setTextColor(fragment.getActivity().getResources().getColor(R.color.googlePlusColor));
		socialNetworkTextView.setText(fragment.getActivity().getText(R.string.GooglePluConnect));
		
		// Google shows the user's e-mail rather than the user name. A null or empty e-mail hides
		// the name line.
		String userName= ditoFacede.getDitoUser().getUserEmail();
		
		if(userName!=null && !userName.isEmpty()){
			socialNetworkUserNameTextView.setText(userName);
		}else{
			socialNetworkUserNameTextView.setVisibility(View.GONE);
		}
	}
	
	private void configSocialNetworkButtonForTwitter() {
		configSocialNetworkButton();
				
		icn_social.setImageResource(R.drawable.icn_tt_azul);
		socialNetworkTextView.setTextColor(fragment.getActivity().getResources().getColor(R.color.twitterColor));
		socialNetworkTextView.setText(fragment.getActivity().getText(R.string.TwitterConnect));
		
		String userName= ditoFacede.getDitoUser().getUserName();
		
		if(userName!=null && !userName.isEmpty()){
			// Twitter names get a leading "@", so "abc" is shown as "@abc".
			socialNetworkUserNameTextView.setText("@"+userName);
		}else{
			socialNetworkUserNameTextView.setVisibility(View.GONE);
		}
	
	}
	
	private void configSocialNetworkButtonForFacebook() {
		configSocialNetworkButton();

		icn_social.setImageResource(R.drawable.icn_fb_azul);
		
		socialNetworkTextView.setTextColor(fragment.getActivity().getResources().getColor(R.color.facebookColor));
		socialNetworkTextView.setText(fragment.getActivity().getText(R.string.FacebookConnect));
		
		String userName= ditoFacede.getDitoUser().getUserName();
		
		if(userName!=null && !userName.isEmpty()){
			socialNetworkUserNameTextView.setText(userName);
		}else{
			socialNetworkUserNameTextView.setVisibility(View.GONE);
		}
	}
	
	private void showSocialLoggedButton() {
		icn_social.setVisibility(View.VISIBLE);
		socialLoggedButton.setVisibility(View.VISIBLE);
	}
	
	private void hideSocialLoggedButton() {
		icn_social.setVisibility(View.GONE);
		socialLoggedButton.setVisibility(View.GONE);
	}
	
	private void loginSocialTextNotLogged() {
		loginSocialTextView.setText(fragment.getActivity().getText(R.string.SocialLoginNotConnectedKey));	
	}
	
	private void loginSocialTextLogged() {
		loginSocialTextView.setText(fragment.getActivity().getText(R.string.SocialLoginKey));
		
	}
	@Override
	public void changeCurrentLanguageText(String text) {
		currentLanguageTextView.setText(text);
		
	}
	
	public void configurarListener() {
		// The fragment is the single listener for all five views, so its onClick has to tell them
		// apart by view id.
		languageButton.setOnClickListener(fragment);
		loginButton.setOnClickListener(fragment);
		termsOfUseButton.setOnClickListener(fragment);
		notificationButton.setOnClickListener(fragment);
		socialLoggedButton.setOnClickListener(fragment);
	}

	public void findViewsById() {
		// Each cast assumes the layout declares that id with exactly this widget type; a different
		// type throws ClassCastException here.
		icn_social=(ImageView)layout.findViewById(R.id.icn_social);		
		languageButton = (LinearLayout)layout.findViewById(R.id.languageButton);
		loginButton = (LinearLayout)layout.findViewById(R.id.loginButton);
		termsOfUseButton = (LinearLayout)layout.findViewById(R.id.termsOfUseButton);
		notificationButton = (CheckedTextView)layout.findViewById(R.id.notificationButton);
		
		currentLanguageTextView = (TextView)layout.findViewById(R.id.currentLanguageTextView);
		socialNetworkTextView = (TextView)layout.findViewById(R.id.socialNetworkTextView);
		socialNetworkUserNameTextView=(TextView)layout.findViewById(R.id.socialNetworkUserNameTextView);
		socialLoggedButton=(RelativeLayout)layout.findViewById(R.id.socialLoggedButton);	
		loginSocialTextView=(TextView)layout.findViewById(R.id.loginSocialTextView);
	}
}
