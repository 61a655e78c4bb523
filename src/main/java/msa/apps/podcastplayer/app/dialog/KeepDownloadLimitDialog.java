package msa.apps.podcastplayer.app.dialog;

/**
 * Picks how many downloaded episodes a podcast keeps (0 to 999), with the value picker.
 */
public class KeepDownloadLimitDialog extends ValuePickerDialog {

    public void setLimit(int limit) {
        setValue(limit);
    }

    public void setListener(final OptionCallback callback) {
        setListener(new ValueListener() {
            @Override
            public void onValuePicked(int value) {
                callback.onOptionSelected(value);
            }
        });
    }
}
