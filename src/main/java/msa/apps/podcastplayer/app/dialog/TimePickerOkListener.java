/*
 * Forwards a debounced click to the time picker dialog's onOKClick, with the ButterKnife base
 * class filtering rapid repeat clicks first.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TimePickerOkListener extends DebouncingOnClickListener {

    final TimePickerDialogV4$$ViewBinder binder;
    final TimePickerDialogV4 dialog;

    TimePickerOkListener(TimePickerDialogV4$$ViewBinder b, TimePickerDialogV4 d) {
        binder = b;
        dialog = d;
    }

    @Override
    public void doClick(View p0) {
        dialog.onOKClick();
    }

}
