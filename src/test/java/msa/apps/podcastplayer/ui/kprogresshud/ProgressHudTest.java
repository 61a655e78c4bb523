package msa.apps.podcastplayer.ui.kprogresshud;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProgressHudTest {

    @Test
    public void showPutsUpTheLabelledBoxAndDismissTakesItAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ProgressHud hud = ProgressHud.create(activity).setStyle(ProgressHudStyle.SPIN_INDETERMINATE)
                .setLabel("Loading").setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f).show();
        assertTrue(hud.isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getWindow().getDecorView().findViewById(android.R.id.content) != null);
        hud.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(hud.isShowing());
    }
}
