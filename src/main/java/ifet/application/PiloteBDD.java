package ifet.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds one table, PARAMETRES, with a single row of TEXT columns.
 */
public class PiloteBDD extends SQLiteOpenHelper{

	private static final String DROP_TABLE = " DROP TABLE IF EXISTS PARAMETRES;";

	/**
	 * Paired by index with VALEURS. Both arrays must keep the same order, and VALEURS must be at
	 * least as long, or onCreate throws.
	 */
	private static final String[] COLONNES = new String[] {
		"alarme_pipe",
		"alarme_mode",
		"alarme_heure",
		"alarme_minute",
		"urlInfoListe",
		"urlInfoDetail",
		"urlNotification",
		"url_twitter",
		"url_facebook",
		"url_telephone",
		"pub",
		"urlAudio",
		"urlAudioSecours",
		"urlStat",
		"urlPlaylist",
		"urlTitre",
		"intervalTitre",
		"urlArticleListe",
		"urlArticleDetail",
		"urlVideo",
		"urlPodcast",
		"volume",
		"id",
		"pub_image",
		"pub_lien",
		"pub_compteur_lien",
		"pub_compteur_visu",
		"urlAudio1",
		"urlAudio2",
		"urlAudio3",
		"urlAudio4",
		"urlAudio5",
		"urlAudio6",
		"urlAudio7",
		"urlAudio8",
		"urlAudio9",
		"urlAudio10",
		"urlAudio11",
		"urlAudio12",
	};
	
	/**
	 * VALEURS[i] is the initial value of COLONNES[i].
	 */
	private static final String[] VALEURS = new String[] {
		"_", // Alarme
		"_", // Alarme
		"_", // Alarme
		"_", // Alarme
		Constantes.DEFAULT_URL_INFO_LISTE,
		Constantes.DEFAULT_URL_INFO_DETAIL,
		Constantes.DEFAULT_URL_NOTIFICATION,
		"_",
		Constantes.DEFAULT_URL_FACEBOOK,
		Constantes.DEFAULT_URL_TELEPHONE,
		Constantes.DEFAULT_PUB,
		Constantes.DEFAULT_URL_AUDIO,
		Constantes.DEFAULT_URL_AUDIO_SECOURS,
		Constantes.DEFAULT_URL_STAT,
		Constantes.DEFAULT_URL_PLAYLIST,
		Constantes.DEFAULT_URL_TITRE,
		Constantes.DEFAULT_INTERVAL_TITRE,
		Constantes.DEFAULT_URL_ARTICLE_LISTE,
		Constantes.DEFAULT_URL_ARTICLE_DETAIL,
		Constantes.DEFAULT_URL_VIDEO,
		Constantes.DEFAULT_URL_PODCAST,
		Constantes.DEFAULT_VOLUME,
		"_", // Identifiant de l'appareil
		"_", "_", "_", "_", // Publicité
		"_","_","_","_","_","_","_","_","_","_","_","_" // Audio
	};
	
    public PiloteBDD(Context context) {
        super(context, Constantes.DATABASE_NAME, null, Constantes.DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {		
		/* Création des tables */
    	String cmd_sql1 = "CREATE TABLE PARAMETRES (";
    	String cmd_sql2 = "insert into PARAMETRES  values (";
    	
    	for (int i=0; i<COLONNES.length; i++)
    	{
    		cmd_sql1 = cmd_sql1 + COLONNES[i] + " TEXT";
    		// Values are placed between single quotes, so a default containing a quote would break
    		// the insert.
    		cmd_sql2 = cmd_sql2 + "'" + VALEURS[i] + "'";
    		
    		if (i<COLONNES.length-1)
    		{
    			cmd_sql1 = cmd_sql1 + ", ";
    			cmd_sql2 = cmd_sql2 + ", ";
    		}
    	}
		cmd_sql1 = cmd_sql1 + ")";
	    cmd_sql2 = cmd_sql2 + ")";
	    
		// Create table Définitions
		db.execSQL(cmd_sql1);
		// Insertion des données
		db.execSQL(cmd_sql2);
		
		// Création de l'identifiant de l'appareil
		int id_app = 1000000 + (int)(Math.random()*9000000);
		String cmd_sql3 = " update PARAMETRES set id = '" + Integer.toString(id_app) + "'";
		db.execSQL(cmd_sql3);
		    }
    
	/**
	 * Every stored setting is discarded and a new device id is generated.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Upgrade de la base de données
		db.execSQL(DROP_TABLE);

		// Recréer une base 
		onCreate(db);
		
    }
	
	/**
	 * Builds a new helper on every call; the table is created on first access.
	 */
	public static SQLiteDatabase get_db(Context context)
	{
		// Préparer l'accès à la base de données
		SQLiteOpenHelper dbHelper = new PiloteBDD(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db;
	}
	
	/**
	 * The column name is concatenated into the SQL, so it is only accepted when it matches an
	 * entry of nomColonnes. The value is bound as a parameter. A null value is stored as the text
	 * "null".
	 */
	public static String set_parametre(String arg_nomParametre, String arg_valeur, SQLiteDatabase arg_db, Variables arg_variables)
	{
		// Retours possibles
		// "1" -> Erreur 1, code interne
		// "2"-> Erreur 2, code rubrique non répertorié dans la liste des rubriques
		// "ok" -> Le paramètre a été enregistré avec succès
		// ? -> Erreur non identifié
		if (arg_variables == null || arg_variables.nomColonnes == null)
		{
			// Problème de variables
			return "1";
		}
		
		boolean resultat = false;
    	// Tester le paramètre envoyé
    	for(int i=0; i< arg_variables.nomColonnes.length; i++){
        	if(arg_variables.nomColonnes[i].equals(arg_nomParametre))
        		resultat = true;
    	}
		if(!resultat)
			return "2";	// Paramètre non répertorié
    	// Mettre à jour le paramètre spécifié

        String ma_requete = " update PARAMETRES set " + arg_nomParametre + " = ?";
        try{
			arg_db.execSQL(ma_requete, new Object[] { String.valueOf(arg_valeur) });
			return "ok";
    	}catch(Exception ex){
    		// Returns the exception message, which can be null, instead of "ok".
    		return ex.getMessage();
    	}
	}
	
	/**
	 * Executes raw SQL with no bound arguments.
	 */
	public static void requeteAction(String arg_requete, SQLiteDatabase arg_db){
		// Effectuer une requête sur la base de données
		arg_db.execSQL(arg_requete);
	}
}
