/*
 * Lighter splash that does not wait for loading: a single 3000 ms delay, then Publicite is opened
 * when the ad image exists and the pub flag is "1", and the screen finishes. Unlike Demarrage it
 * never starts Principal. Pause and resume are reported to GestionGlobale.me.
 */
package ifet.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ifet.application.GestionGlobale;
import ifet.application.gestionApplication;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Demarrage2 extends Activity {
	
    private Timer mon_timer;
    private boolean demarrageOK = false;
    private Activity context;
    private gestionApplication mon_application;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demarrage);
        
		mon_application = (gestionApplication) getApplicationContext();
		context = this;
		
		mon_timer = new Timer();
		// The task runs on the Timer's own thread with no Handler, so startActivity and finish are
		// called from there.
		mon_timer.schedule(new TimerTask() {
				public void run() {
					  demarrageOK = true;
					  File file = context.getFileStreamPath("publicite.png");
					  boolean fileExists = file.exists();
					  
					  if(fileExists && GestionGlobale.me.variables.pub.equals("1")) {
						Intent mon_intent2 = new Intent(context,Publicite.class);
						context.startActivity(mon_intent2);
					  }	
						
					  context.finish();
				  }
				  },3000);  
    }
    
	/**
	 * Each lifecycle change is reported to GestionGlobale.me before the superclass call.
	 */
	public void onPause(){
		GestionGlobale.me.activite_pause();
		super.onPause();
	}
	
	public void onResume(){
		GestionGlobale.me.activite_resume();
		super.onResume();
	}
    
    
}
