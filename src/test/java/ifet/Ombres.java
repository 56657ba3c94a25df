package ifet;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowWebView;

// Les ombres de Robolectric pour TabHost, TabSpec et TabActivity ne construisent ni indicateurs ni activités
// d'onglet : celles-ci laissent tourner les vraies classes. LocalActivityManager construit l'activité de
// l'onglet par Robolectric (create, start, resume), une fois par onglet, et rend sa fenêtre.
// WebView garde toutes les adresses chargées (celle de Robolectric ne garde que la dernière) et, comme sur
// l'appareil, refuse d'être appelée hors du fil principal.
public class Ombres {

	@Implements(WebView.class)
	public static class OmbreWebView extends ShadowWebView {
		/**
		 * Copy-on-write so a test on another thread can read the list while loadUrl adds to it.
		 */
		public final List<String> adresses = new CopyOnWriteArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			// Checked first, so a call from another thread is neither recorded nor passed to
			// Robolectric.
			if (Looper.myLooper() != Looper.getMainLooper())
				throw new IllegalStateException("WebView appelée hors du fil principal");
			adresses.add(url);
			super.loadUrl(url);
		}
	}

	@Implements(TabHost.class)
	public static class OmbreTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class OmbreTabSpec {
	}

	@Implements(TabActivity.class)
	public static class OmbreTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class OmbreLocalActivityManager {
		private final Map<String, Window> mes_fenetres = new HashMap<String, Window>();

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			// One activity per id: a later call with the same id returns the first window and
			// ignores the new intent.
			if (!mes_fenetres.containsKey(id)) {
				// The intent must name an explicit component whose class is an Activity, or this
				// throws.
				Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				mes_fenetres.put(id, Robolectric.buildActivity(classe, intent).create().start().resume().get().getWindow());
			}
			return mes_fenetres.get(id);
		}
	}
}
