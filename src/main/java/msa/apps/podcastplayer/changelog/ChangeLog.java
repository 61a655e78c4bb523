package msa.apps.podcastplayer.changelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * What's new in this version. The raw change log lists versions newest first: a line "$ 1.2.3"
 * starts a version, "* text" is one change, any other non-empty line is a paragraph. The version
 * last seen and whether the user rated the app are kept in the default shared preferences.
 */
public class ChangeLog {
    private static final String KEY_LAST_VERSION = "changelog_last_version";
    private static final String KEY_APP_RATED = "changelog_app_rated";

    final Context context;
    private final int changeLogResId;
    private final String lastVersion;
    private final String thisVersion;
    boolean appRated;

    public ChangeLog(Context context, int changeLogResId) {
        this.context = context;
        this.changeLogResId = changeLogResId;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        lastVersion = prefs.getString(KEY_LAST_VERSION, null);
        appRated = prefs.getBoolean(KEY_APP_RATED, false);
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        thisVersion = version == null ? "" : version;
    }

    /**
     * True when the app has never saved its state: a fresh install.
     */
    public boolean isFirstRun() {
        return lastVersion == null;
    }

    /**
     * True when this version differs from the one last saved (a fresh install included).
     */
    public boolean hasNewVersion() {
        return !thisVersion.equals(lastVersion);
    }

    /**
     * Remembers this version as seen, and the rated flag.
     */
    public void saveState() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_LAST_VERSION, thisVersion)
                .putBoolean(KEY_APP_RATED, appRated)
                .apply();
    }

    /**
     * Reads the log in the background, then shows it: the whole log on a first run, otherwise what
     * is new since the version last seen.
     */
    public void showFullLog() {
        new FullChangeLogTask(this).executeWithRetry();
    }

    /**
     * The change log as HTML. Unless full, it stops at the version last seen, so only what is new
     * since then is listed.
     */
    String buildHtml(boolean full) {
        StringBuilder html = new StringBuilder("<html><body>");
        boolean inList = false;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(changeLogResId), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty())
                        continue;
                    if (line.startsWith("$")) {
                        String version = line.substring(1).trim();
                        if (!full && version.equals(lastVersion))
                            break;
                        if (inList) {
                            html.append("</ul>");
                            inList = false;
                        }
                        html.append("<h3>").append(TextUtils.htmlEncode(version)).append("</h3>");
                    } else if (line.startsWith("*")) {
                        if (!inList) {
                            html.append("<ul>");
                            inList = true;
                        }
                        html.append("<li>").append(TextUtils.htmlEncode(line.substring(1).trim())).append("</li>");
                    } else {
                        if (inList) {
                            html.append("</ul>");
                            inList = false;
                        }
                        html.append("<p>").append(TextUtils.htmlEncode(line)).append("</p>");
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (inList)
            html.append("</ul>");
        html.append("</body></html>");
        return html.toString();
    }

    /**
     * Shows the log in a dialog with a close button and, until the user has rated the app, a
     * rate button. Closing saves the state, so the log is not shown again for this version.
     */
    void showChangeLog(boolean full, String html) {
        View view = LayoutInflater.from(context).inflate(R.layout.changelog_dialog, null);
        ((WebView) view.findViewById(R.id.changelog_webview))
                .loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(full ? R.string.changelog_full_title : R.string.changelog_recent_title)
                .setView(view)
                .create();
        View rateButton = view.findViewById(R.id.changelog_rate_button);
        rateButton.setVisibility(appRated ? View.GONE : View.VISIBLE);
        rateButton.setOnClickListener(new RateClickListener(this, dialog));
        view.findViewById(R.id.changelog_close_button).setOnClickListener(new DismissClickListener(this, dialog));
        dialog.show();
    }
}
