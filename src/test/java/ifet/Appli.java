package ifet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backoffice.ServeurBackOffice;
import ifet.activities.Demarrage;
import ifet.activities.Principal;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

// L'application telle qu'elle démarre : le back office de remplacement, puis le lanceur du manifeste
public class Appli {

	public static ServeurBackOffice backOffice;

	// Une fois par JVM : les minuteries d'un test peuvent encore tourner au suivant
	public static synchronized ServeurBackOffice backOffice() throws Exception {
		if (backOffice == null) {
			backOffice = new ServeurBackOffice(0, new File("stubs/backoffice"));
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", Integer.toString(backOffice.port()));
		}
		return backOffice;
	}

	// Laisse passer le temps réel des minuteries, en traitant ce qu'elles postent sur le fil principal
	public static void attendre(long arg_ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + arg_ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		} while (System.currentTimeMillis() < fin);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static <T extends Activity> T lancer(Intent arg_intent) throws Exception {
		Class<? extends Activity> classe = Class.forName(arg_intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (T) Robolectric.buildActivity(classe, arg_intent).setup().get();
	}

	// Le lanceur du manifeste
	public static Demarrage demarrer() throws Exception {
		backOffice();
		String paquet = RuntimeEnvironment.getApplication().getPackageName();
		Demarrage demarrage = lancer(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquet));
		attendre(300);
		return demarrage;
	}

	// Les activités que l'activité a ouvertes, par nom de classe
	public static Map<String, Intent> ouvertes(Activity arg_activite) {
		Map<String, Intent> intents = new HashMap<String, Intent>();
		for (Intent intent; (intent = shadowOf(arg_activite).getNextStartedActivity()) != null; )
			intents.put(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName(), intent);
		return intents;
	}

	// Démarrage, puis l'écran principal qu'il ouvre
	public static Principal principal() throws Exception {
		Demarrage demarrage = demarrer();
		attendre(5500);
		return lancer(ouvertes(demarrage).get(".Principal"));
	}
}
