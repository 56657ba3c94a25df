package ifet.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import ifet.activities.I_activityIUI;
import ifet.activities.PiloteIUI;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Static helpers shared by the activities; none keeps state between calls.
 */
public class Fonctions {

	// Vérifie que l'appareil dispose d'un réseau connecté
	public static boolean isOnline(Context arg_context)
	{
		ConnectivityManager mon_connectivite = (ConnectivityManager) arg_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mon_reseau = mon_connectivite.getActiveNetworkInfo();
		// No active network gives null, and a network that is present but not yet connected also
		// counts as offline.
		return mon_reseau != null && mon_reseau.isConnected();
	}

	// Crée la WebView et son pilote, qui charge la page et enregistre les ponts JavaScript
	public static PiloteIUI chargerWebView(Context arg_context, String arg_url, I_activityIUI arg_activityIUI, Object arg_commande)
	{
		WebView ma_webView = new WebView(arg_context);
		PiloteIUI mon_pilote = new PiloteIUI(arg_url, arg_context, ma_webView, arg_activityIUI, arg_commande);
		mon_pilote.charger();
		return mon_pilote;
	}

	// Télécharge l'URL dans un fichier privé de l'application (lu ensuite par getFileStreamPath)
	// Le fichier n'est remplacé qu'une fois entièrement reçu ; renvoie false en cas d'échec
	public static boolean DownloadFromUrl(String arg_url, String arg_fichier, Context arg_context)
	{
		try {
			InputStream mon_flux = new URL(arg_url).openStream();
			// Writing to a ".tmp" file keeps the previous file intact if the transfer fails
			// partway, so a failed download leaves the last good image in place.
			FileOutputStream mon_fichier = arg_context.openFileOutput(arg_fichier + ".tmp", Context.MODE_PRIVATE);
			byte[] mon_tampon = new byte[4096];
			int nombreLus;
			while ((nombreLus = mon_flux.read(mon_tampon)) != -1)
				mon_fichier.write(mon_tampon, 0, nombreLus);
			mon_fichier.close();
			mon_flux.close();
			// The result is the rename's result: a complete download still returns false if the
			// rename fails.
			return arg_context.getFileStreamPath(arg_fichier + ".tmp").renameTo(arg_context.getFileStreamPath(arg_fichier));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Au démarrage, sans connexion : prévenir l'utilisateur, puis quitter
	public static void verifierConnexionDemarrage(Activity arg_activite, Application arg_application)
	{
		if (isOnline(arg_application))
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(arg_activite);
		builder.setMessage("Aucune connexion Internet. Veuillez vérifier votre connexion puis relancer l'application.");
		// Not cancellable, so the only way out is the button, which ends the whole process.
		builder.setCancelable(false);
		builder.setPositiveButton("Quitter", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					System.exit(0);
				}
			});
		// show() does not block: the caller keeps running while the dialog is up.
		builder.show();
	}
}
