/*
 * Acts as the application-wide singleton that boots the app once the Application creates it. The
 * constructor checks connectivity, and Application_will_load then registers screen on/off
 * receivers, opens the parameters database, builds Variables, and starts timers for the online
 * parameters fetch, the ad image download, GPS polling and the alarm check. It finally preloads
 * the web views and starts analytics. Activities report lifecycle changes through activite_pause
 * and activite_resume, which set estEnArrierePlan; the GPS loop and resume read it. Timer threads,
 * handler callbacks and web view callbacks all read and write the same public fields, such as
 * latitude, longitude and the load flags. Methods that use db or variables rely on
 * Application_will_load having run first.
 */
package ifet.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.facebook.android.Facebook;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import ifet.activities.Demarrage;
import ifet.activities.Demarrage2;
import ifet.activities.Formation1;
import ifet.activities.Formation2;
import ifet.activities.I_activityIUI;
import ifet.activities.Ifet;
import ifet.activities.Infos;
import ifet.activities.PiloteIUI;
import ifet.activities.Publicite;

import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import parserXML.Parametres_parser;

public class GestionGlobale {
	/**
	 * Set by the constructor so other classes can reach the instance; it always holds the most
	 * recently constructed one.
	 */
	public static GestionGlobale me;
	
	// Activités
	public PiloteIUI webViewEnCours;
	public Ifet activityIfet;
	public Infos activityInfo;
	public Demarrage activityDemarrage;
	public Formation1 activityFormation1;
	public Formation2 activityFormation2;
	public Publicite activityPub;
	
	// Instances Web View
	public PiloteIUI webview_ifet;
	public PiloteIUI webview_pub;
	public PiloteIUI webview_formation1;
	public PiloteIUI webview_formation2;
	public PiloteIUI webview_info;

	/**
	 * Each flag is set true by the finChargement callback of its web view in chargerWebView.
	 */
	public Boolean webview_formation1_ok = false; 
	public Boolean webview_formation2_ok = false; 
	public Boolean webview_info_ok = false; 
	public Boolean webview_ifet_ok = false;
	public Boolean webview_pub_ok = false; 
	
	public static Tracker mon_tracker;
	public String rubriqueActuelle = "formation";
	
	public Variables variables;
	
	public Boolean activite_param;
	public Boolean activite_radio;
	public Boolean activite_agenda;
	
	private LocationListener listenerGPS; 
	private LocationManager locMngr;
	/**
	 * Toggled by the screen on/off receivers; while it is true, activite_pause does not call
	 * pause(), so turning the screen off is not treated as going to the background.
	 */
	private static boolean ecranEnVeille = false;
	private SQLiteDatabase db;
	private SharedPreferences settings;
	
	private Application mon_application;
	/**
	 * Null until Application_will_load sets it to false; gestionGPS and activite_resume unbox it.
	 */
	public static Boolean estEnArrierePlan;
	
	private String test = "N"; // Mettre "Y" pour activer le mode TEST
	public boolean lien_pub_ok = true;
	public float latitude = 0;
	public float longitude = 0;
	/**
	 * Minutes since the epoch at boot or at the last reload; resume compares the current minute
	 * against it.
	 */
	public static int timerDemarrage = 0;
    /**
     * Statistics are only sent while this counter is at most 5; it grows on state "NS" and resets
     * otherwise.
     */
    public static int compteurStatSecure = 0;
	public Boolean demanderMaj ;
	private Boolean appel_effectue = false;
	public String etatPlayer;
	public String auteur;
	public String titre;
	public String image;
	public Activity mainActivite;
	public String messageDemarrage = ""; // Message d'erreur au démarrage
	private boolean gps_on = false;
	private String villeActive = ""; // Ville GPS active
	/**
	 * Carries the periodic parameters fetch and the one-shot ad and parameters tasks, which all
	 * run one after another on this timer's single thread.
	 */
	final Timer timer_parametres = new Timer();
	final Timer timer_gps = new Timer();

	// Gestion du player et de la pause
	public boolean chercherTitre = false;	
    public String podcast_urlImage;
    public String podcast_urlAudio;

	// Gestion des secours
	public boolean utiliserFluxSecours = false;
	/**
	 * Set when the device is offline at construction, in which case nothing in
	 * Application_will_load runs.
	 */
	public boolean problemeConnexion = false;
	public boolean podcast_lectureEnCours = false;
	public boolean demandePlayerStop = false;
	
	// Pause
    public boolean demandeArrierePlan = false;

	// Facebook
	public Facebook facebook = new Facebook(Constantes.FACEBOOK_ID);
	
	public GestionGlobale(Application application)
	{
		mon_application = application;
		me = this;
		// The worker only posts to a Handler created on the constructing thread, so the
		// connectivity check and Application_will_load run on that thread's looper.
		Thread worker = new Thread(new Runnable() {
			final Handler handler = new Handler();

			public void run() {
				handler.post(new Runnable() {
					public void run() {
						// Vérification du réseau
						if(Fonctions.isOnline(mon_application))
							Application_will_load();	
						else
							problemeConnexion = true;
					}
				});
			}
		});
		worker.start();
		
	}
	
	 public void Application_will_load(){
	     // Whole minutes since the epoch, for example 600000 ms gives 600 s, which gives 10.
	     timerDemarrage = (int) (System.currentTimeMillis() / 1000) /60;
		 settings = PreferenceManager.getDefaultSharedPreferences(mon_application);
		 
		  // Gestion de la veille/réactivation de l'écran
	      mon_application.registerReceiver(new BroadcastReceiver(){
	            // Intent reçu lorsque l'écran s'allume
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                ecranEnVeille = false;
	            }
	        }, new IntentFilter(Intent.ACTION_SCREEN_ON));
	      
	      mon_application.registerReceiver(new BroadcastReceiver(){
	            // Intent reçu lorsque l'écran s'éteint
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                ecranEnVeille = true;
	            }
	        }, new IntentFilter(Intent.ACTION_SCREEN_OFF));

		// Préparer la base de données
		db = PiloteBDD.get_db(mon_application);
		// Alarme GO réinitialisé
        set_parametre("alarme_pipe","");
        
        
		// Création des variables globales
        variables = new Variables(db);
		demanderMaj = false;
		latitude = 0;
		longitude = 0;
		estEnArrierePlan = false;
		etatPlayer = "S";
		auteur = "";
		titre = "";
		image = "";
		
        // Timer de recherche des paramètres en ligne
        timer_parametres.schedule(new TimerTask(){
            public void run() {
            	// First run after 200 ms, then every temps_timer_params * 1000 ms.
            	rechercherParametres();
            	}   
        }, 200, Constantes.temps_timer_params * 1000);

        // Timer de téléchargement de la publicité
        timer_parametres.schedule(new TimerTask() {
        	public void run() {
        		// One-shot task with no period; it downloads the ad image once at boot.
        		download_pub();
        		}	  
        	}, 200);

        
        // Timer d'utilisation du GPS
        final Handler handler = new Handler();
        // Runs every 10 s from time 0 and posts to a handler so that location updates are
        // registered on a looper thread; exceptions are swallowed so that a failing tick does not
        // stop later ones.
        timer_gps.schedule(new TimerTask() {
            
        	public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        try {
                        	gestionGPS();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        },0,10000);
        
 

      
		Handler handler_reveil = new Handler();
		// Timer alarme
		Timer timer_reveil = new Timer();
		timer_reveil.schedule(new TimerTask() {
		   public void run() {
			  handler_reveil.post(new Runnable() { 
				  public void run() {
		           try {
		        	   // Gérer le réveil	
					   variables.get_parametres();
					   // get_parametres reloads the values from the database on each tick. A
					   // stored "GO" is cleared and the alarm mode is set to "off", so each GO is
					   // handled once.
					   if (variables.alarme_pipe.equals("GO"))
					   {
						   // Débloquer l'alarme
						   set_parametre("alarme_pipe","");
						   // Re-read after clearing so that variables reflects the cleared value.
						   variables.get_parametres(); // Recherche des infos sur la base
		                    // Désactiver le réveil
		                    set_parametre("alarme_mode","off");
					   }
					   
	       		     } catch (Exception e) {
	           	}
		          }
			   });
			}				
			
		}, 10000, 10000);  

        // Chargement des Web View
        chargerWebView();
        
        // Gestion des statistiques
        googleAnalytics_start();
	}
	
	// Envoi des statistiques en ligne
	public void envoiStatistiques(){
		// When online, a worker thread builds a query on variables.urlStat and POSTs it with an
		// empty body, and the response is ignored. No statistics are sent when offline.
		if(Fonctions.isOnline(mon_application))
		{
		  Thread worker = new Thread(new Runnable() 
		  {
			    public void run() 
			    {
			    	// With etat fixed at "N", each call resets the counter to 0, so the request is
			    	// always built.
			    	String etat = "N";
			    	if(etat.equals("ES")){
			    		// Ne rien faire
			    	}else
			    	{
			    		if(etat.equals("NS")){
				    		compteurStatSecure ++;
				    	}else{
				    		compteurStatSecure = 0;
				    	}
			    		if(compteurStatSecure<=5)
			    		{
						    String versionApp = "?";
						    String os = Build.VERSION.RELEASE; 
						    try
				    		{
						    	PackageInfo pinfo = mon_application.getPackageManager().getPackageInfo(mon_application.getPackageName(), 0);
						    	// versionApp stays "?" if the package lookup fails.
						    	versionApp = pinfo.versionName;
				    		} catch (PackageManager.NameNotFoundException e) {
			    		        e.printStackTrace();
			    		        }
	
						    // Latitude and longitude are 0 whenever GPS is off or has no fix yet.
						    String url = variables.urlStat + "?V=" + versionApp + "&S=" + Constantes.cod_societe + "&T=" + Constantes.type_appareil + "&A=" + variables.id + "&la=" + Float.toString(latitude) + "&lo=" + Float.toString(longitude) + "&E=" + etat + "&F=" + villeActive + "&test=" + test + "&R=" + rubriqueActuelle + "&O=" + os;
						    HttpClient hc = new DefaultHttpClient();
				    	    HttpPost post = new HttpPost(url);
				    	
						    try 
						    {
						    	hc.execute(post);
						    } catch (ClientProtocolException e) {
		    		            e.printStackTrace();
		    	            } catch (IOException e) {
	    		            e.printStackTrace();
	    	            }
			    	   }
			    	}
		        }
		    });
	    worker.start();
		}
	}
	 
	   public void set_parametre(String arg_nomParametre, String arg_valeur)
	    {
		   // Delegates to PiloteBDD.set_parametre, which only updates names listed in
		   // variables.nomColonnes; its status string is ignored here.
		   PiloteBDD.set_parametre(arg_nomParametre, arg_valeur, db, variables);
	    }
	    
	    public void requeteAction(String arg_requete)
	    {
	    	// Runs the string as given through execSQL, so it must be a single statement that
	    	// returns no rows.
	    	PiloteBDD.requeteAction(arg_requete, db);
	    }
	    
		public void rechercherParametres()
		{
			// Fonction qui recherche en ligne les paramètres spécifiques à l'application
			try
			{
				// Streams the XML from URL_PARAMETRES into Parametres_parser, which receives this
				// instance. setFeature is wrapped separately because parsers that lack a feature
				// throw, and parsing must still go on. Any failure is swallowed and leaves the
				// current parameters unchanged.
				if(Fonctions.isOnline(mon_application)){
					SAXParserFactory spf = SAXParserFactory.newInstance();
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Désactiver les entités externes
					try {
						xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (Exception e) {
						// Fonctionnalité non supportée par le parser
					}
					// Envoyer l'adresse cible dans une URL
					URL sourceUrl = new URL(Constantes.URL_PARAMETRES);
					// Déclaration du parser
					Parametres_parser monParser = new Parametres_parser(this);
					xr.setContentHandler(monParser);	
					xr.parse(new InputSource(sourceUrl.openStream()));
				}

			}
			catch(Exception e) {
			}

		}
		
        private void gestionGPS()
       {
			// gps_on keeps the listener registered once per foreground period. Updates start when
			// in the foreground and off, and stop when in the background and on. Stopping resets
			// the coordinates to 0.
			if(!gps_on && !estEnArrierePlan)
				{
					gps_on = true;
	        		// Activer le GPS
	        		locMngr = (LocationManager) mon_application.getSystemService(Context.LOCATION_SERVICE);
	                Criteria parametreGPS = new Criteria();
	                      parametreGPS.setAccuracy(Criteria.ACCURACY_FINE);
	                   listenerGPS = new LocationListener() {
	                         public void onStatusChanged(String provider, int status, Bundle extras) {}
	                         public void onProviderEnabled(String provider) {}
	                         public void onProviderDisabled(String provider) {}
	                         public void  onLocationChanged(Location location) {
	                                 latitude = (float) location.getLatitude();
	                                 longitude = (float) location.getLongitude();
	                         }                     
	                  };
	                  // With enabledOnly false, the best provider may be disabled. Updates are
	                  // requested every 1000 ms with no minimum distance, and the last known
	                  // location fills the coordinates right away.
	                  String best = locMngr.getBestProvider(parametreGPS, false);
	                  locMngr.requestLocationUpdates(best, 1000, 0, listenerGPS);
	                  Location ma_location = locMngr.getLastKnownLocation(best);
	                  if(ma_location != null)
	                  {
	                    latitude = (float) ma_location.getLatitude();
	                    longitude = (float) ma_location.getLongitude();
	                  }
				}
			 if(gps_on && estEnArrierePlan)
				{
					gps_on = false;
        		locMngr.removeUpdates(listenerGPS);
        		latitude = 0;
        		longitude = 0;
				}

		 }
		 
   public void activite_pause(){
    	// The flag is checked again after 1 s; if activite_resume cleared it in the meantime, as
    	// when moving between activities, pause() is skipped. Each call creates its own Timer, and
    	// pause() runs on that timer's thread.
    	demandeArrierePlan = true;
		Timer timer_arret_player = new Timer();
		timer_arret_player.schedule(new TimerTask() {
		  public void run() {
			  if(demandeArrierePlan && !ecranEnVeille)
			  	{
				   pause();
			  	}
			  }
		}, 1000);	
    }
    
    public void activite_resume(){
    	// Calls resume() only when pause() had actually run.
    	if(estEnArrierePlan)
    		resume();
    	demandeArrierePlan = false;
    }
	public void download_pub()
	{
		if(Fonctions.isOnline(mon_application))
		{
		// Stays false until a download succeeds, so a failed download leaves it false.
		lien_pub_ok = false;
		Thread worker = new Thread(new Runnable() {
			// Téléchargement de l'image de publicité
			public void run() {
				// Récupérer l'url
				variables.get_parametres();
				if(Fonctions.DownloadFromUrl(variables.pub_image, "publicite.png", mon_application))
					lien_pub_ok = true;
						}
				}); 
				worker.start();
		}
	}
    
	private void googleAnalytics_start()
	{
		// Fonction qui lance l'envoi de la page de bienvenue à Google Analytics
		mon_tracker = GoogleAnalytics.getInstance(mon_application).getTracker(Constantes.GOOGLE_ANALYTICS_ID);
        // Analytics hits are dispatched every 20 seconds.
        GAServiceManager.getInstance().setDispatchPeriod(20);
        mon_tracker.trackView("radio");
 		Timer timer_stats = new Timer();
 		// Statistics are sent once, 5 s after each analytics start, which happens at boot and at
 		// each reload in resume.
 		timer_stats.schedule(new TimerTask() {
 		   public void run() {
 			   envoiStatistiques();
 		   }
 		}, 5000);
	}
	
	private void googleAnalytics_stop()
	{
		mon_tracker.trackView("veille"); 
	}

	public void pause()
	{
		estEnArrierePlan = true; // Détection de tâche de fond

		if (settings != null && settings.getBoolean("multitache", true) == false)
			{
		        // Si la multitâche n'est pas autorisé	        
	    	}
		// mon_tracker is still null if boot happened while offline.
		if (mon_tracker != null) // non lancé si le démarrage était hors ligne
			googleAnalytics_stop();
	}
	
	public void resume()
	{
		estEnArrierePlan = false;
		int minuteActuelle = (int) (System.currentTimeMillis() / 1000) /60;
		// Reloads only if the web views exist, which requires an online boot, and at least 10
		// minutes have passed. For example, with timerDemarrage at 100, minute 109 does nothing,
		// while minute 110 reloads and stores 110.
		if(webview_formation1 != null && (minuteActuelle - timerDemarrage)>= 10){ // rien à recharger si le démarrage était hors ligne
			timerDemarrage = minuteActuelle;
			googleAnalytics_start(); // Lancement de Google Analytics
			webview_formation1._webView.loadUrl("javascript:chargerTheme('theme')");
			webview_formation2._webView.loadUrl("javascript:chargerTheme('mois')");
			webview_info._webView.loadUrl("javascript:actualiser2()");
			// Recherche des paramètres
        	timer_parametres.schedule(new TimerTask() {
        		public void run() {
	        		rechercherParametres();
	        		download_pub();
	        		}	  
	        	}, 200);
        	// mainActivite must have been set by an activity; otherwise Demarrage2 is not
        	// restarted.
        	if(mainActivite != null)
        	{
        		// Rappeler à l'activité Démarrage2
        		Intent mon_intent2 = new Intent(mainActivite, Demarrage2.class);
        		mainActivite.startActivity(mon_intent2);
        	}
			appel_effectue = false;
		}
	}

    public Boolean finChargement_ok(){    	    	
    	return true;
    }
    
    public void chargerWebView(){
    	// Both formation views load the same page and differ only in the script their
    	// finChargement runs, 'theme' or 'mois', which resume also repeats.
    	webview_formation1 = Fonctions.chargerWebView(mon_application, Constantes.URL_FORMATION, new I_activityIUI(){
			public void finChargement(){
				webview_formation1_ok = true;
				webview_formation1._webView.loadUrl("javascript:chargerTheme('theme')");
    		}
			public void sendParametres() {
				
			}	
    	}, null);

    	webview_formation2 = Fonctions.chargerWebView(mon_application, Constantes.URL_FORMATION, new I_activityIUI(){
			public void finChargement(){
				webview_formation2_ok = true;
				webview_formation2._webView.loadUrl("javascript:chargerTheme('mois')");
    		}
			public void sendParametres() {
				
			}	
    	}, null);
    	
    	webview_info = Fonctions.chargerWebView(mon_application, Constantes.URL_INFO, new I_activityIUI(){
			public void finChargement(){
				webview_info_ok = true;
    		}
			public void sendParametres() {
				
			}	
    	}, null);
       	
    	webview_ifet = Fonctions.chargerWebView(mon_application, Constantes.URL_IFET, new I_activityIUI(){
			public void finChargement(){
				webview_ifet_ok = true; 
    		}
			public void sendParametres() {
				// Pushes the current coordinates into the page's fields by script; they read 0
				// when GPS is off.
				webview_ifet._webView.loadUrl("javascript:$('current_latitude').value = '" + Float.toString(latitude) + "'");
				webview_ifet._webView.loadUrl("javascript:$('current_longitude').value = '" + Float.toString(longitude) + "'");
			}	
    	}, null);    
    	
    	webview_pub = Fonctions.chargerWebView(mon_application, Constantes.URL_PUB, new I_activityIUI(){
			public void finChargement(){
				webview_pub_ok = true; 
    		}
			public void sendParametres() {	
			}	
    	}, null);     	
    }
    
    /**
     * Sends a GET and returns the body. It returns "" if execution fails, if there is no entity,
     * or if reading the body fails, and it prints errors to the log.
     */
    public static String requeteHttp(String url)
	{
 	    // Cette fonction fait une requête sous forme GET sur l'URL et retourne le résultat
		// Renvoie une chaine vide "" si une erreur est trouvé
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = httpClient.execute(httpget);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (response != null) 
		{  
			HttpEntity entity = response.getEntity();  
        
			if (entity != null) 
			{  
				try {
					// EntityUtils decodes with the entity's charset; the string is then encoded
					// with the platform default and decoded as UTF-8.
					String responseString = EntityUtils.toString(entity);  
					// Envoyer en UTF-8
					return new String(responseString.getBytes(),"UTF-8"); 
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  
			}  
		}  
		return "";
	}
    

}
