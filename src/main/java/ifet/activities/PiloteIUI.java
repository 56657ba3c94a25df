/*
 * Binds an iUI web page to native code. charger enables JavaScript, exposes this object as
 * "ProgNatif", an optional command object as "ProgNatif2" and two Player objects, then loads the
 * URL. When the page calls finChargement, the variables are injected into the page, the
 * I_activityIUI is told, and parameters are pushed every minute. The back key navigates inside the
 * page when allowed, otherwise asks to quit. The remaining methods start external intents from
 * GestionGlobale.me.mainActivite.
 */
package ifet.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import ifet.application.GestionGlobale;
import ifet.application.gestionApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimeZone;
import java.util.TimerTask;

import org.json.JSONObject;

public class PiloteIUI extends Activity{

	
	private Context _context;
	
	public WebView _webView;
	
	private String _url;
	private I_activityIUI _activityIUI;
	private Object _classe_commande;
	
	private ProgressDialog dialog_patienter;
	private Timer timer_parametre;
	private final Handler fil_principal = new Handler(Looper.getMainLooper()); // les WebView se pilotent sur le fil principal
	
	private gestionApplication mon_application;
	
	private String url_tel = "";

	
	boolean premiereFois = true;
	
	// VARIABLE POUR GERER LA NAVIGATION
	public boolean actualiserSurRetour = false;
	/**
	 * Written by the page through setCanGoBack; the back key stays inside the page only when this
	 * flag and the WebView history both allow it.
	 */
	public boolean canGoBack = false;
	
	
	/**
	 * Only stores its arguments; nothing is bound or loaded until charger is called.
	 */
	public PiloteIUI(String arg_url, Context arg_context, WebView arg_webview, I_activityIUI arg_activityIUI, Object arg_commande)
	{
		super();
		_url = arg_url;
		_context = arg_context;
		_webView = arg_webview;
		_activityIUI = arg_activityIUI;
		_classe_commande = arg_commande;
	}
	
	@JavascriptInterface
	public void actualiser()
	{
		// A new wait dialog is opened only when none is showing, so repeated calls do not stack
		// dialogs.
		if(dialog_patienter==null || dialog_patienter.isShowing()==false)
			dialog_patienter = ProgressDialog.show(GestionGlobale.me.mainActivite, "", "Veuillez patienter", true);	
       
        // JavaScript bridge calls arrive on a WebView background thread, so the reload is delayed
        // 200 ms and posted to the main thread.
        Timer timer_actualisation = new Timer();
		   timer_actualisation.schedule(new TimerTask() {
			  @Override
			  public void run() {
				  fil_principal.post(new Runnable() { public void run() { _webView.loadUrl(_url); } });
			  }
		  },200); 
		   
		   
		   // The dialog is dismissed after 2000 ms whether or not the reload has finished.
		   if(dialog_patienter != null){
		        Timer timer_actualisation2 = new Timer();
				   timer_actualisation2.schedule(new TimerTask() {
					  @Override
					  public void run() {
						  dialog_patienter.cancel();
					  }
				  },2000); 
		   }
        
	}
	
	@JavascriptInterface
	public void finChargement() {
		
		// Appele depuis la page
		fil_principal.post(new Runnable() { public void run() {
			// JSONObject.quote wraps the text in quotes and escapes it, so quotes or line breaks
			// in the variables cannot break the injected script.
			_webView.loadUrl("javascript:$('variablesBDD').value = " + JSONObject.quote(GestionGlobale.me.variables.get_variable_chaine()));
			
			// The activity is told loading is done before the first parameters are sent.
			_activityIUI.finChargement();
			_activityIUI.sendParametres();		
		} });
		
		// Closes a wait dialog opened by actualiser 2000 ms after the page reports it has loaded.
		if(dialog_patienter != null){
	        Timer timer_actualisation2 = new Timer();
			   timer_actualisation2.schedule(new TimerTask() {
				  @Override
				  public void run() {
					  dialog_patienter.cancel();
				  }
			  },2000); 
	   }
		
		// Envoi periodique des parametres, toutes les minutes (la minuterie du chargement precedent est arretee)
		if(timer_parametre != null)
			timer_parametre.cancel();
		// With the immediate send above, a load at t=0 sends parameters at 0 s, 60 s, 120 s and so
		// on.
		timer_parametre = new Timer();
		 timer_parametre.schedule(new TimerTask() {
			  @Override
			  public void run() {
			   fil_principal.post(new Runnable() { public void run() { _activityIUI.sendParametres(); } });
			  }
		  },60000,60000); 
		 
	}
	
	public void afficherMessage(String arg_message) {
		
       Toast toast = Toast.makeText(_context, arg_message, Toast.LENGTH_SHORT);
       toast.show();
		
	}
	
	/**
	 * The application context must be a gestionApplication or the cast fails. The interfaces are
	 * registered before loadUrl so the page's scripts can reach them on the first load.
	 */
	public void charger() {

		mon_application = (gestionApplication)_context.getApplicationContext();

		_webView.getSettings().setJavaScriptEnabled(true);
		_webView.addJavascriptInterface(this, "ProgNatif");
		
		if(_classe_commande != null) {
			_webView.addJavascriptInterface(_classe_commande, "ProgNatif2");
		}
		_webView.addJavascriptInterface(new Player(mon_application), "ProgNatif_podcast");
		_webView.addJavascriptInterface(new Player(mon_application), "ProgNatif_mag30");

        _webView.loadUrl(_url);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setVerticalScrollBarEnabled(false);

        // les images
        _webView.getSettings().setLoadsImagesAutomatically(true);
        _webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);

        // false clears only the in-memory cache and keeps the disk cache.
        _webView.clearCache(false);

		
	}
	
	// Donne l'info au listener (ici: keyDown) si le bouton BACK est possible ou pas
	@JavascriptInterface
	public void setCanGoBack(boolean arg_canGoBack) {
		this.canGoBack = arg_canGoBack;
	}
	
	/**
	 * The back key is always consumed: in-page back calls iui.goBack(), otherwise a quit dialog
	 * opens. Other keys go to Activity.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            
        		if (_webView.canGoBack() && this.canGoBack) {
        			_webView.loadUrl("javascript:iui.goBack()");
				} else {
					
		    		final String message = "Souhaitez vous réellement quitter ?";
		    		final String oui = "Oui";
		    		final String non = "Non";



		    		AlertDialog.Builder builder2 = new AlertDialog.Builder(GestionGlobale.me.mainActivite);
		   			builder2.setMessage(message);
		   			builder2.setCancelable(false);
		   			builder2.setPositiveButton(oui, 
		   				     new DialogInterface.OnClickListener() 
		   				     {
		   				          public void onClick(DialogInterface dialog, int id) 
		   				          {
		   				        	// Ends the whole process, not only this screen.
		   				        	System.exit(0);
		   				          }
		   				     });
		   			builder2.setNegativeButton(non, new DialogInterface.OnClickListener() 
		   				     {
		   				          public void onClick(DialogInterface dialog, int id) 
		   				          {
		   				               dialog.cancel();
		   				          }
		   				     });
		   			builder2.create();
		   			builder2.show();

				}
			res = true;                                       
        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
	}
	
	/**
	 * Opens the URI with whatever app handles ACTION_VIEW; an ActivityNotFoundException is not
	 * caught here.
	 */
	public void ouvrirSite(String arg_site) {

				Uri mon_url = Uri.parse(arg_site);
				Intent site_intent = new Intent(android.content.Intent.ACTION_VIEW, mon_url);
				GestionGlobale.me.mainActivite.startActivity(site_intent);
		
	}

	/**
	 * Route request with a fixed destination; the start point is the current latitude and
	 * longitude joined by a comma.
	 */
	public void itineraire() {

		GestionGlobale.me.mainActivite.startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.apple.com/maps?"
				+ "daddr=" + "45.0,5.0" // Coordonnees GPS de destination
				+ "&saddr=" +  String.valueOf(GestionGlobale.me.latitude) + "," + String.valueOf(GestionGlobale.me.longitude))));

	}

	/**
	 * ACTION_SEND with type text/html, a fixed recipient and subject, and an empty body.
	 */
	public void envoyerMail() {

		String []mes_email = {"suggestions@mail.example",""};

		Intent emailIntent= new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/html");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,mes_email);      
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Application IFET - Suggestion");
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("")); 

		GestionGlobale.me.mainActivite.startActivity(emailIntent); 

	}

	/**
	 * Both dates are Unix seconds passed as text and multiplied by 1000, so "90" becomes 90000 ms.
	 * The event repeats daily until the end date, written in UTC in the rrule. A bad number or a
	 * missing calendar app only drops the request, as exceptions are swallowed.
	 */
	public void ajoutAgenda(String arg_formation, String arg_dateDebut,String arg_dateFin) {

		try{
			Intent intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			intent.putExtra("beginTime", Long.parseLong(arg_dateDebut) * 1000L);


			intent.putExtra("allDay", false);
			// Chaque jour, jusqu'a la date de fin (en UTC)
			SimpleDateFormat ma_dateFin = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
			ma_dateFin.setTimeZone(TimeZone.getTimeZone("UTC"));
			intent.putExtra("rrule", "FREQ=DAILY;UNTIL=" + ma_dateFin.format(new Date(Long.parseLong(arg_dateFin) * 1000L)));

			intent.putExtra("title", arg_formation);

			GestionGlobale.me.mainActivite.startActivity(intent);

		}catch (Exception e){}

	}

}
