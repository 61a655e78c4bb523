/*
 * A GridView of color swatches backed by a ColorAdapter. It reports the picked position to a
 * ColorPickerListener. The XML constructor reads a circle size and a color array resource from
 * styled attributes. ColorSwatchListener calls onColorPicked when a swatch is clicked.
 * setPickedColor sets the selection from code.
 */
package msa.apps.podcastplayer.ui.colorpickerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import com.bravilin.app.R;

import java.util.ArrayList;

public class ColorPickerView extends GridView {
    private ColorPickerListener listener;
    private ColorAdapter colorAdapter;

    /**
     * The adapter is created but not attached here, so the grid stays empty until setColorsList
     * calls setAdapter.
     */
    public ColorPickerView(Context context) {
        super(context);
        colorAdapter = new ColorAdapter(new ArrayList());
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorAdapter = new ColorAdapter(new ArrayList());
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable
                        .ColorPickerView, 0, 0
        );

        // The finally block recycles the TypedArray even if reading an attribute throws.
        try {
            // figure the circle size, defaulting to a dimension resource
            int circleSize = (int) a.getDimension(R.styleable.ColorPickerView_cpvCircleSize, getResources().getDimensionPixelSize(2131427449));
            setCircleSize(circleSize);

            int colorsId = a.getResourceId(R.styleable.ColorPickerView_cpvColors, 0);
            int[] colors = a.getResources().getIntArray(colorsId);
            if (colors != null) {
                // Each int is boxed to an Integer, as the casts in ColorAdapter require.
                ArrayList colorsList = new ArrayList();
                for (int i = 0; i < colors.length; i++) {
                    colorsList.add(colors[i]);
                }
                setColorsList(colorsList);
            }

        } finally {
            a.recycle();
        }
    }

    public ColorPickerView(Context context,
                           ArrayList colors) {
        super(context);
        colorAdapter = new ColorAdapter(colors);
    }

    /**
     * Passes a position, not a color value, despite the listener's method name.
     */
    public void onColorPicked(int position) {
        if (listener != null) {
            listener.onColorPicked(position);
        }
    }

    /**
     * Only swatches built after this call use the new size.
     */
    public void setCircleSize(int circleSize) {
        colorAdapter.setCircleSize(circleSize);
    }

    public void setColorsList(ArrayList colorsList) {
        colorAdapter.setColors(colorsList);
        setAdapter(colorAdapter);
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a position. Passing -1 or any position outside the list leaves no swatch checked.
     */
    public void setPickedColor(int position) {
        colorAdapter.setSelectedPosition(position);
        colorAdapter.notifyDataSetChanged();
    }
}
