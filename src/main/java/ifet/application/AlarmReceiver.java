/*
 * On each broadcast it receives, opens the database through PiloteBDD and stores "GO" as the
 * "alarme_pipe" parameter.
 */
package ifet.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import java.util.Timer;

public class AlarmReceiver  extends BroadcastReceiver  {
	private SQLiteDatabase db;
	private Variables mes_variables;
	private Timer timer_verif;
	private int nombreBoucle = 0;
	public void onReceive(Context context, Intent intent) 
	{
		// Any failure while opening the database or writing the parameter is only printed, so
		// onReceive still returns normally.
		try {
			db = PiloteBDD.get_db(context);
			mes_variables = new Variables(db);
	        PiloteBDD.set_parametre("alarme_pipe", "GO", db, mes_variables);
		} catch (Exception e) {
			e.printStackTrace();
		} 
   	}	   
}
