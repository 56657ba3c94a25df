/*
 * Podcast player: a WebView shows the cover image and a VideoView plays the media, both URLs taken
 * from GestionGlobale.me. A 100 ms timer, posted to the UI thread, closes the screen near the end
 * of the media and shows the controller once playback starts. Touching the cover shows the
 * controls again. podcast_lectureEnCours stays true from onCreate until onStop, and the timer is
 * stopped in onDestroy.
 */
package ifet.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.MediaController;
import android.widget.VideoView;

import ifet.application.GestionGlobale;

import java.util.Timer;
import java.util.TimerTask;

public class LecteurVideo extends Activity {
	
	private Timer mon_timer;
	private WebView _webView_pochette;
	/**
	 * Makes the controller appear automatically only once; later displays come from touching the
	 * cover.
	 */
	private boolean mcShown = false;
	private MediaController mc;
	
	public Activity _activity;
	
	private VideoView _video;
		   
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		mon_timer = new Timer();
		
		setContentView(R.layout.lecteur_media);
		
		GestionGlobale.me.podcast_lectureEnCours = true;
		
		_webView_pochette = (WebView) this.findViewById(R.id.webkitWebView1);
		_webView_pochette.loadUrl(GestionGlobale.me.podcast_urlImage);
		_webView_pochette.setMinimumWidth(300);
		
		_activity = this;
		
		_video = (VideoView) this.findViewById(R.id.videoView1);
		
		_video.setVideoPath(GestionGlobale.me.podcast_urlAudio);
		
		mc = new MediaController(this);
		mc.setMediaPlayer(_video);
		mc.setEnabled(true);
		_video.setMediaController(mc);
		
		
		final Handler handler = new Handler();	
		mon_timer.schedule(new TimerTask() {
				public void run() {
					handler.post(new Runnable() {
						  // The duration test matters because VideoView reports -1 before the
						  // media is ready: without it, position 0 > -1 - 200 would close at once.
						  // With a 60000 ms media, the screen closes once the position passes
						  // 59800.
						  public void run() {
							  
							  // Fin de lecture : fermeture du lecteur
							  if (_video.getDuration()>1000 && _video.getCurrentPosition() > _video.getDuration() - 200)
								  _activity.finish();
							  
							  if (_video.isPlaying() && !mcShown) {
								  mcShown=true;
								  mc.show();
							  }
						  } 
					 }); 
			  }
			  },0,100);
	   
		_video.start();
		
		_webView_pochette.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mc.show();
				// Returning false leaves the touch unconsumed, so the WebView still receives it.
				return false;
			}
		});
	}
	
	public void onPause() {
		GestionGlobale.me.activite_pause();
		super.onPause();
	}
	
	public void onResume() {

		GestionGlobale.me.activite_resume();
		super.onResume();
		
	}
	
	/**
	 * The flag is cleared as soon as the screen is hidden, not only when it is destroyed.
	 */
	public void onStop() {
		GestionGlobale.me.podcast_lectureEnCours = false;		
		super.onStop();
		
	}
	
	public void onDestroy() {
		mon_timer.cancel(); // Arret du suivi de la lecture
		super.onDestroy();
	}
	
}
