/*
 * Robolectric tests of the exchanges with the back office. The back office is a local
 * ServeurBackOffice serving stubs/backoffice, which Appli sets as the HTTP proxy. The tests check
 * that startup sync fills PARAMETRES and downloads the advert image, and that Parametres_parser
 * drops unknown names. They also check that statistics reach the server after startup, that
 * Publicite counts views and clicks there, and that requeteHttp returns the body or an empty
 * string.
 */
package ifet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import ifet.activities.Demarrage;
import ifet.activities.Publicite;
import ifet.application.GestionGlobale;

import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

import parserXML.Parametres_parser;

@RunWith(RobolectricTestRunner.class)
public class BackOfficeTest {

	@Test
	public void rechercherParametres_remplitPARAMETRES() throws Exception {
		// attendreSynchro waits until publicite.png exists and lien_pub_ok is set, so the values
		// read next come from the served document.
		Appli.attendreSynchro(Appli.demarrer());
		GestionGlobale.me.variables.get_parametres();
		assertEquals("1", GestionGlobale.me.variables.pub);
		assertEquals(Appli.adresseBackOffice() + "/stats/stats.aspx", GestionGlobale.me.variables.urlStat);
		// urlAudio1 packs several fields separated by |: the stream name, latitude, longitude, a
		// number, and the stream URL on the local server.
		assertEquals("IFET Lyon|45.75|4.85|30|" + Appli.adresseBackOffice() + "/flux/lyon.mp3", GestionGlobale.me.variables.urlAudio1);
	}

	@Test
	public void parametreInconnu_refuseSansRienChanger() throws Exception {
		Appli.attendreSynchro(Appli.demarrer());
		String avant = GestionGlobale.me.variables.get_variable_chaine();
		String document = "<parametres><inconnu>x</inconnu><volume>75</volume></parametres>";
		// This runs the same handler the sync uses. Only volume changes, from 60 to 75, and every
		// other pair of the serialised row stays identical.
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(document)), new Parametres_parser(GestionGlobale.me));
		assertEquals(avant.replace("||volume|60||", "||volume|75||"), GestionGlobale.me.variables.get_variable_chaine());
	}

	@Test
	public void download_pub_enregistreLImage() throws Exception {
		Demarrage demarrage = Appli.demarrer();
		Appli.attendreSynchro(demarrage);
		byte[] image = Files.readAllBytes(Paths.get("stubs/backoffice/publicite.png"));
		assertArrayEquals(image, Files.readAllBytes(demarrage.getFileStreamPath("publicite.png").toPath()));
		assertTrue(GestionGlobale.me.lien_pub_ok);
		// Téléchargement en échec : le lien n'est pas validé, l'image précédente reste
		GestionGlobale.me.set_parametre("pub_image", Appli.adresseBackOffice() + "/pub/absente.png");
		GestionGlobale.me.download_pub();
		Appli.attendre(1500);
		assertFalse(GestionGlobale.me.lien_pub_ok);
		assertArrayEquals(image, Files.readAllBytes(demarrage.getFileStreamPath("publicite.png").toPath()));
	}

	@Test
	public void envoiStatistiques_cinqSecondesApresLeDemarrage() throws Exception {
		Appli.attendreSynchro(Appli.demarrer());
		// Expected statistics query. A carries the generated id, la and lo are 0.0 because no fix
		// was simulated, and O is the platform release.
		String attendu = "V=1.0&S=8&T=2&A=" + GestionGlobale.me.variables.id
			+ "&la=0.0&lo=0.0&E=N&F=&test=N&R=formation&O=" + Build.VERSION.RELEASE;
		// The send is expected about five seconds after startup, and attendreQue allows up to 20
		// s.
		Appli.attendreQue(() -> Appli.backOffice.statistiques().contains(attendu));
		assertTrue(Appli.backOffice.statistiques().contains(attendu));
	}

	// Au démarrage, l'image étant là et pub valant "1" : la publicité s'ouvre, compte sa vue, montre son lien, compte le clic
	@Test
	public void publicite_compteLaVueAfficheLeLienEtOuvreLeLien() throws Exception {
		Activity principal = Appli.principal().get();
		int vues = Appli.backOffice.compteur("visu");
		int clics = Appli.backOffice.compteur("lien");
		// Demarrage opened .Publicite during startup. Launching it adds one to the server's visu
		// counter.
		Publicite publicite = Appli.<Publicite>lancer(Appli.ouvertes.get(".Publicite")).get();
		assertEquals(vues + 1, Appli.backOffice.compteur("visu"));
		// The page first loads a file: URL. The wait ends when the activity issues its JavaScript
		// call, which is afficherLien because pub_lien is set.
		Appli.attendreQue(() -> !Appli.derniere(GestionGlobale.me.webview_pub).startsWith("file:"));
		assertEquals("javascript:afficherLien()", Appli.derniere(GestionGlobale.me.webview_pub));
		((Publicite) shadowOf(GestionGlobale.me.webview_pub._webView).getJavascriptInterface("ProgNatif2")).commande_js("lancer_pub");
		// The ProgNatif2 call above, made as the page would make it, adds one lien hit and opens
		// the link from Principal.
		assertEquals(clics + 1, Appli.backOffice.compteur("lien"));
		Intent navigateur = shadowOf(principal).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, navigateur.getAction());
		assertEquals("http://formation.example/inscription", navigateur.getDataString());
		// 3.5 s after the click the screen is still open, unlike the linkless case below. It
		// finishes only later.
		Appli.attendre(3500);
		assertFalse(publicite.isFinishing());
		Appli.attendreQue(publicite::isFinishing);
		assertTrue(publicite.isFinishing());
	}

	@Test
	public void publiciteSansLien_masqueLeLienEtSeFermeApres3s() throws Exception {
		Appli.principal();
		// An empty pub_lien makes the page call masquerLien, and the screen finishes within 3.8 s.
		GestionGlobale.me.set_parametre("pub_lien", "");
		Publicite publicite = Appli.<Publicite>lancer(Appli.ouvertes.get(".Publicite")).get();
		Appli.attendreQue(() -> !Appli.derniere(GestionGlobale.me.webview_pub).startsWith("file:"));
		assertEquals("javascript:masquerLien()", Appli.derniere(GestionGlobale.me.webview_pub));
		Appli.attendre(3800);
		assertTrue(publicite.isFinishing());
	}

	@Test
	public void requeteHttp_rendLeCorpsOuRienSiInjoignable() throws Exception {
		Appli.backOffice();
		int essais = Appli.backOffice.compteur("essai");
		// The compteur/essai body is the incremented count. Nothing answers on port 1 of
		// localhost, and requeteHttp then returns an empty string instead of throwing.
		assertEquals(Integer.toString(essais + 1), GestionGlobale.requeteHttp(Appli.adresseBackOffice() + "/compteur/essai"));
		assertEquals("", GestionGlobale.requeteHttp("http://127.0.0.1:1/"));
	}
}
