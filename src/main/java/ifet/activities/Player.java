/*
 * Starts media from the main activity stored in GestionGlobale.me: podcasts go through shared URL
 * fields to a LecteurVideo activity, while videos go to whatever app answers an ACTION_VIEW
 * intent.
 */
package ifet.activities;

import android.content.Intent;
import android.net.Uri;

import ifet.application.GestionGlobale;
import ifet.application.gestionApplication;

public class Player {

	gestionApplication mon_application;
	
	public Player(gestionApplication arg_application) {
		mon_application = arg_application;
	}
	
	public void lecturePodcast(String arg_urlImage, String arg_urlAudio) {
		
		// While a podcast is playing the call does nothing, so the new URLs are dropped.
		if(GestionGlobale.me.podcast_lectureEnCours==false)
		{
			// The URLs reach LecteurVideo through GestionGlobale.me fields, not Intent extras, so
			// they must be set before startActivity.
			GestionGlobale.me.podcast_urlAudio = arg_urlAudio;
			GestionGlobale.me.podcast_urlImage = arg_urlImage;
			
			Intent mon_intent2 = new Intent(GestionGlobale.me.mainActivite,LecteurVideo.class);
			GestionGlobale.me.mainActivite.startActivity(mon_intent2);
		}
	}
	
	public void ouvrirVideo(String arg_url_video) {
		
		GestionGlobale.me.mainActivite.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(arg_url_video)));
		
	}

}
