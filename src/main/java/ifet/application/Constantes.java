/*
 * Holds the app's compile-time constants. Default values seed the single row of the local
 * parameters table, and the asset page paths are what the web views load. It also sets the
 * database name and version, the device type and company codes sent with statistics, and the timer
 * periods in seconds.
 */
package ifet.application;

public class Constantes {

	/**
	 * Each DEFAULT_ value is written into the parameters row when the database is first created,
	 * in the matching position of PiloteBDD.VALEURS.
	 */
	public static final String DEFAULT_URL_INFO_LISTE = "http://";
	public static final String DEFAULT_URL_INFO_DETAIL = "http://";
	public static final String DEFAULT_URL_NOTIFICATION = "http://backoffice.example/app/IHM/Backoffice/getNotification.aspx";
	public static final String DEFAULT_URL_NOTIFICATION_TEST = "http://backoffice.example/app/IHM/Backoffice/getNotificationTest.aspx";
	
	public static final String DEFAULT_URL_TELEPHONE = "";
	public static final String DEFAULT_URL_AUDIO = "";
	public static final String DEFAULT_URL_AUDIO_SECOURS = "";
	public static final String DEFAULT_URL_STAT = "http://backoffice.example/stats/stats.aspx";
	public static final String DEFAULT_URL_PLAYLIST = "http://";
	public static final String DEFAULT_URL_TITRE = "";
	/**
	 * Kept as a string because every column of the parameters table is TEXT.
	 */
	public static final String DEFAULT_INTERVAL_TITRE = "10";
	public static final String DEFAULT_URL_ARTICLE_LISTE = "http://";
	public static final String DEFAULT_URL_ARTICLE_DETAIL = "http://";
	public static final String DEFAULT_URL_VIDEO = "http://";
	public static final String DEFAULT_URL_PODCAST = "http://";
	public static final String DEFAULT_URL_FACEBOOK = "";
	
	public static final String DEFAULT_VOLUME = "60";


	public static final String URL_INFO = "file:///android_asset/html/news.html";
	public static final String URL_FORMATION = "file:///android_asset/html/formations.html";
	public static final String URL_IFET = "file:///android_asset/html/quisommesnous.html";
	public static final String URL_PUB = "file:///android_asset/html/publicite.html";
	public static final String URL_APROPOS = "";
	public static final String NOM = "C.F.P.";
	public static final String URL_SITE = "http://formation.example/formation";

	
	public static final String GOOGLE_ANALYTICS_ID = "YOUR_GOOGLE_ANALYTICS_ID";

	// Base de données
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "parametres.db";
	
	/**
	 * Sent as the T query parameter of the statistics request.
	 */
	public static final String type_appareil = "2"; // Android
	
	public static final String FACEBOOK_ID = "";
	public static final String FACEBOOK_LOGO = "http://apps.example/app/smartphone/logo.png";
	public static final String NOTIFICATION_ID = "YOUR_NOTIFICATION_SENDER_ID";
	public static final String URL_NOTIFICATION = "http://backoffice.example/app/IHM/BackOffice/notification_envoiToken.aspx?type=2&token=";
	public static final String URL_PARAMETRES = "http://apps.example/app/smartphone/parametres.php";
	public static final String DEFAULT_PUB = "0";
	/**
	 * In seconds; GestionGlobale multiplies it by 1000, so 120 schedules a parameters fetch every
	 * 120000 ms.
	 */
	public static final int temps_timer_params  = 120;
	public static final int temps_timer_stats = 120;
	/**
	 * Sent as the S query parameter of the statistics request.
	 */
	public static final String cod_societe = "8";
}
