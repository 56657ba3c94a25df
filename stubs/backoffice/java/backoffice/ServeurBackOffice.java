// STAND-IN: remplaçant du back office d'IFET (apps.example, backoffice.example), qu'on ne peut pas joindre ici.
// Petit serveur HTTP de cette machine (celui du JDK) qui en fait le vrai travail :
//  - sert le document des paramètres au chemin de Constantes.URL_PARAMETRES, un élément par paramètre,
//    construit depuis parametres.properties (ses réglages : flux audio, pub, image, lien, compteurs, statistiques) ;
//  - sert l'image de publicité (publicite.png, rectangle orange uni) ;
//  - compte les vues et les clics de publicité aux adresses de compteur que donnent ses paramètres ;
//  - enregistre chaque requête de statistiques reçue, avec sa requête.
// L'application l'atteint par http.proxyHost/http.proxyPort (adresse fixe des paramètres) ; dans ses réglages,
// {serveur} devient sa propre adresse de bouclage, où pointent les adresses que l'application lit dans PARAMETRES.
// A la main : java stubs/backoffice/java/backoffice/ServeurBackOffice.java [port]
package backoffice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServeurBackOffice {

	public static final String CHEMIN_PARAMETRES = "/app/smartphone/parametres.php";

	private final HttpServer mon_serveur;
	private final File mon_dossier;
	private final Map<String, Integer> mes_compteurs = new ConcurrentHashMap<String, Integer>();
	private final List<String> mes_statistiques = new CopyOnWriteArrayList<String>();

	// arg_port 0 : un port libre ; arg_dossier : le dossier de parametres.properties et publicite.png
	public ServeurBackOffice(int arg_port, File arg_dossier) throws IOException {
		mon_dossier = arg_dossier;
		mon_serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", arg_port), 0);
		mon_serveur.createContext(CHEMIN_PARAMETRES, echange -> repondre(echange, "text/xml", documentParametres().getBytes(StandardCharsets.UTF_8)));
		mon_serveur.createContext("/pub/", echange -> repondre(echange, "image/png",
			Files.readAllBytes(new File(mon_dossier, new File(echange.getRequestURI().getPath()).getName()).toPath())));
		mon_serveur.createContext("/compteur/", echange -> {
			String nom = echange.getRequestURI().getPath().substring("/compteur/".length());
			int total = mes_compteurs.merge(nom, 1, Integer::sum);
			System.out.println("compteur " + nom + " : " + total);
			repondre(echange, "text/plain", Integer.toString(total).getBytes(StandardCharsets.UTF_8));
		});
		mon_serveur.createContext("/stats/", echange -> {
			mes_statistiques.add(echange.getRequestURI().getRawQuery());
			System.out.println("statistiques : " + echange.getRequestURI().getRawQuery());
			repondre(echange, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		});
		mon_serveur.start();
	}

	public int port() {
		return mon_serveur.getAddress().getPort();
	}

	public int compteur(String arg_nom) {
		return mes_compteurs.getOrDefault(arg_nom, 0);
	}

	public List<String> statistiques() {
		return mes_statistiques;
	}

	// Un élément par paramètre, nommé d'après sa colonne, son texte étant la valeur
	private String documentParametres() throws IOException {
		Properties mes_parametres = new Properties();
		try (FileReader lecteur = new FileReader(new File(mon_dossier, "parametres.properties"), StandardCharsets.UTF_8)) {
			mes_parametres.load(lecteur);
		}
		StringBuilder document = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<parametres>\n");
		for (String nom : mes_parametres.stringPropertyNames()) {
			String valeur = mes_parametres.getProperty(nom).replace("{serveur}", "http://127.0.0.1:" + port());
			document.append("<").append(nom).append(">")
				.append(valeur.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
				.append("</").append(nom).append(">\n");
		}
		return document.append("</parametres>\n").toString();
	}

	private static void repondre(HttpExchange arg_echange, String arg_type, byte[] arg_corps) throws IOException {
		arg_echange.getResponseHeaders().set("Content-Type", arg_type);
		arg_echange.sendResponseHeaders(200, arg_corps.length);
		try (OutputStream sortie = arg_echange.getResponseBody()) {
			sortie.write(arg_corps);
		}
	}

	public static void main(String[] args) throws IOException {
		ServeurBackOffice serveur = new ServeurBackOffice(args.length > 0 ? Integer.parseInt(args[0]) : 8080, new File("stubs/backoffice"));
		System.out.println("Back office de remplacement sur http://127.0.0.1:" + serveur.port()
			+ " (l'application s'y rend avec -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + serveur.port() + ")");
	}
}
