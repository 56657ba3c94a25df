package ifet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backoffice.ServeurBackOffice;
import ifet.activities.Demarrage;
import ifet.activities.PiloteIUI;
import ifet.activities.Principal;
import ifet.application.GestionGlobale;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

// L'application telle qu'elle démarre : le back office de remplacement, puis le lanceur du manifeste
public class Appli {

	/**
	 * Static, so one server is shared by every test in the JVM.
	 */
	public static ServeurBackOffice backOffice;
	public static Map<String, Intent> ouvertes; // ce que Demarrage a ouvert

	// Une fois par JVM : les minuteries d'un test peuvent encore tourner au suivant
	public static synchronized ServeurBackOffice backOffice() throws Exception {
		if (backOffice == null) {
			// Built with port 0, so the port actually used is read back through port() and never
			// assumed.
			backOffice = new ServeurBackOffice(0, new File("stubs/backoffice"));
			// Plain HTTP requests to any host go through the local server, so links on other hosts
			// reach the stub too. These properties do not cover https.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(backOffice.port()));
		}
		return backOffice;
	}

	public static String adresseBackOffice() {
		// Valid only after backOffice() has run; before that backOffice is null.
		return "http://127.0.0.1:" + backOffice.port();
	}

	// Laisse passer le temps réel des minuteries, en traitant ce qu'elles postent sur le fil principal
	public static void attendre(long arg_ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + arg_ms;
		// Runs at least once, so attendre(0) still does one idle, a 20 ms sleep and a final idle.
		do {
			// Runs what is already queued on the main looper; the sleep lets timer threads post
			// more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < fin);
		// Picks up tasks posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Laisse passer le temps jusqu'à ce que la condition soit remplie, au plus 20 s (machines lentes)
	public static void attendreQue(BooleanSupplier arg_condition) throws InterruptedException {
		long fin = System.currentTimeMillis() + 20000;
		// On timeout this returns silently after 20 s, so callers assert the condition again
		// afterwards.
		while (!arg_condition.getAsBoolean() && System.currentTimeMillis() < fin)
			attendre(50);
	}

	// Attend la synchronisation du démarrage : paramètres lus, puis image de publicité téléchargée
	public static void attendreSynchro(Activity arg_activite) throws InterruptedException {
		// Both must hold: the image file existing does not by itself mean the link was validated.
		attendreQue(() -> arg_activite.getFileStreamPath("publicite.png").exists() && GestionGlobale.me.lien_pub_ok);
	}

	public static <T extends Activity> ActivityController<T> lancer(Intent arg_intent) throws Exception {
		// Unchecked cast: the intent's class must be a T, or the caller fails on first use.
		Class<T> classe = (Class<T>) Class.forName(arg_intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, arg_intent).setup();
	}

	// Les activités que l'activité a ouvertes, par nom de classe
	public static Map<String, Intent> ouvertes(Activity arg_activite) {
		Map<String, Intent> intents = new HashMap<String, Intent>();
		// getNextStartedActivity removes each intent it returns, so a second call sees only later
		// starts. If two intents share a class name, the last one wins.
		for (Intent intent; (intent = shadowOf(arg_activite).getNextStartedActivity()) != null; )
			intents.put(intent.getComponent().getShortClassName(), intent);
		return intents;
	}

	// Toutes les adresses chargées dans la page du pilote
	public static List<String> adresses(PiloteIUI arg_pilote) {
		// Works only while the WebView's shadow is Ombres.OmbreWebView. derniere gives just the
		// last address.
		return ((Ombres.OmbreWebView) Shadow.extract(arg_pilote._webView)).adresses;
	}

	public static String derniere(PiloteIUI arg_pilote) {
		return shadowOf(arg_pilote._webView).getLastLoadedUrl();
	}

	// Le lanceur du manifeste
	public static Demarrage demarrer() throws Exception {
		backOffice();
		String paquet = RuntimeEnvironment.getApplication().getPackageName();
		Demarrage demarrage = Appli.<Demarrage>lancer(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquet)).get();
		// Gives startup timers 300 ms to post their first tasks.
		attendre(300);
		return demarrage;
	}

	// Démarrage, puis l'écran principal qu'il ouvre
	public static ActivityController<Principal> principal() throws Exception {
		Demarrage demarrage = demarrer();
		// Demarrage finishes only after opening its screens, so its intents are read after that.
		attendreQue(demarrage::isFinishing);
		ouvertes = ouvertes(demarrage);
		return lancer(ouvertes.get(".Principal"));
	}
}
