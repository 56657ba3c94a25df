/*
 * Robolectric tests of the launch screen Demarrage. With a network, it creates the five page
 * drivers, each with its local HTML page and its two JavaScript bridges, then opens Principal with
 * four tabs. Without a network, it shows the blocking dialog from
 * Fonctions.verifierConnexionDemarrage and loads no parameters.
 */
package ifet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import ifet.activities.Demarrage;
import ifet.activities.PiloteIUI;
import ifet.activities.Principal;
import ifet.application.GestionGlobale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DemarrageTest {

	@Test
	public void demarrage_chargeLesPagesPuisOuvreLesQuatreOnglets() throws Exception {
		Demarrage demarrage = Appli.demarrer();
		GestionGlobale g = GestionGlobale.me;
		// The serialised PARAMETRES row starts with the alarme_pipe pair.
		assertTrue(g.variables.get_variable_chaine().startsWith("alarme_pipe|"));
		// formation1 and formation2 share formations.html. Each driver registers itself as
		// ProgNatif and also exposes a ProgNatif_podcast object.
		PiloteIUI[] pilotes = {g.webview_formation1, g.webview_formation2, g.webview_info, g.webview_ifet, g.webview_pub};
		String[] pages = {"formations", "formations", "news", "quisommesnous", "publicite"};
		for (int i = 0; i < pilotes.length; i++) {
			assertEquals("file:///android_asset/html/" + pages[i] + ".html", Appli.derniere(pilotes[i]));
			assertSame(pilotes[i], shadowOf(pilotes[i]._webView).getJavascriptInterface("ProgNatif"));
			assertNotNull(shadowOf(pilotes[i]._webView).getJavascriptInterface("ProgNatif_podcast"));
		}
		Appli.attendreQue(demarrage::isFinishing);
		assertTrue(demarrage.isFinishing());
		Principal principal = Appli.<Principal>lancer(Appli.ouvertes(demarrage).get(".Principal")).get();
		TabWidget onglets = principal.getTabWidget();
		String[] titres = {"Formations", "Agenda", "News", "IFET"};
		assertEquals(4, onglets.getTabCount());
		for (int i = 0; i < titres.length; i++)
			assertEquals(titres[i], ((TextView) onglets.getChildTabViewAt(i).findViewById(android.R.id.title)).getText());
		// The first tab shows the formation1 activity's window. That activity's content view holds
		// the formation1 WebView as its first child.
		assertSame(g.activityFormation1.getWindow().getDecorView(), principal.getTabHost().getCurrentView());
		assertSame(g.webview_formation1._webView, ((ViewGroup) g.activityFormation1.findViewById(android.R.id.content)).getChildAt(0));
	}

	@Test
	public void demarrageHorsLigne_previentLUtilisateur() throws Exception {
		ConnectivityManager connectivite = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes isOnline false. Startup shows only the dialog, sets
		// problemeConnexion, and leaves variables null.
		shadowOf(connectivite).setActiveNetworkInfo(null);
		Appli.demarrer();
		AlertDialog dialogue = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogue.isShowing());
		assertTrue(shadowOf(dialogue).getMessage().toString().startsWith("Aucune connexion Internet"));
		assertTrue(GestionGlobale.me.problemeConnexion);
		assertNull(GestionGlobale.me.variables);
		// Passage en arrière-plan puis retour, l'application n'ayant rien chargé (processus neuf)
		GestionGlobale.timerDemarrage = 0;
		GestionGlobale.me.pause();
		GestionGlobale.me.activite_resume();
		assertFalse(GestionGlobale.estEnArrierePlan);
	}
}
