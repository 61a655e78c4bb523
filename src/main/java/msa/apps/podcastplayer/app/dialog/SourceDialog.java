/*
 * Edits an authorization setting: a spinner picks the type, and for HTTP a username and password
 * are entered. setSource copies the caller's config into this fragment's own source object.
 * onActivityCreated uses that object to preselect the type and, for HTTP, to prefill both fields.
 * Spinner positions become an AuthType through fromValue and turn back through getValue, so the
 * order of the source_types array must match those values. On OK, SourceOkListener calls
 * readSource and closes the dialog only when that returns a config.
 */
package msa.apps.podcastplayer.app.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.AuthType;

public class SourceDialog extends DialogFragment {
	
	/**
	 * Created once in the constructor and then updated in place by copyFrom, so it is never null.
	 */
	final AuthConfig source;
	SourceListener listener;
	
	public SourceDialog() {
		super();
		source = new AuthConfig();
	}
	
	// Returns null when HTTP is selected but a field is left empty.
	final AuthConfig readSource() {
		View content = getView();
		EditText unameText;
		EditText passText;
		Spinner spinner;
		int pos;
		AuthType type;
		AuthConfig s;
		
		String unameString;
		String passString;
		
		spinner = (Spinner) content.findViewById(R.id.type);
		pos = spinner.getSelectedItemPosition();
		type = AuthType.fromValue(pos);
		s = new AuthConfig();
		
		// Any type other than HTTP yields a fresh default AuthConfig, and any text typed into the
		// fields is ignored.
		if (type == AuthType.NONE || type != AuthType.HTTP) return s; 
		
		switch (type) {
		case HTTP:
			unameText = (EditText) content.findViewById(R.id.username);
			passText = (EditText) content.findViewById(R.id.password);
			
			unameString = unameText.getText().toString();
			passString = passText.getText().toString();
			
			// Both fields must be non-empty; a null result keeps the dialog open.
			if (unameString == null || unameString.isEmpty()) return null;
			if (passString == null || passString.isEmpty()) return null;
			
			s = AuthConfig.create(type, unameString, passString);
			break;
		case NONE:
		default:
		}
		
		return s;
	}
	
	void updateUrlVisibility(AuthType type) {
		View urls = getView().findViewById(R.id.urls);
		// SourceTypeSelectedListener calls this whenever the spinner changes, so the urls view is
		// visible only for HTTP.
		urls.setVisibility((type == AuthType.HTTP) ? View.VISIBLE : View.GONE);
	}
	
	private void setupSpinner() {
		View content = getView();
		ArrayAdapter<CharSequence> adapter;
		CharSequence[] items;
		Spinner spinner;
		
		items = getResources().getStringArray(R.array.source_types);
		adapter = new ArrayAdapter<CharSequence>(getActivity(), 
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner = (Spinner) content.findViewById(R.id.type);
		spinner.setAdapter(adapter);
		// The position is the AuthType value of the current source, so the spinner opens on the
		// saved type.
		spinner.setSelection(source.getType().getValue());
		spinner.setOnItemSelectedListener(new SourceTypeSelectedListener(this));
	}
	
	public void setListener(SourceListener l) {
		listener = l;
	}
	
	public void setSource(AuthConfig ss) {
		// A null argument resets source to a default AuthConfig instead of keeping its old values.
		if (ss == null) ss = new AuthConfig();
		source.copyFrom(ss);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getDialog().setTitle(R.string.authorization);
		View content = getView();
		
		Button cancel = (Button) content.findViewById(R.id.button_cancel);
		cancel.setOnClickListener(new SourceCancelListener(this));
		
		Button ok = (Button) content.findViewById(R.id.button_ok);
		ok.setOnClickListener(new SourceOkListener(this));

		setupSpinner();
		if (source != null && source.getType() == AuthType.HTTP) {
			EditText unameText = (EditText) content.findViewById(R.id.username);
			EditText passText = (EditText) content.findViewById(R.id.password);

			unameText.setText(source.getUsername());
			passText.setText(source.getPassword());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.source_picker, container);
	}
}
