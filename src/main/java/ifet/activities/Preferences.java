/*
 * Settings screen built from R.xml.preferences, whose "flux" list is filled at runtime from
 * urlAudio.get_flux: each entry shows a stream name and stores that stream's index as a string.
 * Pause and resume are reported to GestionGlobale.me.
 */
package ifet.activities;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import ifet.application.GestionGlobale;

import java.util.ArrayList;

public class Preferences extends PreferenceActivity  {

		
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences);
	    
        ArrayList<urlAudio> mes_urlAudio = urlAudio.get_flux(GestionGlobale.me.variables);
	    
	    String[] entries = new String[mes_urlAudio.size()];
	    String[] entryValues = new String[mes_urlAudio.size()];

	    // Each stream is written at its own index, so the indexes must run from 0 to size-1
	    // without repeats: an index at or above size throws, and a duplicate leaves a null slot.
	    // Indexes 0, 1, 2 give values "0", "1", "2".
	    for (urlAudio mon_urlAudio:mes_urlAudio) {
	        entries[mon_urlAudio.index] = mon_urlAudio.nom;
	        entryValues[mon_urlAudio.index] = Integer.toString(mon_urlAudio.index);
	        
	    }
	    
	    ListPreference lp = (ListPreference) findPreference("flux");
	    lp.setEntries(entries);
	    lp.setEntryValues(entryValues);
    
	    getListView().setBackgroundDrawable(this.getResources().getDrawable(R.drawable.fond_reglages));
        this.setTheme(android.R.style.Theme_Light);
	}
	
	public void onPause(){
		GestionGlobale.me.activite_pause();
		super.onPause();
		
	}
	

	public void onResume(){
		GestionGlobale.me.activite_resume();
		super.onResume();

	}
	
}
