/*
 * Dialog fragment that edits which playback action each of five inputs (previous, rewind, forward,
 * next and double click) triggers, as stored in PlaybackActionMap. onCreateView inflates the
 * layout and finds the five spinners, then onActivityCreated wires the cancel and save buttons and
 * calls populateSpinners, which turns each current action into a spinner position. Saving runs the
 * other way: saveMappings turns each position back into an action, writes it to PlaybackActionMap
 * and hands the resulting JSON to the MappingListener if one is set. The position tables in
 * saveMappings and populateSpinners must stay mirror images, or a saved mapping reopens showing a
 * different choice.
 */
package msa.apps.podcastplayer.app.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.PlaybackAction;
import msa.apps.podcastplayer.changelog.PlaybackActionMap;

public class KeyMappingDialog extends DialogFragment {

    /**
     * Builds a one-line summary with one "label -> action" pair per input, resolving each mapped
     * action's getIconRes() id as a string resource. The first three pairs end with "; " and the
     * last two with ". ", so the text reads as separate sentences. It reads PlaybackActionMap
     * directly and needs only a Context for resources, not a dialog instance.
     */
    public static String describeMappings(Context context) {
        StringBuilder res = new StringBuilder();
        res.append(context.getString(R.string.previous))
                .append(" -> ")
                .append(context.getString(PlaybackActionMap.getAction(PlaybackAction.Previous).getIconRes()))
                .append("; ");
        res.append(context.getString(R.string.rewind))
                .append(" -> ")
                .append(context.getString(PlaybackActionMap.getAction(PlaybackAction.Rewind).getIconRes()))
                .append("; ");
        res.append(context.getString(R.string.forward))
                .append(" -> ")
                .append(context.getString(PlaybackActionMap.getAction(PlaybackAction.Forward).getIconRes()))
                .append("; ");
        res.append(context.getString(R.string.next))
                .append(" -> ")
                .append(context.getString(PlaybackActionMap.getAction(PlaybackAction.Next).getIconRes()))
                .append(". ");
        res.append(context.getString(R.string.double_click))
                .append(" -> ")
                .append(context.getString(PlaybackActionMap.getAction(PlaybackAction.DoubleClick).getIconRes()))
                .append(". ");
        return res.toString();
    }

    /**
     * Set in onCreateView and null before it, so populateSpinners and saveMappings must run after
     * the view exists.
     */
    private Spinner previousSpinner;
    private Spinner rewindSpinner;
    private Spinner forwardSpinner;
    private Spinner nextSpinner;
    private Spinner doubleClickSpinner;

    // Spinner position 2 and any unknown position map to None.
    final void saveMappings() {
        // The previous and rewind spinners share the key_names list, where positions 0, 1, 3 and 4
        // mean Previous, Rewind, Forward and Next; picking position 3 on the previous spinner
        // makes that input trigger Forward.
        switch (previousSpinner.getSelectedItemPosition()) {
            case 0:
                PlaybackActionMap.setAction(PlaybackAction.Previous, PlaybackAction.Previous);
                break;
            case 1:
                PlaybackActionMap.setAction(PlaybackAction.Previous, PlaybackAction.Rewind);
                break;
            case 3:
                PlaybackActionMap.setAction(PlaybackAction.Previous, PlaybackAction.Forward);
                break;
            case 4:
                PlaybackActionMap.setAction(PlaybackAction.Previous, PlaybackAction.Next);
                break;
            default:
                PlaybackActionMap.setAction(PlaybackAction.Previous, PlaybackAction.None);
                break;
        }

        switch (rewindSpinner.getSelectedItemPosition()) {
            case 0:
                PlaybackActionMap.setAction(PlaybackAction.Rewind, PlaybackAction.Previous);
                break;
            case 1:
                PlaybackActionMap.setAction(PlaybackAction.Rewind, PlaybackAction.Rewind);
                break;
            case 3:
                PlaybackActionMap.setAction(PlaybackAction.Rewind, PlaybackAction.Forward);
                break;
            case 4:
                PlaybackActionMap.setAction(PlaybackAction.Rewind, PlaybackAction.Next);
                break;
            default:
                PlaybackActionMap.setAction(PlaybackAction.Rewind, PlaybackAction.None);
                break;
        }

        // The forward, next and double-click spinners use the action_names list in a different
        // order: 0 Forward, 1 Next, 3 Previous, 4 Rewind. The same position therefore means a
        // different action here than in the two switches above; position 3 maps Forward to
        // Previous.
        switch (forwardSpinner.getSelectedItemPosition()) {
            case 0:
                PlaybackActionMap.setAction(PlaybackAction.Forward, PlaybackAction.Forward);
                break;
            case 1:
                PlaybackActionMap.setAction(PlaybackAction.Forward, PlaybackAction.Next);
                break;
            case 3:
                PlaybackActionMap.setAction(PlaybackAction.Forward, PlaybackAction.Previous);
                break;
            case 4:
                PlaybackActionMap.setAction(PlaybackAction.Forward, PlaybackAction.Rewind);
                break;
            default:
                PlaybackActionMap.setAction(PlaybackAction.Forward, PlaybackAction.None);
                break;
        }

        switch (nextSpinner.getSelectedItemPosition()) {
            case 0:
                PlaybackActionMap.setAction(PlaybackAction.Next, PlaybackAction.Forward);
                break;
            case 1:
                PlaybackActionMap.setAction(PlaybackAction.Next, PlaybackAction.Next);
                break;
            case 3:
                PlaybackActionMap.setAction(PlaybackAction.Next, PlaybackAction.Previous);
                break;
            case 4:
                PlaybackActionMap.setAction(PlaybackAction.Next, PlaybackAction.Rewind);
                break;
            default:
                PlaybackActionMap.setAction(PlaybackAction.Next, PlaybackAction.None);
                break;
        }

        // Double click uses the same action_names order as forward and next.
        switch (doubleClickSpinner.getSelectedItemPosition()) {
            case 0:
                PlaybackActionMap.setAction(PlaybackAction.DoubleClick, PlaybackAction.Forward);
                break;
            case 1:
                PlaybackActionMap.setAction(PlaybackAction.DoubleClick, PlaybackAction.Next);
                break;
            case 3:
                PlaybackActionMap.setAction(PlaybackAction.DoubleClick, PlaybackAction.Previous);
                break;
            case 4:
                PlaybackActionMap.setAction(PlaybackAction.DoubleClick, PlaybackAction.Rewind);
                break;
            default:
                PlaybackActionMap.setAction(PlaybackAction.DoubleClick, PlaybackAction.None);
                break;
        }

        // Serialized after all five setAction calls, so the JSON holds the whole new mapping; the
        // map is updated even when no listener is set.
        String json = PlaybackActionMap.toJson();
        if (mappingListener != null) {
            mappingListener.onMappingDone(json);
        }
    }

    /**
     * Mirror of saveMappings: each stored action selects the position that saveMappings turns back
     * into that same action. One KeyNameAdapter serves the first two spinners and one
     * ActionNameAdapter the last three, so each group shows the same list.
     */
    private void populateSpinners() {
        String[] names = getResources().getStringArray(R.array.key_names);
        KeyNameAdapter keyNameAdapter = new KeyNameAdapter(this, getActivity(), R.layout.spinner_item, names);
        previousSpinner.setAdapter(keyNameAdapter);

        // key_names order: Previous 0, Rewind 1, None 2, Forward 3, Next 4.
        PlaybackAction action = PlaybackActionMap.getAction(PlaybackAction.Previous);
        // An action that matches none of these cases leaves the spinner at its current selection.
        switch (action) {
            case Previous:
                previousSpinner.setSelection(0);
                break;
            case Rewind:
                previousSpinner.setSelection(1);
                break;
            case Forward:
                previousSpinner.setSelection(3);
                break;
            case Next:
                previousSpinner.setSelection(4);
                break;
            case None:
                previousSpinner.setSelection(2);
                break;
        }
        // Only the previous spinner gets this listener; its callbacks do nothing, so a choice
        // takes effect only when Save calls saveMappings.
        previousSpinner.setOnItemSelectedListener(new KeySpinnerItemSelectedListener(this));

        rewindSpinner.setAdapter(keyNameAdapter);
        action = PlaybackActionMap.getAction(PlaybackAction.Rewind);
        switch (action) {
            case Previous:
                rewindSpinner.setSelection(0);
                break;
            case Rewind:
                rewindSpinner.setSelection(1);
                break;
            case Forward:
                rewindSpinner.setSelection(3);
                break;
            case Next:
                rewindSpinner.setSelection(4);
                break;
            case None:
                rewindSpinner.setSelection(2);
                break;
        }

        // action_names order: Forward 0, Next 1, None 2, Previous 3, Rewind 4; a forward input
        // mapped to Rewind selects position 4, which saveMappings maps back to Rewind.
        names = getResources().getStringArray(R.array.action_names);
        ActionNameAdapter actionNameAdapter = new ActionNameAdapter(this, getActivity(), R.layout.spinner_item, names);
        forwardSpinner.setAdapter(actionNameAdapter);
        action = PlaybackActionMap.getAction(PlaybackAction.Forward);
        switch (action) {
            case Previous:
                forwardSpinner.setSelection(3);
                break;
            case Rewind:
                forwardSpinner.setSelection(4);
                break;
            case Forward:
                forwardSpinner.setSelection(0);
                break;
            case Next:
                forwardSpinner.setSelection(1);
                break;
            case None:
                forwardSpinner.setSelection(2);
                break;
        }

        nextSpinner.setAdapter(actionNameAdapter);
        action = PlaybackActionMap.getAction(PlaybackAction.Next);
        switch (action) {
            case Previous:
                nextSpinner.setSelection(3);
                break;
            case Rewind:
                nextSpinner.setSelection(4);
                break;
            case Forward:
                nextSpinner.setSelection(0);
                break;
            case Next:
                nextSpinner.setSelection(1);
                break;
            case None:
                nextSpinner.setSelection(2);
                break;
        }

        doubleClickSpinner.setAdapter(actionNameAdapter);
        action = PlaybackActionMap.getAction(PlaybackAction.DoubleClick);
        switch (action) {
            case Previous:
                doubleClickSpinner.setSelection(3);
                break;
            case Rewind:
                doubleClickSpinner.setSelection(4);
                break;
            case Forward:
                doubleClickSpinner.setSelection(0);
                break;
            case Next:
                doubleClickSpinner.setSelection(1);
                break;
            case None:
                doubleClickSpinner.setSelection(2);
                break;
            // Unlike the other switches, any action not listed here falls back to position 1,
            // which is Next.
            default:
                doubleClickSpinner.setSelection(1);
                break;
        }
    }

    /**
     * Receives the JSON text from saveMappings; when it is null, the mapping is still written to
     * PlaybackActionMap but no one is notified.
     */
    private MappingListener mappingListener;

    public void setMappingListener(MappingListener mappingListener) {
        this.mappingListener = mappingListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle(R.string.key_mapping);

        // The framework created this view in onCreateView before this callback, so the buttons and
        // cached spinners already exist.
        View view = getView();
        Button cancelBtn = (Button) view.findViewById(R.id.key_cancel_btn);
        cancelBtn.setOnClickListener(new DialogCancelClickListener(this));

        Button saveBtn = (Button) view.findViewById(R.id.key_save_btn);
        saveBtn.setOnClickListener(new KeyMappingSaveClickListener(this));

        // Runs after the spinner fields are set, and loads the current PlaybackActionMap choices
        // each time the dialog's activity is created.
        populateSpinners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The spinners are cached here so populateSpinners and saveMappings can reach them without
        // further lookups.
        View view = inflater.inflate(R.layout.key_mapping_dlg, container);
        previousSpinner = (Spinner) view.findViewById(R.id.key_for_previous_spinner);
        rewindSpinner = (Spinner) view.findViewById(R.id.key_for_rewind_spinner);
        forwardSpinner = (Spinner) view.findViewById(R.id.key_for_forward_spinner);
        nextSpinner = (Spinner) view.findViewById(R.id.key_for_next_spinner);
        doubleClickSpinner = (Spinner) view.findViewById(R.id.key_for_double_click_spinner);
        return view;
    }
}
