/*
 * Resolves one intent through the package manager, builds that activity with Robolectric and idles
 * the main looper two seconds before reading any view. startIntent builds the intent from system
 * properties, describe walks the visible view tree into text and draw renders the decor view into
 * a bitmap. The text goes to a file and stdout before the PNG, so a failed render still leaves the
 * dump. The closing checks run only for a launcher start.
 */
package com.bravilin.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: PRApplication (from the manifest), then the activity that the
 * launcher intent resolves to, or the one that -Dstart.action / -Dstart.data / -Dstart.type resolve
 * to. Prints what the screen shows (the view tree with its texts) to target/start/screen.txt and
 * stdout, and draws it to target/start/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void startsToTheMainScreen() throws Exception {
        Intent intent = startIntent();
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        assertFalse("no activity for " + intent, found.isEmpty());
        // When several activities match, the first entry of the package manager's list is the one
        // started.
        Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        // setup drives the activity through create, start and resume in one call; the two-second
        // idle then runs messages posted during those steps, including delayed ones due within
        // that window.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity activity = controller.get();

        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(type.getName()).append('\n');
        describe(root, "", tree);
        // The start.out property overrides the default output directory.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        try (FileOutputStream text = new FileOutputStream(new File(out, "screen.txt"))) {
            // Encoded as UTF-8 so texts in any script survive into the file.
            text.write(tree.toString().getBytes("UTF-8"));
        }
        System.out.println(tree);
        draw(root, new File(out, "screen.png"));

        // With a custom action the screen may legitimately be anything, so the test only records
        // it; the tree is the failure message so a missing drawer shows what was there instead.
        if (System.getProperty("start.action") == null) {
            assertFalse(activity.isFinishing());
            assertTrue(tree.toString(), tree.indexOf("drawer") >= 0);
        }
    }

    private static Intent startIntent() {
        String action = System.getProperty("start.action");
        if (action == null) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            return launcher.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        Intent intent = new Intent(action);
        String data = System.getProperty("start.data");
        String type = System.getProperty("start.type");
        // Both go through setDataAndType because setData clears a type set earlier and setType
        // clears the data, so setting them one after another would keep only the last.
        if (data != null && type != null) {
            intent.setDataAndType(Uri.parse(data), type);
        } else if (data != null) {
            intent.setData(Uri.parse(data));
        } else if (type != null) {
            intent.setType(type);
        }
        String text = System.getProperty("start.text");
        // Only read when start.action is set; it carries text for actions that expect EXTRA_TEXT.
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        return intent;
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for ids that have no resource entry, such as ids
            // generated at runtime, and then the raw number is printed.
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                out.append(" #").append(view.getId());
            }
        }
        // A non-empty text wins; an empty TextView falls back to its content description.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        } else if (view.getContentDescription() != null) {
            out.append(" [").append(view.getContentDescription()).append(']');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level is indented two spaces more, so the decor view sits at column zero
                // and its children at two.
                describe(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static void draw(View root, File file) throws IOException {
        // Before layout the size is zero, and a zero-sized bitmap cannot be created, so no PNG is
        // written.
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
