/*
 * Frame layout parameters with an extra layoutBox value. When built from XML it is read from the
 * layout_box attribute of the BoxInsetLayout_Layout styleable, defaulting to 0, and the typed
 * array is recycled.
 */
package android.support.wearable.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.wearable.R;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BoxInsetLayout$LayoutParams extends FrameLayout.LayoutParams {
    public int layoutBox = 0;
    
    public BoxInsetLayout$LayoutParams(final Context context, final AttributeSet set) {
        super(context, set);
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(set, R.styleable.BoxInsetLayout_Layout, 0, 0);
        this.layoutBox = obtainStyledAttributes.getInt(R.styleable.BoxInsetLayout_Layout_layout_box, 0);
        obtainStyledAttributes.recycle();
    }
    
    /**
     * Copying from generic params leaves layoutBox at 0.
     */
    public BoxInsetLayout$LayoutParams(final ViewGroup.LayoutParams viewGroup$LayoutParams) {
        super(viewGroup$LayoutParams);
    }
}
