package ifet.activities;

import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;

import ifet.application.Fonctions;
import ifet.application.GestionGlobale;
import ifet.application.gestionApplication;

/**
 * Tab container for the four sections. It publishes itself through singleton and
 * GestionGlobale.me.mainActivite so other screens can start activities through it.
 */
public class Principal extends TabActivity 
{
	private Application mon_application;
	public static Principal singleton=null;
	
	/** Fonction appelee lors du demarrage de l'activity */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		singleton=this;
		
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		GCMRegistrar.getRegistrationId(this);
		
		try
		{
			// Any exception from registration is ignored so the tabs are still built.
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
		}catch (Exception ex){}
    
    	// The application object must be a gestionApplication or this cast throws at startup.
    	mon_application=(gestionApplication)getApplicationContext();
    	
	    // Get TabHost Reference
	    final TabHost tabhost = getTabHost();
	    
	    GestionGlobale.me.mainActivite = this;
	    
	    // Reusable TabSpec for each tab
	    TabHost.TabSpec spec;
	    Intent intent;
	    
	    /** Pour la tab Formation 1 */
	    // Create an Intent to launch an Activity for the tab
	    intent = new Intent().setClass(this, Formation1.class);
	    // Tab ids are matched literally in onTabChanged. Renaming one here alone leaves that tab
	    // unhandled.
	    spec = tabhost.newTabSpec("formation1");
	    spec.setIndicator("Formations");
	    spec.setContent(intent);
	    // Add the tabSpec to the TabHost to launch the intent
	    tabhost.addTab(spec);
	    
	    /** Pour la tab Formation 2 */
	    // Create an Intent to launch an Activity for the tab
	    intent = new Intent().setClass(this, Formation2.class);
	    spec = tabhost.newTabSpec("formation2");
	    spec.setIndicator("Agenda");
	    spec.setContent(intent);
	    // Add the tabSpec to the TabHost to launch the intent
	    tabhost.addTab(spec);
	    
	    /** Pour la tab Infos */
	    // Create an Intent to launch an Activity for the tab
	    intent = new Intent().setClass(this, Infos.class);
	    spec = tabhost.newTabSpec("info");
	    spec.setIndicator("News");
	    spec.setContent(intent);
	    // Add the tabSpec to the TabHost to launch the intent
	    tabhost.addTab(spec);
        
	    /** Pour la tab IFET */
	    // Create an Intent to launch an Activity for the tab
	    intent = new Intent().setClass(this, Ifet.class);
	    spec = tabhost.newTabSpec("ifet");
	    spec.setIndicator("IFET");
	    spec.setContent(intent);
	    // Add the tabSpec to the TabHost to launch the intent
	    tabhost.addTab(spec);
	    
	    tabhost.setCurrentTab(0);
	    tabhost.setClickable(true);
	    // The listener only fires on later changes, so the first tab is colored here.
	    this.setBackgroundTabhost(tabhost,0);		
	    
	    tabhost.setOnTabChangedListener(new OnTabChangeListener(){
			public void onTabChanged(String tabId) 
			{
				int idtab=0;
	    		GestionGlobale.compteurStatSecure=0;
				
				
			    /** Pour la tab Formation 1 */
			    if(tabId.equals("formation1"))
			    {
					// rubriqueActuelle is set before the null check, so it records the chosen tab
					// even while that tab's activity does not exist yet. In that case tracking and
					// recoloring are skipped.
					GestionGlobale.me.rubriqueActuelle="formation1";
					
					/** Si la rubrique n'est pas creee, alors on annule */
					if(GestionGlobale.me.activityFormation1==null)
						return;

					/** Alors on enregistre cette webview comme etant la webview en cours */
					GestionGlobale.me.webViewEnCours=GestionGlobale.me.webview_formation1;
					idtab=0;
				}
		                
			    /** Pour la tab Formation 2 */
			    if(tabId.equals("formation2"))
			    {
					GestionGlobale.me.rubriqueActuelle="formation2";
					
					/** Si la rubrique n'est pas creee, alors on annule */
					if(GestionGlobale.me.activityFormation2==null)
						return;
					
					/** Alors on enregistre cette webview comme etant la webview en cours */
					GestionGlobale.me.webViewEnCours=GestionGlobale.me.webview_formation2;
					idtab=1;
			    }
		        	
			    /** Pour la tab Infos */
			    if(tabId.equals("info"))
			    {
					GestionGlobale.me.rubriqueActuelle="info";
					
					/** Si la rubrique n'est pas creee, alors on annule */
					if(GestionGlobale.me.activityInfo==null)
						return;
					
					/** Alors on enregistre cette webview comme etant la webview en cours */
					GestionGlobale.me.webViewEnCours=GestionGlobale.me.webview_info;
					idtab=2;
			   	}
		            		
			    /** Pour la tab Ifet */
			    if(tabId.equals("ifet"))
			    {
					GestionGlobale.me.rubriqueActuelle="ifet";
					
					/** Si la rubrique n'est pas creee, alors on annule */
					if(GestionGlobale.me.activityIfet==null)
						return;
					
					GestionGlobale.me.webViewEnCours=GestionGlobale.me.webview_ifet;
					idtab=3;
					
			    }
				// An id matching none of the four leaves idtab at 0, so tab 0 gets the selected
				// background.
				GestionGlobale.mon_tracker.trackView(tabId);
			    setBackgroundTabhost(tabhost,idtab);
			}
	    });
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu1, menu);
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
        case R.id.actualiser:
      	  	// Refresh does nothing until a tab has set webViewEnCours.
      	  	if(GestionGlobale.me.webViewEnCours!=null)
        	  	GestionGlobale.me.webViewEnCours.actualiser();
            break;
        case R.id.quitter:
            // Ends the whole process, not only this activity.
            System.exit(0);
        	break;
        case R.id.www:
        	Uri uriUrl = Uri.parse("http://www.site-web.example/catalogue");
        	Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        	this.startActivity(launchBrowser);
        	break;
		}
		// Returns true for every item, including ones not handled above.
		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Plus d'ecran ouvert : une notification relancera Demarrage
		if(isFinishing())
			Demarrage.singleton = null;
		super.onDestroy();
	}

	@Override
	public void onPause() 
	{
		GestionGlobale.me.activite_pause();
		super.onPause();
		
	}
	
	@Override
	public void onResume() 
	{
		// When offline, activite_resume is not called, while onPause always calls activite_pause.
		if(!Fonctions.isOnline(mon_application))
			Fonctions.verifierConnexionDemarrage(this,mon_application);
		else
			GestionGlobale.me.activite_resume();
		
		super.onResume();
		
	}
	

	/** La couleur des tabs */
	public void setBackgroundTabhost(TabHost arg_tabhost,int arg_idtab)
	{
		// Assumes at least four tabs exist; with fewer, getChildAt returns null and this throws.
		arg_tabhost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_noselected);
		arg_tabhost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_noselected);
		arg_tabhost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_noselected);
		arg_tabhost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_noselected);
		
		// Each icon gets its white drawable by index and the red one if it is selected. Indices
		// above 3 keep the tab0 white icon even when selected.
		for(int i=0;i<arg_tabhost.getTabWidget().getChildCount();i++)
		{
			int drawable=R.drawable.tab0_blanc;
			if(i==1)
				drawable=R.drawable.tab1_blanc;
			if(i==2)
				drawable=R.drawable.tab2_blanc;
			if(i==3)
				drawable=R.drawable.tab3_blanc;
			
			if(arg_tabhost.getTabWidget().getChildAt(i).isSelected())
			{
				if(i==0)
					drawable=R.drawable.tab0_rouge;
				if(i==1)
					drawable=R.drawable.tab1_rouge;
				if(i==2)
					drawable=R.drawable.tab2_rouge;
				if(i==3)
					drawable=R.drawable.tab3_rouge;	
			}
			
			TextView titre=(TextView)arg_tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			titre.setTextColor(Color.parseColor("#aaaaaa"));
			View icone=arg_tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.icon);
			icone.setBackgroundResource(drawable);
		}
		
		TextView titre=(TextView)arg_tabhost.getCurrentTabView().findViewById(android.R.id.title);
		titre.setTextColor(Color.parseColor("#ffffff"));
		
		// arg_idtab must match the selected tab. onCreate passes 0 right after setCurrentTab(0).
		arg_tabhost.getTabWidget().getChildAt(arg_idtab).setBackgroundResource(R.drawable.tab_selected);
	}


}
