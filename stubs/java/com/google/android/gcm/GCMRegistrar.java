// STAND-IN: remplaçant de com.google.android.gcm.GCMRegistrar (GCM, servi par aucun registre joint ici).
// Service de notifications : il n'est pas reconstruit ; l'appareil n'est jamais inscrit.
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	public static void checkDevice(Context arg_context) {
	}

	public static void checkManifest(Context arg_context) {
	}

	// Aucune inscription : identifiant vide, comme pour un appareil non inscrit
	public static String getRegistrationId(Context arg_context) {
		return "";
	}

	public static void register(Context arg_context, String... arg_senderIds) {
	}
}
