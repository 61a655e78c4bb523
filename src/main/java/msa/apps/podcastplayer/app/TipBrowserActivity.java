/*
 * Shows the bundled tips.html asset in a WebView under a help title, and the toolbar's up arrow
 * acts as back.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

public class TipBrowserActivity extends BaseLanguageLocaleActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_about_software);

        final Toolbar toolbar =  findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.help);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
		WebView webView = findViewById(R.id.webview);
		// Loads a page packaged in the app's assets, not a remote page.
		webView.loadUrl("file:///android_asset/tips.html");
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Returns true to mark the up action as handled.
		onBackPressed();
		return true;
	}
}
