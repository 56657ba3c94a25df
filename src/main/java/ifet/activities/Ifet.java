/*
 * Screen whose content is the shared webview_ifet view held by GestionGlobale.me; it registers
 * itself there as activityIfet, passes key presses to that view and reports pause and resume to
 * GestionGlobale.me.
 */
package ifet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import ifet.application.GestionGlobale;

public class Ifet extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The view is owned by GestionGlobale.me, not created here, so it survives this activity.
    	setContentView(GestionGlobale.me.webview_ifet._webView);
    	GestionGlobale.me.activityIfet = this;
    	
    }

	// Gestion du retour en arriere
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is never called, so the webview wrapper's result alone decides the key.
		return GestionGlobale.me.webview_ifet.onKeyDown(keyCode, event);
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
