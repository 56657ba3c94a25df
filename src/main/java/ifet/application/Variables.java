/*
 * Keeps the app's settings (stream, article, podcast and notification URLs, alarm time, volume, ad
 * fields and social links) as public string fields, loaded from the first row of the PARAMETRES
 * table. Loading happens once in the constructor and then again every minute. Each field is
 * overwritten by the column of the same name, except where the stored value is "_", which keeps
 * the field's current value. The fields and the column-name array are shared, mutable state read
 * directly by other code.
 */
package ifet.application;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

public class Variables {

	
	SQLiteDatabase _db;
	/**
	 * Column names of the last PARAMETRES cursor read, refreshed by get_variable_chaine and by
	 * every valeurBDD call.
	 */
	public String[] nomColonnes;

	/**
	 * These initial values stay in effect only until the first load, and afterwards only for
	 * columns that hold "_".
	 */
	public String urlAudio = "";
	public String urlAudioSecours = "";
	public String urlStat = "http://www.radio-station.example/station/stats.aspx";
	public String urlArticleListe="http://";
	public String urlArticleDetail="http://";
	public String urlInfoListe="http://";
	public String urlInfoDetail="http://";
	public String urlPlaylist="http://";
	public String urlPodcast="http://";
	public String urlVideo="http://";
	public String volume="60";
	public String urlTitre=""; 
	public String pub_image="";  
	public String pub_lien="";
	public String pub_compteur_lien="";
	public String pub_compteur_visu="";
	
	public String urlAudio1="";	
	public String urlAudio2="";
	public String urlAudio3="";
	public String urlAudio4="";
	public String urlAudio5="";
	public String urlAudio6="";
	public String urlAudio7="";
	public String urlAudio8="";
	public String urlAudio9="";
	public String urlAudio10="";
	public String urlAudio11="";
	public String urlAudio12="";
	public String url_telephone="";
	public String url_facebook="";
	public String url_twitter="";
	public String pub="0";
	
	public String intervalTitre="10";
	
	public String alarme_mode = "off";
	public String alarme_heure = "7";
	public String alarme_minute = "0";
	public String alarme_pipe = "";
	public String urlNotification= "http://www.radio-station.example/app/IHM/Backoffice/getNotification.aspx";
	public String id="0";
	
	
	/**
	 * Must be called on a thread with a Looper, because the no-argument Handler constructor binds
	 * to the current thread's Looper.
	 */
	public Variables(SQLiteDatabase arg_db) {
		_db = arg_db;
		Timer timer_parametres = new Timer();
		final Handler handler = new Handler();

		// Reload the parameters from the database every minute
		timer_parametres.schedule(new TimerTask() {
			@Override public void run() {
				// The Timer fires on its own background thread; posting to the handler moves each
				// reload onto the constructing thread, so the fields are written there and not
				// from the timer thread.
				handler.post(new Runnable() { public void run() {
				    	try
						{
				    		// Any exception during a periodic reload is discarded, so the fields
				    		// simply keep their previous values until the next minute.
				    		get_parametres();
						}
						catch (Exception ex)
						{	
						}
				    }
				 });
				}
			}, 1*60*1000, 1*60*1000);
		
		// Loads the values immediately, since the first timer reload only runs 60000 ms after
		// construction.
		get_parametres();
	}
	
	
	/**
	 * Dumps the first PARAMETRES row as text. Returns an empty string only when rawQuery gives
	 * null.
	 */
	public String get_variable_chaine() {
		String resultat="";
		String ma_requete=" select * from PARAMETRES " ;
		
		Cursor mon_curseur=_db.rawQuery(ma_requete, null);
		if (mon_curseur!=null) {
			mon_curseur.moveToFirst();
			nomColonnes=mon_curseur.getColumnNames();
			
			for(int i=0;i<nomColonnes.length;i++)
			{
				String colonne = nomColonnes[i];
				String valeur = mon_curseur.getString(mon_curseur.getColumnIndex(colonne));
				
				// Each column adds "name|value||". For example, columns volume=60 and id=3 give
				// "volume|60||id|3||".
				resultat = resultat + colonne + "|" + valeur + "||";
			}
		}
		return resultat;
	}
	

	
	/**
	 * Reads only the first row, so the table acts as a single record of settings. The same pattern
	 * runs for every field: the current value is passed in, and the value to keep is taken back
	 * from valeurBDD.
	 */
	public void get_parametres() {
		String ma_requete=" select * from PARAMETRES " ;
		
		Cursor mon_curseur=_db.rawQuery(ma_requete, null);
		if (mon_curseur!=null) {
			// Positions the cursor on the first row; valeurBDD reads every column from this
			// position.
			mon_curseur.moveToFirst();
			
			
			urlStat=valeurBDD(urlStat,mon_curseur,"urlStat");
			urlAudio=valeurBDD(urlAudio,mon_curseur,"urlAudio");
			urlAudioSecours=valeurBDD(urlAudioSecours,mon_curseur,"urlAudioSecours");
			urlArticleListe=valeurBDD(urlArticleListe,mon_curseur,"urlArticleListe");
			urlArticleDetail=valeurBDD(urlArticleDetail,mon_curseur,"urlArticleDetail");
			urlInfoListe=valeurBDD(urlInfoListe,mon_curseur,"urlInfoListe");
			urlInfoDetail=valeurBDD(urlInfoDetail,mon_curseur,"urlInfoDetail");
			intervalTitre=valeurBDD(intervalTitre,mon_curseur,"intervalTitre");
			urlPlaylist=valeurBDD(urlPlaylist,mon_curseur,"urlPlaylist");
			urlTitre=valeurBDD(urlTitre,mon_curseur,"urlTitre");
			urlPodcast=valeurBDD(urlPodcast,mon_curseur,"urlPodcast");
			volume=valeurBDD(volume,mon_curseur,"volume");
			id=valeurBDD(id,mon_curseur,"id");
			urlAudio=valeurBDD(urlAudio,mon_curseur,"urlAudio");
			
			
			alarme_mode=valeurBDD(alarme_mode,mon_curseur,"alarme_mode");
			alarme_heure=valeurBDD(alarme_heure,mon_curseur,"alarme_heure");
			alarme_minute=valeurBDD(alarme_minute,mon_curseur,"alarme_minute");
			alarme_pipe=valeurBDD(alarme_pipe,mon_curseur,"alarme_pipe");
			urlNotification=valeurBDD(urlNotification,mon_curseur,"urlNotification");
			
			url_telephone=valeurBDD(url_telephone,mon_curseur,"url_telephone");
			url_twitter=valeurBDD(url_twitter,mon_curseur,"url_twitter");
			url_facebook=valeurBDD(url_facebook,mon_curseur,"url_facebook");
			
			pub=valeurBDD(pub,mon_curseur,"pub");
			
			pub_image=valeurBDD(pub_image,mon_curseur,"pub_image");
			pub_lien=valeurBDD(pub_lien,mon_curseur,"pub_lien");
			pub_compteur_lien=valeurBDD(pub_compteur_lien,mon_curseur,"pub_compteur_lien");
			pub_compteur_visu=valeurBDD(pub_compteur_visu,mon_curseur,"pub_compteur_visu");
			
			urlAudio1=valeurBDD(urlAudio1,mon_curseur,"urlAudio1");			
			urlAudio2=valeurBDD(urlAudio2,mon_curseur,"urlAudio2");
			urlAudio3=valeurBDD(urlAudio3,mon_curseur,"urlAudio3");
			urlAudio4=valeurBDD(urlAudio4,mon_curseur,"urlAudio4");
			urlAudio5=valeurBDD(urlAudio5,mon_curseur,"urlAudio5");
			urlAudio6=valeurBDD(urlAudio6,mon_curseur,"urlAudio6");
			urlAudio7=valeurBDD(urlAudio7,mon_curseur,"urlAudio7");
			urlAudio8=valeurBDD(urlAudio8,mon_curseur,"urlAudio8");
			urlAudio9=valeurBDD(urlAudio9,mon_curseur,"urlAudio9");
			urlAudio10=valeurBDD(urlAudio10,mon_curseur,"urlAudio10");
			urlAudio11=valeurBDD(urlAudio11,mon_curseur,"urlAudio11");
			urlAudio12=valeurBDD(urlAudio12,mon_curseur,"urlAudio12");
			
		}
		mon_curseur.close();
	}
	
	// A stored value of "_" means: keep the current value
	public String valeurBDD(String arg_valeurOrigine,Cursor arg_curseur,String nomParametre)
	{
		nomColonnes=arg_curseur.getColumnNames();
		
		String valeur=arg_curseur.getString(arg_curseur.getColumnIndex(nomParametre));
		// "_" acts as a sentinel for "no override". For example, volume "60" with a stored "_"
		// stays "60", while a stored "80" replaces it with "80".
		if (valeur.equals("_")){
			valeur=arg_valeurOrigine;
		}
		return valeur;
	    }
   
}
