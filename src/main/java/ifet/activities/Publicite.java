package ifet.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import ifet.application.Constantes;
import ifet.application.GestionGlobale;

import java.util.Timer;
import java.util.TimerTask;

public class Publicite extends Activity
{
	/** Fonction appelee lors du demarrage de l'activity */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		GestionGlobale.me.activityPub=this;
	    // The WebView is shared and outlives this activity. onDestroy must detach it from its
	    // parent, because a view can have only one parent.
	    setContentView(GestionGlobale.me.webview_pub._webView);
	}
	
	@Override
	public void onPause() 
	{
		GestionGlobale.me.activite_pause();
		super.onPause();
		
	}	
	
	public void commande_js(String arg_action)
    {
    	if(arg_action.equals("lancer_pub"))
    	{
    		GestionGlobale.requeteHttp(GestionGlobale.me.variables.pub_compteur_lien);
    		Uri uriUrl = Uri.parse(GestionGlobale.me.variables.pub_lien);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			// Started through mainActivite, so Principal must already exist.
			GestionGlobale.me.mainActivite.startActivity(launchBrowser);
    	}
    }
	 
	@Override
	public void onResume() 
	{
		GestionGlobale.me.activite_resume();
		super.onResume();
		
		GestionGlobale.me.webview_pub._webView.loadUrl(Constantes.URL_PUB);
		GestionGlobale.me.variables.get_parametres();
		
		/** On comptabilise la pub */
		GestionGlobale.requeteHttp(GestionGlobale.me.variables.pub_compteur_visu);
        
		final Activity publicite=this;
    	/**
    	 * Au bout d'1 sec., on affiche ou masque le lien de la pub.
    	 */
        Timer mon_timer = new Timer();
		// The outer delay is 1000 ms. The screen stays about 1 + 3 = 4 s without a link and 1 + 5
		// = 6 s with one.
		mon_timer.schedule(new TimerTask(){public void run() 
		{publicite.runOnUiThread(new Runnable(){public void run() // la WebView se pilote sur le fil principal
		{
			// Exposes this activity to page scripts as ProgNatif2; commande_js acts only on
			// "lancer_pub".
			GestionGlobale.me.webview_pub._webView.addJavascriptInterface(publicite,"ProgNatif2");
			int tempsPub=3000;
			/** Si un lien de pub est disponible, on l'affiche */
        	if(!GestionGlobale.me.variables.pub_lien.equals("")&&GestionGlobale.me.lien_pub_ok)
        	{
        		GestionGlobale.me.webview_pub._webView.loadUrl("javascript:afficherLien()");
        		tempsPub=5000;
        	}
        	else
        		GestionGlobale.me.webview_pub._webView.loadUrl("javascript:masquerLien()");
			
			
			/**
			 * On termine l'affichage de la publicite au bout de 5 s. si le lien est affiche,
			 * sinon au bout de 3 s.
			 */
	        Timer mon_timer = new Timer();
			mon_timer.schedule(new TimerTask(){public void run() 
			{
				publicite.finish();
			}}, tempsPub);
		}});}}, 1000);	     
        
	}

	@Override
	protected void onDestroy()
	{
		ViewGroup vg = (ViewGroup)(GestionGlobale.me.webview_pub._webView.getParent());
		vg.removeView(GestionGlobale.me.webview_pub._webView);
		
        finish();
		
		super.onDestroy();
	}
}
