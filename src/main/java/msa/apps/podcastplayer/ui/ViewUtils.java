package msa.apps.podcastplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * View helpers: a label hint for icon-only buttons, a view drawn into a drawable, and scaled text
 * sizes.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A long press on the view shows its content description in a toast next to it, as the action
     * bar does for its icon-only buttons. A view without a description shows nothing.
     */
    public static void setupLongClickHint(View view) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showHint(v);
            }
        });
    }

    static boolean showHint(View view) {
        CharSequence hint = view.getContentDescription();
        if (TextUtils.isEmpty(hint)) {
            return false;
        }
        int[] location = new int[2];
        Rect frame = new Rect();
        view.getLocationOnScreen(location);
        view.getWindowVisibleDisplayFrame(frame);
        Context context = view.getContext();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        Toast toast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
        int x = location[0] + view.getWidth() / 2;
        int y = location[1] + view.getHeight() - frame.top;
        toast.setGravity(Gravity.TOP | Gravity.END, screenWidth - x, y);
        toast.show();
        return true;
    }

    /**
     * Lays the view out at its wanted size and draws it into a bitmap drawable of that size.
     */
    public static Drawable toDrawable(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return new BitmapDrawable(view.getResources(), bitmap);
    }

    /**
     * A size in sp as pixels for the screen's density and the user's font scale.
     */
    public static float getScaledSize(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }
}
