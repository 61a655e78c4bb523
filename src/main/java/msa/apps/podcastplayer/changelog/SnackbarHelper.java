/*
 * Shows Snackbar messages tinted by MessageType, or posts them as ResultRecord events on the
 * default EventBus for a subscriber to display. showSnackbar creates the bar, picks one of four
 * background colors from the type, then shows it, and show simply forwards to it.
 */
package msa.apps.podcastplayer.changelog;

import android.support.design.widget.Snackbar;
import android.view.View;

import msa.apps.podcastplayer.f.ResultRecord;

public class SnackbarHelper {
    public static void applyInfoStyle(Snackbar snackbar) {
        applyBackgroundColor(snackbar, 0xFF2195F3);
    }

    private static void applyWarningStyle(Snackbar snackbar) {
        applyBackgroundColor(snackbar, 0xFFFFC107);
    }

    private static void applyErrorStyle(Snackbar snackbar) {
        applyBackgroundColor(snackbar, 0xFFF44336);
    }

    private static void applyConfirmStyle(Snackbar snackbar) {
        applyBackgroundColor(snackbar, 0xFF4CAF50);
    }

    /**
     * The color goes on the snackbar's root view; a null snackbar yields a null view and is
     * skipped without error.
     */
    private static void applyBackgroundColor(Snackbar snackbar, int color) {
        View sbView = getSnackbarView(snackbar);
        if (sbView != null) {
            sbView.setBackgroundColor(color);
        }
    }

    public static void showSnackbar(View mainView, String message, int duration, MessageType messageType) {
        Snackbar snackbar = Snackbar.make(mainView, message, duration);
        // There is no default branch, so an unlisted type keeps the platform's default background;
        // a null messageType makes the enum switch throw NullPointerException.
        switch (messageType) {
            case Info:
                applyInfoStyle(snackbar);
                break;
            case Warning:
                applyWarningStyle(snackbar);
                break;
            case Error:
                applyErrorStyle(snackbar);
                break;
            case Confirm:
                applyConfirmStyle(snackbar);
                break;
        }
        snackbar.show();
    }


    public static void postMessageEvent(String message, int duration, MessageType messageType) {
        // Any exception from building or posting the event is printed and swallowed, so the caller
        // carries on.
        try {
            org.greenrobot.eventbus.EventBus.getDefault().post(new ResultRecord(message, duration, messageType));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static View getSnackbarView(Snackbar snackbar) {
        View sbView = null;
        if (snackbar != null)
            sbView = snackbar.getView();
        return sbView;
    }

    public static void show(View mainView, String message, int duration, MessageType messageType) {
        showSnackbar(mainView, message, duration, messageType);
    }
}
