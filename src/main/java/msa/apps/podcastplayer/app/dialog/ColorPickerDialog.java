/*
 * Dialog fragment that lets the user pick a theme from a palette and reports the pick through
 * ColorPickedListener. onViewCreated finds the picker and wires the picker, cancel and confirm
 * listeners; onActivityCreated, which runs after it, loads the resource arrays and preselects an
 * entry. The helper listeners read and write selectedIndex, selectedName and the label and value
 * arrays directly.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.DialogFragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.ui.colorpickerview.ColorPickerView;

public class ColorPickerDialog extends DialogFragment {

    private ColorPickerView colorPickerView;
    /**
     * Index into colorLabels and colorValues, changed by the picker listener or restored from
     * saved state.
     */
    int selectedIndex;
    /**
     * Holds a theme value from colorValues, used to find which entry to preselect.
     */
    String selectedName;
    private int[] colors;
    String[] colorLabels;
    String[] colorValues;
    ColorPickedListener colorListener;

    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public void setColorListener(ColorPickedListener colorListener) {
        this.colorListener = colorListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle(R.string.choose_a_theme);

        TypedArray ta = getResources().obtainTypedArray(R.array.color_palette);
        colors = new int[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            colors[i] = ta.getColor(i, 0);
        }
        // Recycling releases the TypedArray once its colors are copied.
        ta.recycle();

        colorLabels = getResources().getStringArray(R.array.theme_names);
        colorValues = getResources().getStringArray(R.array.theme_values);
        // After recreation the saved index overrides any name the caller set; a saved index of 2
        // sets selectedName to colorValues[2].
        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("selected_color");
            selectedName = colorValues[selectedIndex];
        }
        if (selectedName == null || selectedName.isEmpty()) {
            selectedName = "Light";
        }
        // Finds the first value equal to selectedName; with no match index ends at
        // colorValues.length and is reset to 0, so the first entry is shown.
        int index = 0;
        for (String colorName : colorValues) {
            if (colorName.equals(selectedName)) {
                break;
            }
            index++;
        }
        if (index >= colorValues.length) {
            index = 0;
        }
        colorPickerView.setPickedColor(index);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.color_picker_dlg, container);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the index is saved, under the key that onActivityCreated reads back.
        outState.putInt("selected_color", selectedIndex);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The picker is found here, before onActivityCreated calls setPickedColor on it.
        colorPickerView = (ColorPickerView) view.findViewById(R.id.color_picker_view);
        colorPickerView.setListener(new ColorPickerColorListener(this));
        Button btn = (Button) view.findViewById(R.id.choose_color_cancel_btn);
        btn.setOnClickListener(new ColorDialogCancelClickListener(this));
        btn = (Button) view.findViewById(R.id.choose_color_confirm_btn);
        btn.setOnClickListener(new ColorDialogConfirmClickListener(this));
    }
}
