/*
 * Binds the three number pickers and two click handlers of TimePickerDialogV4 to views found in
 * source, and clears the picker fields again on unbind.
 */
package msa.apps.podcastplayer.app.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class TimePickerDialogV4$$ViewBinder implements ButterKnife.ViewBinder<TimePickerDialogV4> {
  /**
   * Each view is a required lookup, and its description string names the field or method it
   * serves; both click listeners receive this binder and the target.
   */
  @Override public void bind(final Finder finder, final TimePickerDialogV4 target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131755800, "field 'hourTime'");
    target.hourTime = finder.castView(view, 2131755800, "field 'hourTime'");
    view = finder.findRequiredView(source, 2131755802, "field 'minuteTime'");
    target.minuteTime = finder.castView(view, 2131755802, "field 'minuteTime'");
    view = finder.findRequiredView(source, 2131755803, "field 'secondTime'");
    target.secondTime = finder.castView(view, 2131755803, "field 'secondTime'");
    view = finder.findRequiredView(source, 2131755369, "method 'onCancelClick'");
    view.setOnClickListener(
      new TimePickerCancelListener(this, target)
    );
    view = finder.findRequiredView(source, 2131755370, "method 'onOKClick'");
    view.setOnClickListener(
      new TimePickerOkListener(this, target)
    );
  }

  /**
   * Only the fields are nulled; the click listeners stay on their views.
   */
  @Override public void unbind(TimePickerDialogV4 target) {
    target.hourTime = null;
    target.minuteTime = null;
    target.secondTime = null;
  }
}
