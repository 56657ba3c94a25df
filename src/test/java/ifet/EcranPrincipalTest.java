/*
 * Robolectric tests of the tabbed screen Principal and the pages it hosts. Each test is reached
 * through Appli.principal() or Appli.demarrer(). The tests drive tab changes, the options menu,
 * the back key, end-of-load messages, the ProgNatif and ProgNatif_podcast bridges, and the
 * Preferences screen. Effects are read from WebView shadows, started intents, dialogs, toasts and
 * logs. Appli.adresses lists every URL a driver loaded and derniere gives the last one, so
 * order-sensitive checks look at the tail of that list.
 */
package ifet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.preference.ListPreference;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.VideoView;

import ifet.activities.LecteurVideo;
import ifet.activities.PiloteIUI;
import ifet.activities.Player;
import ifet.activities.Preferences;
import ifet.activities.Principal;
import ifet.activities.R;
import ifet.activities.urlAudio;
import ifet.application.GestionGlobale;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class EcranPrincipalTest {

	/**
	 * Returns the resource id the view's background drawable came from, which tells the selected
	 * and unselected tab styles apart.
	 */
	private static int ressource(View arg_vue) {
		return shadowOf(arg_vue.getBackground()).getCreatedFromResId();
	}

	@Test
	public void changementDOnglet_changeLaRubriqueEtRecolore() throws Exception {
		Principal principal = Appli.principal().get();
		GestionGlobale g = GestionGlobale.me;
		// Tab 2 is News. Selecting it sets rubriqueActuelle to info, makes webview_info current,
		// and logs a trackView to GoogleAnalytics.
		principal.getTabHost().setCurrentTab(2);
		assertEquals("info", g.rubriqueActuelle);
		assertSame(g.webview_info, g.webViewEnCours);
		assertSame(g.activityInfo.getWindow().getDecorView(), principal.getTabHost().getCurrentView());
		assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.endsWith("trackView info")));
		TabWidget onglets = principal.getTabWidget();
		// Only the selected tab gets tab_selected, a red icon and a white title. The others get
		// tab_noselected, white icons and #aaaaaa text.
		assertEquals(R.drawable.tab_selected, ressource(onglets.getChildTabViewAt(2)));
		assertEquals(R.drawable.tab_noselected, ressource(onglets.getChildTabViewAt(0)));
		assertEquals(R.drawable.tab2_rouge, ressource(onglets.getChildTabViewAt(2).findViewById(android.R.id.icon)));
		assertEquals(R.drawable.tab0_blanc, ressource(onglets.getChildTabViewAt(0).findViewById(android.R.id.icon)));
		assertEquals(Color.WHITE, ((TextView) onglets.getChildTabViewAt(2).findViewById(android.R.id.title)).getCurrentTextColor());
		assertEquals(Color.parseColor("#aaaaaa"), ((TextView) onglets.getChildTabViewAt(0).findViewById(android.R.id.title)).getCurrentTextColor());
	}

	@Test
	public void menu_actualiserRechargeLaPageEtWwwOuvreLeCatalogue() throws Exception {
		Principal principal = Appli.principal().get();
		// Tab 1 is Agenda, backed by webview_formation2, so actualiser reloads that page behind a
		// progress dialog.
		principal.getTabHost().setCurrentTab(1);
		Menu menu = new RoboMenu(principal);
		principal.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.quitter));
		principal.onOptionsItemSelected(menu.findItem(R.id.actualiser));
		assertEquals("Veuillez patienter", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The reload loads formations.html a second time. Exactly two occurrences mean exactly one
		// reload.
		Appli.attendreQue(() -> Collections.frequency(Appli.adresses(GestionGlobale.me.webview_formation2), "file:///android_asset/html/formations.html") == 2);
		assertEquals(2, Collections.frequency(Appli.adresses(GestionGlobale.me.webview_formation2), "file:///android_asset/html/formations.html"));
		principal.onOptionsItemSelected(menu.findItem(R.id.www));
		// The www item starts an activity whose data is the catalogue URL.
		assertEquals("http://www.site-web.example/catalogue", shadowOf((Activity) principal).getNextStartedActivity().getDataString());
	}

	@Test
	public void toucheRetour_reculeDansLaPageSinonDemandeDeQuitter() throws Exception {
		Appli.principal();
		GestionGlobale g = GestionGlobale.me;
		KeyEvent retour = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// La page permet le retour, mais la WebView n'a pas d'historique
		g.webview_formation1.setCanGoBack(true);
		assertTrue(g.activityFormation1.onKeyDown(KeyEvent.KEYCODE_BACK, retour));
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Souhaitez vous réellement quitter ?", shadowOf(dialogue).getMessage());
		// The negative button only dismisses the dialog.
		dialogue.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Appli.attendre(0);
		assertFalse(dialogue.isShowing());
		// Two history entries give the WebView somewhere to go back to. With the page flag on,
		// back runs iui.goBack() and opens no new dialog.
		shadowOf(g.webview_formation1._webView).pushEntryToHistory("file:///android_asset/html/formations.html");
		shadowOf(g.webview_formation1._webView).pushEntryToHistory("file:///android_asset/html/formations.html#detail");
		g.activityFormation1.onKeyDown(KeyEvent.KEYCODE_BACK, retour);
		assertEquals("javascript:iui.goBack()", Appli.derniere(g.webview_formation1));
		assertSame(dialogue, ShadowAlertDialog.getLatestAlertDialog());
		// Historique, mais la page ne permet plus le retour
		g.webview_formation1.setCanGoBack(false);
		g.activityFormation1.onKeyDown(KeyEvent.KEYCODE_BACK, retour);
		assertNotSame(dialogue, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void finChargement_envoieParametresEtPosition() throws Exception {
		Appli.demarrer();
		GestionGlobale g = GestionGlobale.me;
		// A value containing a quote shows that the variables string goes through JSONObject.quote
		// before being injected into the page.
		g.set_parametre("urlInfoListe", "l'ifet");
		// finChargement is called off the main thread, as a bridge callback would be. The test
		// joins, then idles the main looper before reading the loads.
		Thread pont = new Thread(g.webview_formation1::finChargement); // le fil des ponts JavaScript
		pont.start();
		pont.join();
		Appli.attendre(0);
		List<String> adresses = Appli.adresses(g.webview_formation1);
		// formation1 first receives the variables and then chargerTheme('theme') as its last load.
		assertEquals("javascript:$('variablesBDD').value = " + JSONObject.quote(g.variables.get_variable_chaine()), adresses.get(adresses.size() - 2));
		assertEquals("javascript:chargerTheme('theme')", adresses.get(adresses.size() - 1));
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(45.5);
		position.setLongitude(4.75);
		// After a fix, webview_ifet's end of load writes latitude and longitude into page fields,
		// as its last two loads.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
		Appli.attendre(0);
		g.webview_ifet.finChargement();
		Appli.attendre(0);
		adresses = Appli.adresses(g.webview_ifet);
		assertEquals("javascript:$('current_latitude').value = '45.5'", adresses.get(adresses.size() - 2));
		assertEquals("javascript:$('current_longitude').value = '4.75'", adresses.get(adresses.size() - 1));
	}

	@Test
	public void pontProgNatif_messageSiteItineraireMailAgenda() throws Exception {
		Activity principal = Appli.principal().get();
		// The object registered as ProgNatif is the driver itself, so the bridge methods are
		// called on it directly.
		PiloteIUI pont = (PiloteIUI) shadowOf(GestionGlobale.me.webview_ifet._webView).getJavascriptInterface("ProgNatif");
		pont.afficherMessage("Inscription enregistrée");
		assertEquals("Inscription enregistrée", ShadowToast.getTextOfLatestToast());
		pont.ouvrirSite("http://formation.example/formation");
		assertEquals("http://formation.example/formation", shadowOf(principal).getNextStartedActivity().getDataString());
		pont.itineraire();
		// The route goes to 45.0,5.0 from the current position, which is still 0.0,0.0 because no
		// fix was simulated here.
		assertEquals("http://maps.apple.com/maps?daddr=45.0,5.0&saddr=0.0,0.0", shadowOf(principal).getNextStartedActivity().getDataString());
		pont.envoyerMail();
		Intent mail = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("suggestions@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// Times arrive as strings of seconds, and beginTime is in milliseconds: 1767225600 × 1000
		// = 1767225600000. The daily rrule's UNTIL comes from the end time.
		pont.ajoutAgenda("Management", "1767225600", "1767232800");
		Intent agenda = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, agenda.getAction());
		assertEquals(1767225600000L, agenda.getLongExtra("beginTime", 0));
		assertEquals("Management", agenda.getStringExtra("title"));
		assertEquals("FREQ=DAILY;UNTIL=20260101T020000Z", agenda.getStringExtra("rrule"));
	}

	@Test
	public void lecturePodcast_ouvreUnSeulLecteurEtOuvrirVideoLaVideo() throws Exception {
		Activity principal = Appli.principal().get();
		GestionGlobale g = GestionGlobale.me;
		Player player = (Player) shadowOf(g.webview_info._webView).getJavascriptInterface("ProgNatif_podcast");
		String pochette = Appli.adresseBackOffice() + "/pub/publicite.png", media = Appli.adresseBackOffice() + "/flux/podcast.mp3";
		// The first call starts LecteurVideo with the cover in its WebView and the media in its
		// VideoView, and sets podcast_lectureEnCours.
		player.lecturePodcast(pochette, media);
		ActivityController<LecteurVideo> lecteur = Appli.lancer(shadowOf(principal).getNextStartedActivity());
		assertTrue(g.podcast_lectureEnCours);
		assertEquals(pochette, shadowOf((WebView) lecteur.get().findViewById(R.id.webkitWebView1)).getLastLoadedUrl());
		VideoView video = (VideoView) lecteur.get().findViewById(R.id.videoView1);
		assertEquals(media, shadowOf(video).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
		// A second call while playback is running starts nothing.
		player.lecturePodcast(pochette, media);
		assertNull(shadowOf(principal).getNextStartedActivity());
		// With a 60 s duration, seeking to 59.9 s brings playback to its end and the player
		// finishes. Stopping it clears podcast_lectureEnCours.
		shadowOf(video).setDuration(60000);
		video.seekTo(59900);
		Appli.attendreQue(lecteur.get()::isFinishing);
		assertTrue(lecteur.get().isFinishing());
		lecteur.pause().stop();
		assertFalse(g.podcast_lectureEnCours);
		// ouvrirVideo hands the media URL to another activity as intent data.
		player.ouvrirVideo(media);
		assertEquals(media, shadowOf(principal).getNextStartedActivity().getDataString());
	}

	@Test
	public void preferences_listeLesFluxEtDonneLeFluxChoisi() throws Exception {
		Appli.attendreSynchro(Appli.demarrer());
		Preferences preferences = Appli.<Preferences>lancer(new Intent(RuntimeEnvironment.getApplication(), Preferences.class)).get();
		ListPreference liste = (ListPreference) preferences.findPreference("flux");
		// The list entries are the stream names from the urlAudio parameters the back office sent.
		assertArrayEquals(new CharSequence[] {"IFET Lyon", "IFET Grenoble"}, liste.getEntries());
		// Value 1 gives the second stream's URL. Value 2, with only two streams, makes
		// get_fluxChoisi return null.
		liste.setValue("1");
		assertEquals(Appli.adresseBackOffice() + "/flux/grenoble.mp3", urlAudio.get_fluxChoisi(RuntimeEnvironment.getApplication(), GestionGlobale.me.variables).flux);
		liste.setValue("2");
		assertNull(urlAudio.get_fluxChoisi(RuntimeEnvironment.getApplication(), GestionGlobale.me.variables));
	}
}
