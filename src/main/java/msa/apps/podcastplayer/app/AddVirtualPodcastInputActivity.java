/*
 * Screen for adding a local folder as one or more virtual podcasts. onCreate binds the form and
 * hands its buttons to listener classes that hold this activity. addVirtualPodcasts reads the
 * chosen folder path from the folder button's tag and, when includeFolderContents is set, adds the
 * folder's subdirectories. It creates one Podcast per path through createVirtualPodcast, which
 * inserts it into the database and posts a confirmation message.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.app.dialog.FileBrowserDialog;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.utility.FileUtils;

public class AddVirtualPodcastInputActivity extends BaseLanguageLocaleActivity {
	
	private EditText nameInput;
	private EditText urlInput;
	EditText artistInput;
	private EditText descriptionInput;
	private CheckBox subDirectoryCheck;
	Button folderButton;
	boolean includeFolderContents = false;

	/**
	 * Empty text becomes null, which callers treat as no value. Whitespace is kept as entered.
	 */
	private String readText(EditText input){
		String s=input.getText().toString();
		if (s.length()>0){
			return s;
		}
		return null;
	}

    /**
     * Returns false without adding anything when the name is empty or no folder path is stored in
     * the tag. Otherwise it returns true if at least one podcast was created.
     */
    final boolean addVirtualPodcasts(){
    	String title=readText(this.nameInput);
    	if (title!=null){
    		String folderPath=(String) folderButton.getTag();
        	if (folderPath!=null){
        		Collection<String> pathList =new ArrayList<String>();
                pathList.add(folderPath);
                if (includeFolderContents){
                	try {
                		// If listing subdirectories fails, the error is logged and only the chosen
                		// folder is added.
                		Collection<String> subDirs = FileUtils.listSubdirectories(new File(folderPath));
                		pathList.addAll(subDirs);
            		} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
                boolean isFirst=true;
                boolean addSuccessful=false;
                // For a folder with subdirectories a and b and the name Talks, the first podcast
                // is titled Talks and the others are titled a and b.
                for(String path: pathList){
                	// Subdirectories are named after their folder
                	if (!isFirst){
                		title = new File(path).getName();
                	}
                	isFirst=false;
                	try {
            			boolean rc;
            			// The feed URL is the folder path behind the [@ipp] prefix, and the same
            			// string fills both URL arguments of the Podcast.
            			rc=createVirtualPodcast(title,"[@ipp]"+path);
            			// Once any path succeeds the result stays true. An exception on one path
            			// is logged and the loop moves on to the next path.
            			addSuccessful = rc || addSuccessful;
                	} catch (Exception e) {
            			e.printStackTrace();
            		}
                }
                return addSuccessful;
        	}
    	}
    	return false;
    }
	private boolean createVirtualPodcast(String title, String feedUrl) {
		if (title!=null && feedUrl!=null){
			// The URL, artist and description come from the same form fields for every path, so
			// subdirectory podcasts share them with the first one.
			Podcast p = new Podcast(readText(this.urlInput),
					title,
					feedUrl, 
					feedUrl, 
					readText(this.artistInput),
					readText(this.descriptionInput));
			p.setChanged(true);
			// The checkbox picks the feed type for every podcast created in this batch.
			if (subDirectoryCheck.isChecked()){
				p.setMediaType(FeedType.VIRTUALPODCAST_READ_SUB_DIRECTORY);
			}else{
				p.setMediaType(FeedType.VIRTUALPODCAST);
			}
			DatabaseManager.INSTANCE.podDb.insertPodcast(p,true);
			SnackbarHelper.postMessageEvent(p.getTitle() + getString(R.string.alert_added),-1, MessageType.Confirm);
			return true;
		}
		return false;
	}
    
	final void showAdDialog() {
        final FileBrowserDialog d = new FileBrowserDialog(AddVirtualPodcastInputActivity.this, null,new PathSelectedListener(this));        
        d.setShowInfo(false);
        d.show();
        // The window layout is set after show so the browser dialog fills the screen.
        d.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
	}

    final void showConfirmDialog(){
		AlertDialog dialog= new AlertDialog.Builder(this).create();
		dialog.setTitle(R.string.add_local_directory);		
		dialog.setMessage(getString(R.string.confirm_add_subdirectories));
		DialogInterface.OnClickListener clickListener = new PositiveClickListener(this);
		
		
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), clickListener);
		// The variable is reused here, and the positive button keeps the listener it was given
		// before.
		clickListener = new NegativeClickListener(this);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), clickListener);
		dialog.show();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.add_virtual);
        Toolbar vToolbar = (Toolbar) findViewById(R.id.vToolbar);
        if (vToolbar!=null){
            setSupportActionBar(vToolbar);
        }
        setTitle(R.string.add_local_directory);
        Button button;
        button = (Button)findViewById(R.id.btnSave);
        button.setOnClickListener(new AddVirtualSaveClickListener(this));
        button = (Button)findViewById(R.id.btnCancel);
        button.setOnClickListener(new AddVirtualCancelClickListener(this));
        ImageView imageView = (ImageView)findViewById(R.id.imgBrowse);
        imageView.setOnClickListener(new AddVirtualBrowseClickListener(this));
        folderButton = (Button)findViewById(R.id.btnIncludeFolder);
        folderButton.setOnClickListener(new AddVirtualConfirmClickListener(this));
        
    	// readText and createVirtualPodcast dereference these fields, so they must be bound before
    	// addVirtualPodcasts runs.
    	nameInput=(EditText)findViewById(R.id.edtxtName);
    	urlInput=(EditText)findViewById(R.id.edtxtURL);
    	artistInput=(EditText)findViewById(R.id.edtxtArtist);
        descriptionInput =(EditText)findViewById(R.id.edtxtDescription);
        subDirectoryCheck = (CheckBox)findViewById(R.id.chkRecurseSubdirectories);
    }
}
