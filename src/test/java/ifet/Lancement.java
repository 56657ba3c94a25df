/*
 * Drives the app's start-up under Robolectric and prints each stage: the splash screen's first
 * text, the pages loaded into the four global WebViews, the settings string, the saved ad image
 * and the statistics the replacement back office received. It then uses the intents that Demarrage
 * opened to launch Principal and Publicite. The order matters because the settings, image and
 * statistics are read only once Demarrage is finishing.
 */
package ifet;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import ifet.activities.Demarrage;
import ifet.activities.Principal;
import ifet.application.GestionGlobale;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Le démarrage de l'application dans Robolectric (commande du README) : le back office de remplacement,
// puis le lanceur du manifeste, Demarrage ; écrit ce que l'application montre.
@RunWith(RobolectricTestRunner.class)
public class Lancement {

	@Test
	public void lancer() throws Exception {
		Demarrage demarrage = Appli.demarrer();
		ViewGroup accueil = (ViewGroup) shadowOf(demarrage).getContentView();
		System.out.println("Demarrage : écran d'accueil « " + ((TextView) accueil.getChildAt(0)).getText() + " »");
		GestionGlobale g = GestionGlobale.me;
		System.out.println("Pages chargées : " + Appli.derniere(g.webview_formation1) + ", "
			+ Appli.derniere(g.webview_info) + ", " + Appli.derniere(g.webview_ifet)
			+ ", " + Appli.derniere(g.webview_pub));
		Appli.attendre(5500);
		// Polls Demarrage's own isFinishing, so the reads below happen only after the splash
		// screen has finished its work.
		Appli.attendreQue(demarrage::isFinishing);
		System.out.println("PARAMETRES : " + g.variables.get_variable_chaine());
		File image = demarrage.getFileStreamPath("publicite.png");
		System.out.println("Image de publicité : " + image + ", " + image.length() + " octets");
		System.out.println("Statistiques reçues par le back office : " + Appli.backOffice.statistiques());
		Map<String, Intent> ouvertes = Appli.ouvertes(demarrage);
		System.out.println("Demarrage ouvre " + ouvertes.keySet() + " et se ferme : " + demarrage.isFinishing());
		// The intents are keyed by short component name, and get() yields the built activity.
		Principal principal = Appli.<Principal>lancer(ouvertes.get(".Principal")).get();
		TabWidget onglets = principal.getTabWidget();
		// The displayed tab falls back to webview_formation1 while webViewEnCours is still null.
		for (int i = 0; i < onglets.getTabCount(); i++)
			System.out.println("Onglet " + i + " : " + ((TextView) onglets.getChildTabViewAt(i).findViewById(android.R.id.title)).getText()
				+ (i == principal.getTabHost().getCurrentTab() ? " (affiché : " + Appli.derniere(g.webViewEnCours == null ? g.webview_formation1 : g.webViewEnCours) + ")" : ""));
		Appli.lancer(ouvertes.get(".Publicite"));
		Appli.attendre(1500);
		// The back office's "visu" counter counts the requests it received at /compteur/visu.
		System.out.println("Publicité affichée ; vues comptées par le back office : " + Appli.backOffice.compteur("visu")
			+ ", lien : " + Appli.derniere(g.webview_pub));
	}
}
