/*
 * Invisible entry point for a notification: clears every notification, starts Demarrage only when
 * no Demarrage has been created in this process (static singleton still null), then finishes at
 * once without a layout.
 */
package ifet.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;

public class DemarrageNotif extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nMgr.cancelAll();
		
		if(Demarrage.singleton == null) {
			Intent mon_intent = new Intent(this,Demarrage.class);
			startActivity(mon_intent);
		}
				
		finish();

    }

}
