/*
 * Robolectric tests of the app's background behaviour. Each test starts the real launch path
 * through Appli: the local back office, then Demarrage and usually Principal. Results are read
 * from the GestionGlobale.me singleton and from the shadowed system services. The tests cover the
 * daily alarm set through Alarme_commandes, location tracking that is cut once the app is in the
 * background, the return path that reopens Demarrage2 only after a long absence, the
 * DemarrageNotif entry point, and PiloteBDD defaults and reply codes. Timers run in real time, so
 * every wait goes through Appli.attendre or attendreQue, which also drain the main looper.
 */
package ifet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;

import ifet.activities.Alarme_commandes;
import ifet.activities.Demarrage;
import ifet.activities.Demarrage2;
import ifet.activities.DemarrageNotif;
import ifet.activities.Principal;
import ifet.application.Constantes;
import ifet.application.GestionGlobale;
import ifet.application.PiloteBDD;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ArrierePlanTest {

	/**
	 * Shortcut to the Robolectric application, used as the context for system services and
	 * broadcasts.
	 */
	private static Application appli() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void alarme_programmeeAuProchainHorairePuisDebloqueeParLeReveil() throws Exception {
		Appli.principal();
		GestionGlobale g = GestionGlobale.me;
		ShadowAlarmManager alarmes = shadowOf((AlarmManager) appli().getSystemService(Context.ALARM_SERVICE));
		// Current time cut to the whole minute, because saveParams only takes an hour and a
		// minute: 10:37:42.5 becomes 10:37:00.000. The two expected triggers are two minutes later
		// today, and two minutes earlier plus 86400000 ms, which is the next day.
		long minute = System.currentTimeMillis() / 60000 * 60000;
		// Horaire à venir aujourd'hui, puis horaire déjà passé : reporté au lendemain
		for (long attendu : new long[] {minute + 120000, minute - 120000 + 86400000}) {
			Calendar horaire = Calendar.getInstance();
			horaire.setTimeInMillis(attendu);
			new Alarme_commandes(g).saveParams("on", Integer.toString(horaire.get(Calendar.HOUR_OF_DAY)), Integer.toString(horaire.get(Calendar.MINUTE)));
			// Each saveParams leaves exactly one scheduled alarm, so the second call replaces the
			// first instead of adding another.
			assertEquals(1, alarmes.getScheduledAlarms().size());
			assertEquals(AlarmManager.RTC_WAKEUP, alarmes.peekNextScheduledAlarm().getType());
			// The trigger time is cut to whole seconds before comparing, so a sub-second offset in
			// the scheduled time cannot fail the check.
			assertEquals(attendu, alarmes.peekNextScheduledAlarm().getTriggerAtMs() / 1000 * 1000);
			assertEquals(Integer.toString(horaire.get(Calendar.MINUTE)), g.variables.alarme_minute);
		}
		assertEquals("on", g.variables.alarme_mode);
		// Sends the alarm's pending intent as the system would at trigger time. attendre(0) then
		// runs whatever it posted to the main looper.
		alarmes.getNextScheduledAlarm().operation.send();
		Appli.attendre(0);
		// variables only reflect the table after get_parametres. Right after the wake-up,
		// alarme_pipe holds GO.
		g.variables.get_parametres();
		assertEquals("GO", g.variables.alarme_pipe);
		// The lambda reloads on each poll, until the pipe is back to empty or the 20 s limit is
		// reached. By then the mode has also been switched to off.
		Appli.attendreQue(() -> { g.variables.get_parametres(); return g.variables.alarme_pipe.equals(""); });
		g.variables.get_parametres();
		assertEquals("", g.variables.alarme_pipe);
		assertEquals("off", g.variables.alarme_mode);
	}

	@Test
	public void gps_suitLaPositionPuisSArreteEnArrierePlan() throws Exception {
		ActivityController<Principal> principal = Appli.principal();
		GestionGlobale g = GestionGlobale.me;
		Location position = new Location(LocationManager.GPS_PROVIDER);
		position.setLatitude(45.19);
		position.setLongitude(5.72);
		// simulateLocation hands the fix to the registered listeners. The float comparisons use
		// zero tolerance, so the stored values must equal the float conversions of 45.19 and 5.72.
		shadowOf((LocationManager) appli().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(position);
		Appli.attendre(0);
		assertEquals(45.19f, g.latitude, 0f);
		assertEquals(5.72f, g.longitude, 0f);
		// With the screen on, pausing Principal leads after a delay to the background state, and
		// both coordinates are reset to 0.
		principal.pause();
		Appli.attendreQue(() -> GestionGlobale.estEnArrierePlan && g.latitude == 0f);
		assertTrue(GestionGlobale.estEnArrierePlan);
		assertEquals(0f, g.latitude, 0f);
		assertEquals(0f, g.longitude, 0f);
	}

	@Test
	public void retour_rouvreDemarrage2ApresDixMinutesSeulement() throws Exception {
		ActivityController<Principal> principal = Appli.principal();
		GestionGlobale g = GestionGlobale.me;
		Activity activite = principal.get();
		// Ecran éteint : la pause ne passe pas en arrière-plan
		appli().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// After ACTION_SCREEN_OFF, the pause is taken as the screen going off. After 1.2 s the app
		// is still not in the background.
		principal.pause();
		Appli.attendre(1200);
		assertFalse(GestionGlobale.estEnArrierePlan);
		principal.resume();
		appli().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Retour rapide : rien n'est rechargé
		principal.pause();
		// A plain pause does reach the background. Resuming at once clears the flag and starts no
		// activity.
		Appli.attendreQue(() -> GestionGlobale.estEnArrierePlan);
		assertTrue(GestionGlobale.estEnArrierePlan);
		principal.resume();
		assertFalse(GestionGlobale.estEnArrierePlan);
		assertNull(shadowOf(activite).getNextStartedActivity());
		// Retour après dix minutes
		principal.pause();
		Appli.attendreQue(() -> GestionGlobale.estEnArrierePlan);
		// Moving timerDemarrage back by 10 makes the next resume count as the ten-minute return.
		GestionGlobale.timerDemarrage -= 10;
		principal.resume();
		// That resume sends JavaScript reloads to the three content pages and starts Demarrage2,
		// which finishes after opening Publicite.
		assertEquals("javascript:chargerTheme('theme')", Appli.derniere(g.webview_formation1));
		assertEquals("javascript:chargerTheme('mois')", Appli.derniere(g.webview_formation2));
		assertEquals("javascript:actualiser2()", Appli.derniere(g.webview_info));
		ActivityController<Demarrage2> demarrage2 = Appli.lancer(shadowOf(activite).getNextStartedActivity());
		Appli.attendreQue(demarrage2.get()::isFinishing);
		assertTrue(demarrage2.get().isFinishing());
		assertTrue(Appli.ouvertes(demarrage2.get()).containsKey(".Publicite"));
	}

	@Test
	public void demarrageNotif_effaceLesNotificationsEtLanceDemarrageSiBesoin() throws Exception {
		NotificationManager notifications = (NotificationManager) appli().getSystemService(Context.NOTIFICATION_SERVICE);
		notifications.notify(1, new Notification.Builder(appli()).setSmallIcon(android.R.drawable.stat_notify_chat).build());
		// A null Demarrage.singleton is how the test makes the app look not yet launched.
		Demarrage.singleton = null; // application pas encore lancée
		DemarrageNotif entree = Appli.<DemarrageNotif>lancer(new Intent(appli(), DemarrageNotif.class)).get();
		// Launching DemarrageNotif clears the notification posted above, starts Demarrage, and
		// finishes itself.
		assertEquals(0, shadowOf(notifications).size());
		assertEquals(Demarrage.class.getName(), shadowOf(entree).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entree.isFinishing());
		ActivityController<Principal> principal = Appli.principal();
		// While Principal is running, DemarrageNotif starts nothing.
		entree = Appli.<DemarrageNotif>lancer(new Intent(appli(), DemarrageNotif.class)).get();
		assertNull(shadowOf(entree).getNextStartedActivity());
		// Ecrans fermés, processus vivant
		principal.get().finish();
		// Principal is finished and destroyed but the process and its statics stay. DemarrageNotif
		// then starts Demarrage again.
		principal.pause().stop().destroy();
		entree = Appli.<DemarrageNotif>lancer(new Intent(appli(), DemarrageNotif.class)).get();
		assertEquals(Demarrage.class.getName(), shadowOf(entree).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void piloteBDD_valeursParDefautEtReponsesDeSetParametre() throws Exception {
		Appli.demarrer();
		GestionGlobale g = GestionGlobale.me;
		SQLiteDatabase db = PiloteBDD.get_db(appli());
		// The generated id is seven digits with no leading zero.
		assertTrue(g.variables.id.matches("[1-9][0-9]{6}"));
		assertTrue(g.variables.get_variable_chaine().contains("||alarme_mode|_||alarme_heure|_||alarme_minute|_||urlInfoListe|http://||"
			+ "urlInfoDetail|http://||urlNotification|" + Constantes.DEFAULT_URL_NOTIFICATION + "||"));
		// set_parametre reply codes as asserted: 1 when no variables object is passed, 2 for a
		// name that is not a column, and ok on success.
		assertEquals("1", PiloteBDD.set_parametre("volume", "80", db, null));
		assertEquals("2", PiloteBDD.set_parametre("inconnu", "80", db, g.variables));
		assertEquals("ok", PiloteBDD.set_parametre("volume", "80", db, g.variables));
		// A raw update writes _ to alarme_heure and 15 to intervalTitre. After reloading,
		// intervalTitre keeps 15 while alarme_heure reads 7, so a _ hour comes back as 7.
		g.requeteAction("update PARAMETRES set alarme_heure = '_', intervalTitre = '15'");
		g.variables.get_parametres();
		assertEquals("80", g.variables.volume);
		assertEquals("15", g.variables.intervalTitre);
		assertEquals("7", g.variables.alarme_heure);
	}
}
