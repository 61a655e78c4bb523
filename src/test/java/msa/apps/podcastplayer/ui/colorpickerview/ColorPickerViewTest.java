/*
 * Checks that ColorPickerView, given three colours, reports a tapped swatch to its listener and
 * marks it as the checked one. The listener receives the swatch position, not the colour value, as
 * the assertions on picked show. The swatch views come straight from the picker's ColorAdapter.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import msa.apps.podcastplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerViewTest {

    private final List<Integer> picked = new ArrayList<>();

    /** A picker of red, green and blue whose listener adds each picked position to picked. */
    private ColorPickerView pickerOfThree() {
        ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication());
        picker.setCircleSize(48);
        picker.setColorsList(new ArrayList<>(Arrays.asList(Color.RED, Color.GREEN, Color.BLUE)));
        picker.setListener(new ColorPickerListener() {
            @Override
            public void onColorPicked(int color) {
                picked.add(color);
            }
        });
        return picker;
    }

    @Test
    public void tappedSwatchIsReportedByPositionAndBecomesTheCheckedOne() {
        ColorPickerView picker = pickerOfThree();
        // Checking swatch 0 first lets the test see the check move to position 2.
        picker.setPickedColor(0);
        ColorAdapter adapter = (ColorAdapter) picker.getAdapter();
        View swatch = adapter.getView(2, null, picker);
        swatch.performClick();
        assertEquals(List.of(2), picked);
        // Fresh views from getView show that the checked position is kept by the adapter, not only
        // on the tapped view.
        assertEquals(View.VISIBLE, adapter.getView(2, null, picker).findViewById(R.id.check_image).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, picker).findViewById(R.id.check_image).getVisibility());
    }

    @Test
    public void aSwatchViewReusedForAnotherPositionReportsThatPosition() {
        ColorPickerView picker = pickerOfThree();
        ColorAdapter adapter = (ColorAdapter) picker.getAdapter();
        View recycled = adapter.getView(0, null, picker);
        // The view built for position 0 is passed back as the convert view for position 2. Its
        // click must then report 2, so the click handler has to follow the rebind.
        adapter.getView(2, recycled, picker).performClick();
        assertEquals(List.of(2), picked);
    }
}
