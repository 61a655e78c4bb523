/*
 * Builds a ProgressHud through its chained setters, shows it, and uses Robolectric's record of the
 * latest dialog to check that a real Dialog is up with the label text and the requested dim
 * amount. It then checks that dismiss closes that dialog and that the hud reports itself as not
 * showing.
 */
package msa.apps.podcastplayer.ui.kprogresshud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProgressHudTest {

    /**
     * Depth-first search of a view tree; contentEquals lets the String match a TextView's
     * CharSequence, including styled text.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void showPutsUpTheLabelledBoxAndDismissTakesItAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHud hud = ProgressHud.create(activity).setStyle(ProgressHudStyle.SPIN_INDETERMINATE)
                .setLabel("Loading").setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
        assertTrue(hud.isShowing());
        // The latest dialog is the one this test's show call opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "Loading"));
        // The dim amount passed to the builder ends up in the dialog window's layout attributes.
        assertEquals(0.5f, dialog.getWindow().getAttributes().dimAmount, 0.0001f);
        hud.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(hud.isShowing());
    }
}
