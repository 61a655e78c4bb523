package msa.apps.podcastplayer.ui.colorpickerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravilin.app.R;

/**
 * Clickable circle swatch with a check mark. Clicks report the color given at construction.
 */
public class ColorSwatchView extends FrameLayout implements View.OnClickListener {

    private int color;

    private SwatchPickListener listener;

    private ImageView colorView;
    private ImageView checkView;

    public ColorSwatchView(Context context, int color, boolean checked, SwatchPickListener listener) {
        super(context);
        this.color = color;
        this.listener = listener;

        LayoutInflater.from(context).inflate(2130903084, this);

        // The inflated layout must contain color_image and check_image, or later calls fail on
        // null views.
        colorView = (ImageView) findViewById(R.id.color_image);
        checkView = (ImageView) findViewById(R.id.check_image);

        setColor(color);
        setChecked(checked);

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onSwatchPicked(color);
        }
    }

    /**
     * Set if this swatch is checked
     *
     * @param checked True if it is checked, otherwise false.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            checkView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden check takes no layout space.
            checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Set the color of this view
     *
     * @param color The color to set
     */
    protected void setColor(int color) {
        // load the circle
        Drawable circle = getContext().getResources().getDrawable(2130837612);
        // set the circle color
        colorView.setImageDrawable(new ColorCircleDrawable(new Drawable[]{circle}, color));
    }
}
