/*
 * Declares two no-argument, no-result callbacks, finChargement and sendParametres, that
 * implementers must provide.
 */
package ifet.activities;

public interface I_activityIUI {

	public void finChargement();
	
	public void sendParametres();
}
