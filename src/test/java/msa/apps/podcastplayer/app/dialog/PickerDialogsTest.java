/*
 * Each picker dialog is shown through a fragment manager, the main looper is idled so its view
 * exists, and its widgets are set as a user would set them. The test then records what the
 * dialog's listener hands back. The quota dialog runs on a plain Activity with the framework
 * fragment manager, and the login dialog runs on a FragmentActivity with the support one.
 */
package msa.apps.podcastplayer.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;

/**
 * The quota picker of the download settings and the feed login dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    @Test
    public void aQuotaComesBackFromThePickerAsItWasStored() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Float> picked = new ArrayList<>();
        QuotaPickerDialog dialog = new QuotaPickerDialog();
        dialog.setQuota(4.6f);
        dialog.setListener(new QuotaListener() {
            @Override
            public void onQuotaSet(float quota) {
                picked.add(quota);
            }
        });
        dialog.show(activity.getFragmentManager(), "quota");
        // Without idling, the fragment transaction queued by show has not run and getView would
        // still return null.
        shadowOf(Looper.getMainLooper()).idle();

        View content = dialog.getView();
        // For 4.6 the three pickers are expected to read 0, 4 and 6, one digit each, so pressing
        // OK must rebuild 4.6 from those digits.
        assertEquals(0, ((NumberPicker) content.findViewById(R.id.number_picker_1)).getValue());
        assertEquals(4, ((NumberPicker) content.findViewById(R.id.number_picker_2)).getValue());
        assertEquals(6, ((NumberPicker) content.findViewById(R.id.number_picker_3)).getValue());
        content.findViewById(R.id.button_ok).performClick();
        assertEquals(1, picked.size());
        // The tolerance allows for float rounding when the digits are combined back into one
        // value.
        assertEquals(4.6f, picked.get(0), 0.0001f);
    }

    @Test
    public void aLoginWithABlankFieldKeepsTheDialogOpen() {
        // SourceDialog is shown through the support fragment manager, so this test needs a
        // FragmentActivity rather than a plain Activity.
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<AuthConfig> picked = new ArrayList<>();
        SourceDialog dialog = new SourceDialog();
        dialog.setListener(new SourceListener() {
            @Override
            public void onSourcePicked(AuthConfig source) {
                picked.add(source);
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "login");
        shadowOf(Looper.getMainLooper()).idle();

        View content = dialog.getView();
        ((Spinner) content.findViewById(R.id.type)).setSelection(AuthType.HTTP.getValue());
        // Spinner selection callbacks are posted, so the looper is idled before checking that
        // choosing HTTP shows the urls field.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, content.findViewById(R.id.urls).getVisibility());
        ((EditText) content.findViewById(R.id.username)).setText("listener");
        // With only a username filled in, OK must neither call the listener nor dismiss the
        // dialog.
        content.findViewById(R.id.button_ok).performClick();
        assertTrue(picked.isEmpty());
        assertTrue(dialog.getDialog().isShowing());

        ((EditText) content.findViewById(R.id.password)).setText("secret");
        // Once both fields are filled, OK gives a single callback carrying the HTTP type and the
        // two typed values.
        content.findViewById(R.id.button_ok).performClick();
        assertEquals(1, picked.size());
        assertEquals(AuthType.HTTP, picked.get(0).getType());
        assertEquals("listener", picked.get(0).getUsername());
        assertEquals("secret", picked.get(0).getPassword());
    }
}
