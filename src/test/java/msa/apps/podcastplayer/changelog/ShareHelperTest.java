/*
 * Checks the two shares ShareBuilder produces: the short ACTION_SEND text, which cuts a long
 * description, and the chooser's fuller text, which puts each detail that was set on its own line
 * and leaves out the ones that were not.
 */
package msa.apps.podcastplayer.changelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    /**
     * Builds a string of n copies of c; n of 0 gives an empty string.
     */
    private static String repeat(char c, int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(c);
        return sb.toString();
    }

    @Test
    public void theShortShareCutsTheDescriptionAt100Characters() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new ShareBuilder(context).setTitle("Ep 1").setLink("http://127.0.0.1/ep1.mp3")
                .setDescription(repeat('d', 150)).build().toIntent();

        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Ep 1", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        String appName = context.getString(R.string.app_name);
        // Expected text: the title, the link, and the first 100 of the 150 description characters
        // followed by "...", each ended by ". ", then the sign-off with the app name.
        assertEquals("Ep 1. http://127.0.0.1/ep1.mp3. " + repeat('d', 100) + "..." + ". Sent from " + appName + ". ",
                intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFullShareListsTheDetailsAndSkipsWhatIsMissing() {
        Context context = RuntimeEnvironment.getApplication();
        String text = new ShareBuilder(context).setTitle("Ep 1").setPodcastTitle("Show")
                .setDuration("01:02:03").setLink("http://127.0.0.1/ep1.mp3")
                .setFeedUrl("http://127.0.0.1/feed.xml").build().toChooserIntent()
                .getStringExtra(Intent.EXTRA_TEXT);

        assertTrue(text, text.startsWith("Ep 1\nShow\nDuration: 01:02:03\nURL: http://127.0.0.1/ep1.mp3\n\n"
                + "Subscribe to this podcast: http://127.0.0.1/feed.xml\n\n----\nSent from "
                + context.getString(R.string.app_name)));
        // No publication date was set, so its line must be left out rather than printed empty.
        assertTrue(text, !text.contains("Published:"));
    }
}
