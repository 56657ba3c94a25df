/*
 * Splash screen that builds the shared GestionGlobale, then on every resume waits for the global
 * loading to finish before leaving. Polling starts 3000 ms after resume and repeats each 1000 ms
 * on the UI thread. Once GestionGlobale.me.finChargement_ok() is true, polling stops and a second
 * timer waits 2000 ms, then opens Principal, opens Publicite on top when the ad image file exists
 * and the pub flag is "1", and finishes. The static singleton is what DemarrageNotif checks.
 */
package ifet.activities;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import ifet.application.Fonctions;
import ifet.application.GestionGlobale;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class Demarrage extends Activity {
	
    private Timer mon_timer;
    private GestionGlobale ma_gestionGlobale; 
    private boolean demarrageOK = false;
    private Activity context;
    private Application mon_application;
    
    /**
     * Set in onCreate and never cleared here; DemarrageNotif starts this screen only while it is
     * still null.
     */
    public static Demarrage singleton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.demarrage);
        
        singleton = this;
        
		mon_application = (Application) getApplicationContext();
		
		// The code below reaches the manager through the static GestionGlobale.me, not through
		// this field.
		ma_gestionGlobale = new GestionGlobale(mon_application);
		GestionGlobale.me.activityDemarrage = this;
		context = this;
		
		Fonctions.verifierConnexionDemarrage(this, mon_application);
		
    }

    public void onResume(){
    	
		// Each return to the foreground clears every notification the app posted.
		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nMgr.cancelAll();
    	
		mon_timer = new Timer();
		demarrageOK = false;
		
		// Created in onResume on the UI thread, so the Timer threads post through it and the
		// checks and startActivity calls run on the main thread.
		final Handler handler = new Handler();	
		mon_timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						  public void run() {
							  
							  if(demarrageOK==false && GestionGlobale.me.finChargement_ok()) {
									// At the earliest the screen leaves about 5 s after resume:
									// 3000 ms to the first check plus the 2000 ms delay below.
									mon_timer.cancel();
									Timer timer2 = new Timer();
									   timer2.schedule(new TimerTask() {
											public void run() {
												handler.post(new Runnable() {
													  public void run() {
														  try{
														  demarrageOK = true;
														  
														  // Looks in the app's private files directory.
														  File file = context.getFileStreamPath("publicite.png");
														  boolean fileExists = file.exists();
														  
															// Principal is started before Publicite, so
															// Publicite ends up in front and Principal is shown
															// when it closes.
															Intent mon_intent = new Intent(context,Principal.class);
															context.startActivity(mon_intent);
															
															if(fileExists && GestionGlobale.me.variables.pub.equals("1")) {
																Intent mon_intent2 = new Intent(context,Publicite.class);
																context.startActivity(mon_intent2);
															}	
															
														  // Removes the splash from the back stack; any
														  // exception in this block is dropped silently.
														  context.finish();
														  }catch (Exception exception){}
																	
													  }
													 }); 
											  }
											  },2000);
							  }
						  } 
					 }); 
			  }
			  },3000,1000);  
		   
		super.onResume();

    }
    
    
}
