/*
 * Holds the settings screen's logic and leaves every view change to the layout manager.
 * Construction runs a fixed sequence: read preferences and build the language labels, get the
 * DitoFacede singleton, build the language dialog from those labels, and then show the saved
 * language and the saved push setting. The push choice is stored under "PUSH_RECEIVE" in shared
 * preferences and copied to the Parse installation's "enabled" field. Picking a language applies
 * it to the resources, saves it and restarts the activity. Logging out runs the social-network
 * logout off the UI thread and then resets the view.
 */
package com.zallabex.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;

import br.com.bravivex.util.SharePreferenceTemplate;

import com.parse.ParseInstallation;
import com.zallabex.LoginActivity;
import com.zallabex.NossaPolitica;
import com.zallabex.R;
import com.zallabex.fragment.AjustesFragment;
import com.zallabex.manager.interfaces.IAjustesFragmentLayoutManager;
import com.zallabex.manager.interfaces.IAjustesFragmentManager;
import com.zallabex.pojo.DitoUser;

public class AjustesFragmentManager implements IAjustesFragmentManager{
	private AjustesFragment fragment;
	private SharePreferenceTemplate sharePreferenceTemplate;
	private IAjustesFragmentLayoutManager layoutManager;
	private AlertDialog.Builder dialogLanguage;
	private AsyncTask logOutAsynctask;
	private String[] languagesItens;
	private DitoFacede ditoFacede;
	private DitoUser ditoUser;

	public AjustesFragmentManager(AjustesFragment fragment,IAjustesFragmentLayoutManager layoutManager) {
		this.layoutManager=layoutManager;
		this.fragment= fragment;
		initManager();
	}
	
	public void initManager() {
		// configurarVariables must run first: createDialogLanguages passes languagesItens to
		// setItems, and configurarLanguage and configurarPush read preferences through the
		// template created there.
		configurarVariables();
		configDitoFacede();
		createDialogLanguages();
		configurarLanguage();
		configurarPush();
	}
	
	public void configurarVariables() {
		
		this.sharePreferenceTemplate= new SharePreferenceTemplate(fragment.getActivity());
		// The index order here is what changeLanguage relies on: position 0 is Portuguese and
		// position 1 is English.
		this.languagesItens= new String[]{ fragment.getString(LanguagesEnum.PORTUGUES.getLanguageId()),
										   fragment.getString(LanguagesEnum.ENGLISH.getLanguageId()) };
	}
	
	public void configurarPush() {
		// Notifications count as on when nothing has been saved yet.
		boolean check= sharePreferenceTemplate
				.getBoolean("PUSH_RECEIVE", true);
		
		layoutManager.setNotification(check);
		
	}
	
	public void configurarLanguage() {				
		String languageConfig=LanguagesEnum.getSavedLanguageShort(sharePreferenceTemplate);
		
		layoutManager.changeCurrentLanguageText(fragment.getString(LanguagesEnum.getLanguageIdFromLanguageShort(languageConfig)));
		fragment.getActivity().setTitle(R.string.SettingsTabBarKey);
	}
	@Override
	public void toggleNotification() {		
		// The checkbox is flipped first and then read back, so both the saved preference and the
		// Parse field receive the new value.
		layoutManager.toggleNotification();
		
		sharePreferenceTemplate.putBoolean("PUSH_RECEIVE", layoutManager.getNotificationButton()).doSave();
		
		ParseInstallation currentInstallation= ParseInstallation.getCurrentInstallation();
		
		// With no current Parse installation, only the local preference changes.
		if(currentInstallation!=null){
			currentInstallation.put("enabled", layoutManager.getNotificationButton());
			currentInstallation.saveInBackground();
		}
	}
	@Override
	public void configDitoUser() {
		ditoUser=ditoFacede.getDitoUser();
		// A null user means nobody is logged in, so the logged-out layout is shown; otherwise the
		// layout follows the user's login network.
		if(ditoUser==null){
			layoutManager.logOutParseUser();
		}else{
			configDitoUserBySocialNetwork(ditoUser.getLoginSocial());
		}
	}
	
	@Override
	public void logOut() {
		// An earlier task that is still active gets cancel(true). If it has not finished, it then
		// runs onCancelled instead of onPostExecute, so only the newest task resets the view.
		if(logOutAsynctask!=null&&!logOutAsynctask.isCancelled()){
			logOutAsynctask.cancel(true);
		}
		
		logOutAsynctask=new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				fragment.getActivity().setProgressBarIndeterminateVisibility(true);
			}
			
			@Override
			protected void onCancelled() {
				super.onCancelled();
				fragment.getActivity().setProgressBarIndeterminateVisibility(false);
			}
			
			@Override
			protected Object doInBackground(Object... params) {

				// Runs on the background thread; the layout reset waits for onPostExecute on the
				// UI thread.
				ditoFacede.tryLogoutSocialNetworks(fragment.getActivity());
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				fragment.getActivity().setProgressBarIndeterminateVisibility(false);
				layoutManager.logOutParseUser();
			}
		}.execute();
	}
	
	private void configDitoUserBySocialNetwork(DitoUser.LOGIN_SOCIAL login_social) {
				
		// A login type other than these three leaves the layout as it is.
		if( login_social.equals(DitoUser.LOGIN_SOCIAL.FACEBOOK) ){
			layoutManager.loginWithFacebook();
		}else if( login_social.equals(DitoUser.LOGIN_SOCIAL.TWITTER)) {
			layoutManager.loginWithTwitter();
		}else if( login_social.equals(DitoUser.LOGIN_SOCIAL.GOOGLE)) {
			layoutManager.loginWithGoogle();
		}
	}
	
	private void chageLanguageTo(String language) {

		// The options menu is rebuilt so its strings use the new language.
		LanguagesEnum.apply(language, fragment.getActivity().getResources());
		fragment.getActivity().invalidateOptionsMenu();
	}
	
	private void saveLanguage(String languageShort) {
		SharePreferenceTemplate sharePreferenceTemplate = new SharePreferenceTemplate(fragment.getActivity());		
		sharePreferenceTemplate.putString(LanguagesEnum.SHARE_PREFERENCES_KEY_LANGUAGES, languageShort).doSave();
	}
	
	private void restartActivity() {
		// Relaunching with the activity's own intent rebuilds the same screen, so every view picks
		// up the newly applied locale.
		Intent intent = fragment.getActivity().getIntent();
		fragment.getActivity().finish();
		fragment.getActivity().startActivity(intent);
	}
	@Override
	public void goToNossaPoliticaActivity() {
		Intent intent = new Intent(fragment.getActivity(), NossaPolitica.class);
		fragment.startActivity(intent);		
	}
	@Override
	public void goToLoginAcitivity() {
		Intent intent = new Intent(fragment.getActivity(),	LoginActivity.class);		
		fragment.getActivity().startActivity(intent);			
	}
	
	private void createDialogLanguages(){
		
		dialogLanguage= new AlertDialog.Builder(fragment.getActivity());
		dialogLanguage.setTitle(fragment.getString(R.string.LanguageKey));
		dialogLanguage.setItems(languagesItens, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int choice) {	
				changeLanguage(choice);
			}

		});	
	}
	
	private void changeLanguage(int choice) {
		String languageShort="";
		int languageId=0;
	    
		// The choice is the dialog's list index, matching the order of languagesItens: 0 is
		// Portuguese and 1 is English.
		switch (choice) {
			case 0:
				languageShort=LanguagesEnum.PORTUGUES.getLanguageShort();
				languageId=LanguagesEnum.PORTUGUES.getLanguageId();
				break;
			case 1:
				languageShort=LanguagesEnum.ENGLISH.getLanguageShort();
				languageId=LanguagesEnum.ENGLISH.getLanguageId();
				break;	
		}
		
		// The resources are switched before the label is read, so getString(languageId) already
		// returns text in the new language. The preference is saved before the restart, so
		// configurarLanguage on the rebuilt screen finds the new value.
		chageLanguageTo(languageShort);
		saveLanguage(languageShort);
		layoutManager.changeCurrentLanguageText(fragment.getString(languageId));
		
		restartActivity();
		
	}
	
	private void configDitoFacede() {
		ditoFacede= DitoFacede.getInstance();		
	}
	
	@Override
	public void showLanguageDialog() {
		dialogLanguage.show();
	}

}
