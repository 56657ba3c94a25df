/*
 * Screen that shows the shared webview_info view from GestionGlobale.me, stores itself there as
 * activityInfo, sends key presses to that view and tells GestionGlobale.me when it pauses or
 * resumes.
 */
package ifet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import ifet.application.GestionGlobale;

public class Infos extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The view lives in GestionGlobale.me, so its state is kept between openings of this
    	// screen.
    	setContentView(GestionGlobale.me.webview_info._webView);
    	GestionGlobale.me.activityInfo = this;
    	
    }

	// Gestion du retour en arriere
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default Activity key handling is skipped; only the webview wrapper's answer counts.
		return GestionGlobale.me.webview_info.onKeyDown(keyCode, event);
    }
    

	// Gestion de l'activite en ARRIERE PLAN
	public void onPause(){
		GestionGlobale.me.activite_pause();
		super.onPause();
	}
	
	public void onResume(){
		GestionGlobale.me.activite_resume();
		super.onResume();
	}

}
