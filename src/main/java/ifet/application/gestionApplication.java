/*
 * Application subclass whose private helpers forward pause and resume to GestionGlobale.me when it
 * is set.
 */
package ifet.application;

import android.app.Application;

public class gestionApplication extends Application  {




	private void pause()
	{
		// Forwarding is skipped while GestionGlobale.me is null.
		if (GestionGlobale.me!=null)	{
			GestionGlobale.me.pause();
		}
	}


	private void resume()
	{
		if (GestionGlobale.me!=null)	{
			GestionGlobale.me.resume();
		}
	}
}
