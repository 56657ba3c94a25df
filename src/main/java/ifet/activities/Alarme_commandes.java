package ifet.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;

import ifet.application.AlarmReceiver;
import ifet.application.GestionGlobale;

import java.util.Calendar;

public class Alarme_commandes {

	private GestionGlobale ma_gestionGlobale;
	
	public Alarme_commandes(GestionGlobale arg_gestionGlobale) {
		this.ma_gestionGlobale = arg_gestionGlobale;
	}
	
    /**
     * Enregistre les parametres de l'alarme et programme le prochain reveil
     * @param arg_mode Le mode de l'alarme
     * @param arg_heure L'heure du reveil
     * @param arg_minute Les minutes du reveil
     */
    public void saveParams(String arg_mode, String arg_heure, String arg_minute)
    { 
    	ma_gestionGlobale.set_parametre("alarme_mode", arg_mode);
    	ma_gestionGlobale.set_parametre("alarme_heure", arg_heure);
    	ma_gestionGlobale.set_parametre("alarme_minute", arg_minute);
        
    	ma_gestionGlobale.variables.get_parametres();
    	
        AlarmManager am = (AlarmManager)ma_gestionGlobale.mainActivite.getSystemService(Activity.ALARM_SERVICE);
        Intent intent = new Intent(ma_gestionGlobale.mainActivite, AlarmReceiver.class);
        // Same context, request code 1308 and intent as when scheduling, so this cancel removes
        // the alarm set earlier. At most one alarm is pending.
        PendingIntent pendingintent = PendingIntent.getBroadcast(ma_gestionGlobale.mainActivite, 1308, intent, 0);
        am.cancel(pendingintent);
        Calendar reveil = Calendar.getInstance();
        // The parameters are already saved and the old alarm cancelled, so a non-numeric hour or
        // minute throws NumberFormatException with no alarm set.
        reveil.set(Calendar.HOUR_OF_DAY, Integer.parseInt(arg_heure));
        reveil.set(Calendar.MINUTE, Integer.parseInt(arg_minute));
        
        // Heure deja passee : le reveil est reporte au lendemain
        if (reveil.compareTo(Calendar.getInstance())==-1)
        {
        	reveil.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Seconds are cleared only after the past-time check, and milliseconds keep their current
        // value. Setting 07:30 at 07:30:20 compares 07:30:20, so the alarm moves to the next day.
        reveil.set(Calendar.SECOND, 0);
	     am.set(AlarmManager.RTC_WAKEUP, reveil.getTimeInMillis(), pendingintent);
    }
    
    
}
