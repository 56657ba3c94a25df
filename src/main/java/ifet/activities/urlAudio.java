package ifet.activities;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ifet.application.Variables;

import java.util.ArrayList;

/**
 * Audio stream entry parsed from a pipe-separated string. The list is static and built once per
 * process.
 */
public class urlAudio
{
	public String nom;
	public String gps_x;
	public String gps_y;
	public String rayon;
	public String flux;
	public int index;
	
	private static ArrayList<urlAudio> mes_flux=new ArrayList<urlAudio>();
	private static int indexFlux=0;

	public static urlAudio get_fluxChoisi(Application arg_application,Variables arg_variables)
	{
		/** On recupere l'index du flux choisi dans les preferences */
		SharedPreferences mes_preferences = PreferenceManager.getDefaultSharedPreferences(arg_application); 
		// The preference is stored as a string; a non-numeric value throws NumberFormatException.
		int mon_flux_index = Integer.parseInt(mes_preferences.getString("flux", "0"));
		
		/** On recupere l'url parmi la liste des urls dispo. */
		get_flux(arg_variables);
		if(mon_flux_index>=mes_flux.size())
			return null;
		return mes_flux.get(mon_flux_index);
	}
	
	/**
	 * If all twelve values are empty the list stays empty, and every call reloads the parameters.
	 */
	public static ArrayList<urlAudio> get_flux(Variables arg_variables)
	{	
		// Si les flux audios ont deja ete enregistres => on retourne directement, sinon il faut les recuperer avec les variables
		if(mes_flux!=null&&mes_flux.size()>0)
			return mes_flux;
		else
		{
			/** On recupere les flux audios */
			arg_variables.get_parametres();
			ajouterFlux(arg_variables.urlAudio1);
			ajouterFlux(arg_variables.urlAudio2);
			ajouterFlux(arg_variables.urlAudio3);
			ajouterFlux(arg_variables.urlAudio4);
			ajouterFlux(arg_variables.urlAudio5);
			ajouterFlux(arg_variables.urlAudio6);
			ajouterFlux(arg_variables.urlAudio7);
			ajouterFlux(arg_variables.urlAudio8);
			ajouterFlux(arg_variables.urlAudio9);
			ajouterFlux(arg_variables.urlAudio10);
			ajouterFlux(arg_variables.urlAudio11);
			ajouterFlux(arg_variables.urlAudio12);
			return mes_flux;
		}
	}
	
	private static void ajouterFlux(String arg_flux)
	{
		if(!arg_flux.equals(""))
		{
			urlAudio new_urlAudio=new urlAudio();
			// Expects nom|gps_x|gps_y|rayon|flux, e.g. "Radio|45.1|4.8|10|stream". split drops
			// trailing empty fields, so fewer than five throws ArrayIndexOutOfBoundsException.
			String mes_champs[]=arg_flux.split("\\|");
			
			new_urlAudio.nom=mes_champs[0];
			new_urlAudio.gps_x=mes_champs[1];
			new_urlAudio.gps_y=mes_champs[2];
			new_urlAudio.rayon=mes_champs[3];
			new_urlAudio.flux=mes_champs[4];
			// Counts only non-empty entries, so index equals the position in mes_flux that
			// get_fluxChoisi reads.
			new_urlAudio.index=indexFlux;
			indexFlux++;
			
			mes_flux.add(new_urlAudio);
		}
	}
}
