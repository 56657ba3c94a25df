// STAND-IN: remplaçant de com.facebook.android.Facebook (ancien SDK Facebook, servi par aucun registre joint ici).
// Service de connexion : il n'est pas reconstruit, seul le membre appelé par l'application existe.
package com.facebook.android;

public class Facebook {

	public Facebook(String arg_appId) {
	}
}
