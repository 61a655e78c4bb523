/*
 * Click handler for the changelog dialog's rate button. It opens the app's store page, taken from
 * a string resource, in a viewing activity. It then records that the app was rated, saves the
 * ChangeLog's state and dismisses the dialog.
 */
package msa.apps.podcastplayer.changelog;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class RateClickListener implements OnClickListener {
    final AlertDialog dialog;
    final ChangeLog changeLog;

    RateClickListener(ChangeLog changeLog, final AlertDialog dialog) {
        this.changeLog = changeLog;

        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final String marketUrl = changeLog.context.getString(R.string.google_play_app_url);

        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_NO_HISTORY);
        changeLog.context.startActivity(intent);

        // Set before saveState so that the saved state includes the rating.
        changeLog.appRated = true;
        changeLog.saveState();

        dialog.dismiss();
    }
}
