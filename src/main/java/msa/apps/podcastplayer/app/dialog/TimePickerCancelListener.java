/*
 * Forwards a click to the time picker dialog's onCancelClick. The ButterKnife base class debounces
 * clicks before it calls doClick.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class TimePickerCancelListener extends DebouncingOnClickListener {

    final TimePickerDialogV4$$ViewBinder binder;
    final TimePickerDialogV4 dialog;

    TimePickerCancelListener(TimePickerDialogV4$$ViewBinder b, TimePickerDialogV4 d) {
        binder = b;
        dialog = d;
    }

    @Override
    public void doClick(View p0) {
        dialog.onCancelClick();
    }

}
