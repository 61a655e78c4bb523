/*
 * Builds plain-text share messages for an episode and offers them to other apps through a send
 * intent. buildShortBody and buildFullBody turn the non-null fields into text, createIntent wraps
 * that text with the title as subject, and startChooser shows the system app picker. share and
 * shareFull open the picker, while createShortIntent and createFullIntent only return the intent.
 */
package msa.apps.podcastplayer.changelog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ShareHelper {
    /**
     * Static and created only once, from the application context rather than the caller's, so
     * every ShareHelper shares it.
     */
    private static AppInfo appInfo;
    private Context context;
    private String description;
    private String url;
    private String title;
    private String feedUrl;
    private String podcastName;
    private String duration;
    private String publishDate;

    ShareHelper(Context context, String description, String url,
                String title, String feedUrl, String podcastName,
                String duration, String publishDate) {
        this.context = context;
        this.description = description;
        this.url = url;
        this.title = title;
        this.feedUrl = feedUrl;
        this.podcastName = podcastName;
        this.duration = duration;
        this.publishDate = publishDate;
        if (appInfo == null) {
            appInfo = new AppInfo(context.getApplicationContext());
        }
    }

    /**
     * A null title gives the intent a null subject extra; the body travels as EXTRA_TEXT under the
     * text/plain type.
     */
    private Intent createIntent(String fullBody) {
        final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        try {
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, fullBody);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sendIntent;
    }

    /**
     * If no app can handle the send, the failure is only logged and the share does nothing
     * visible.
     */
    private void startChooser(Intent intent) {
        try {
            String chooserTitle = context.getString(R.string.share_episode_title);
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException ex) {
            Log.d("ShareEpisodeHelper", "There are no email clients installed.");
        }
    }

    /**
     * Joins title, URL and description with ". " and ends with the app name. For example, a
     * 150-character description contributes its first 100 characters plus "...". With every field
     * null, the body is just "Sent from " plus the app name and ". ".
     */
    private String buildShortBody() {
        final StringBuilder builder = new StringBuilder();
        if (title != null) {
            builder.append(title);
            builder.append(". ");
        }

        if (url != null) {
            builder.append(url);
            builder.append(". ");
        }

        if (description != null) {
            if (description.length() > 100) {
                builder.append(description.substring(0, 100));
                builder.append("...");
            } else {
                builder.append(description);
            }

            builder.append(". ");
        }

        builder.append("Sent from ")
                .append(appInfo.appName)
                .append(". ");

        return builder.toString();
    }

    /**
     * Puts each present field on its own line and leaves a blank line after the URL and the
     * description. The description is cut at 200 characters plus "...", and the footer is
     * appended. For example, only title "Ep 1" and duration "30:00" give "Ep 1\nDuration: 30:00\n"
     * followed by the footer.
     */
    private String buildFullBody() {
        final StringBuilder builder = new StringBuilder();

        if (title != null) {
            builder.append(title);
            builder.append("\n");
        }

        if (podcastName != null) {
            builder.append(podcastName);
            builder.append("\n");
        }

        if (duration != null) {
            builder.append("Duration: ").append(duration);
            builder.append("\n");
        }

        if (publishDate != null) {
            builder.append("Published: ").append(publishDate);
            builder.append("\n");
        }

        if (url != null) {
            builder.append("URL: ").append(url);
            builder.append("\n").append("\n");
        }

        if (description != null) {
            if (description.length() > 200) {
                builder.append(description.substring(0, 200));
                builder.append("...");
            } else {
                builder.append(description);
            }

            builder.append("\n").append("\n");
        }

        if (feedUrl != null) {
            builder.append("Subscribe to this podcast: ").append(feedUrl);
        }

        builder.append(buildFooter());

        return builder.toString();
    }

    public String getAppName() {
        return appInfo.appName;
    }

    public void share() {
        startChooser(createShortIntent());
    }

    public Intent createShortIntent() {
        return createIntent(buildShortBody());
    }

    public void shareFull() {
        startChooser(createFullIntent());
    }

    public Intent createFullIntent() {
        return createIntent(buildFullBody());
    }

    /**
     * Opens with a blank line that sets it apart from the body, then a "----" rule, the app name
     * and version, and the app URL on the last line.
     */
    public String buildFooter() {
        final StringBuilder builder = new StringBuilder();
        builder.append("\n").append("\n");
        builder.append("----");

        builder.append("\n");
        builder.append("Sent from ").append(appInfo.appName);
        builder.append(" ");
        builder.append(appInfo.appVersion);
        builder.append("\n");
        builder.append(appInfo.appUrl);

        return builder.toString();
    }

    public void shareWithDetails() {
        shareFull();
    }

    public Intent toIntent() {
        return createShortIntent();
    }

    /**
     * Returns the full-body send intent itself, with no chooser wrapped around it.
     */
    public Intent toChooserIntent() {
        return createFullIntent();
    }
}
