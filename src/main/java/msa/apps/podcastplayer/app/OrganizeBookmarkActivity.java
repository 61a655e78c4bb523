/*
 * Lets the user act on a selection of bookmark tags: remove them, move them to a tag, reset their
 * tags, rename them, or export them. The selection comes from the static tag store behind
 * TagCursorAdapter. Each menu action reads it first, returns silently when it is null, and shows a
 * warning snackbar when it is empty. Storage work runs in tasks given this activity and the
 * selected ids. Dialogs collect names or target tags and pass them through their listeners toward
 * updateByIds or updateByNames. A cursor loader with id 0 supplies the list, swapping its cursor
 * into the adapter on load and out on reset.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import msa.apps.podcastplayer.adapter.TagCursorAdapter;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

public class OrganizeBookmarkActivity extends BaseLanguageLocaleActivity implements
        LoaderManager.LoaderCallbacks<Cursor> {
  TagCursorAdapter bookmarkAdapter;

  /**
   * Nothing is deleted here; removal runs in LoadTagListTask with the selected ids.
   */
  private void removeBookmarks() {
    Collection tagIds = TagCursorAdapter.getTagStore().getSelectedItems();
    if (tagIds == null)
      return;
    int count = tagIds.size();
    if (count == 0) {
      showSnackbar(R.string.nothing_is_selected);
      return;
    }

    new LoadTagListTask(this, tagIds).execute();
  }

  /**
   * Any exception from building or showing the snackbar is printed and swallowed, so a failed
   * message never interrupts the action that asked for it.
   */
  void showSnackbar(int messageRes) {
    try {
      SnackbarHelper.showSnackbar(findViewById(android.R.id.content),
              getString(messageRes),
              Snackbar.LENGTH_SHORT,
              MessageType.Warning);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Reuses the rename dialog layout to enter a target tag; setCancelable(false) means it closes
   * only through OK, which hands the view and ids to NewTagClickListener, or through Cancel.
   */
  private void showConfirmDialog(final Collection tagIds) {
    LayoutInflater factory = getLayoutInflater();
    final View renameView = factory.inflate(R.layout.rename_podcast_dialog, (ViewGroup) findViewById(R.id.auto_download_rename_dialog_title));
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(renameView);
    builder.setTitle(R.string.move_bookmarks_to_a_tag).setCancelable(false).setPositiveButton(R.string.ok,
            new NewTagClickListener(this, renameView, tagIds)).setNegativeButton(R.string.cancel, new CancelDialogListener2(this));
    builder.create().show();
  }

  /**
   * Labels are the elements of playlistTag cast to String, so a non-String element throws
   * ClassCastException. Every box starts unchecked because a new boolean array is all false. The
   * same selectedPlaylistIds list is handed to both the multi-choice listener and the Select
   * listener, which is how checked items reach the Select handler.
   */
  void showNameChooser(final Collection tagIds,
                               final List playlistTag) {
    final ArrayList selectedPlaylistIds = new ArrayList<>();
    String[] tagString = new String[playlistTag.size()];
    boolean[] defaultValues = new boolean[playlistTag.size()];
    int i = 0;
    for (Object tag : playlistTag) {
      tagString[i++] = (String) tag;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_new_tags).setMultiChoiceItems(tagString, defaultValues, new TagMultiChoiceListener(this, selectedPlaylistIds, playlistTag)
    ).setPositiveButton(R.string.select, new SelectTagsClickListener(this, tagIds, selectedPlaylistIds));
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * Varargs lets callers pass any number of playlist tag ids, including none; the update runs in
   * ApplyBookmarkIdsTask.
   */
  void updateByIds(Collection tagIds, long... playlistTagsIds) {
    new ApplyBookmarkIdsTask(this, tagIds, playlistTagsIds).execute();
  }

  void updateByNames(Collection tagIds,
                             String... playlistTagNames) {
    new SaveBookmarkTagsTask(this, tagIds,
            playlistTagNames).execute();
  }

  /**
   * Each handled item returns true to consume the click; any other id goes to the superclass.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_bookmark_remove:
        removeBookmarks();
        return true;
      case R.id.menu_bookmark_organize_move:
        moveBookmarks();
        return true;
      case R.id.menu_bookmark_organize_reset_tag:
        resetTags();
        return true;
      case R.id.menu_bookmark_rename_tag:
        renameBookmarks();
        return true;
      case R.id.menu_bookmark_export:
        exportBookmarks();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * Moving only opens the confirm dialog; the target tag is chosen there.
   */
  private void moveBookmarks() {
    Collection tagIds = TagCursorAdapter.getTagStore().getSelectedItems();
    if (tagIds == null)
      return;
    int count = tagIds.size();
    if (count == 0) {
      showSnackbar(R.string.nothing_is_selected);
      return;
    }
    showConfirmDialog(tagIds);
  }

  /**
   * The EditText is found before the dialog is shown and passed to OrganizeBookmarkClickListener,
   * so the OK listener holds the same field the user types into; the dialog closes only through
   * its buttons.
   */
  private void showRenameDialog(final Collection tagIds) {
    LayoutInflater factory = getLayoutInflater();
    final View renameView = factory.inflate(R.layout.rename_podcast_dialog, (ViewGroup) findViewById(R.id.auto_download_rename_dialog_title));
    TextInputLayout layout = (TextInputLayout) renameView.findViewById(R.id.auto_download_rename_dialog_title);
    layout.setHint(getString(R.string.name_));
    EditText input = (EditText) renameView.findViewById(R.id.auto_download_rename_dialog_title_edit_text);

    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(renameView);
    builder.setTitle(R.string.select_new_tags)
            .setCancelable(false).setPositiveButton(R.string.ok,
            new OrganizeBookmarkClickListener(this, input, tagIds)).setNegativeButton(R.string.cancel, new DismissDialogListener2(this));
    builder.create().show();
  }

  /**
   * Same shape as showNameChooser, but labels come from Playlist.getName, so each element must be
   * a Playlist, and a null name becomes a null label.
   */
  final void showTagChooser(final Collection tagIds,
                            final List playlistTags) {
    final ArrayList selectedPlaylistIds = new ArrayList<>();
    String[] tagNames = new String[playlistTags.size()];
    boolean[] defaultValues = new boolean[playlistTags.size()];
    int i = 0;
    for (Object playlistTag : playlistTags) {
      tagNames[i++] = ((Playlist) playlistTag).getName();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.select_new_tags).setMultiChoiceItems(tagNames, defaultValues,
            new MultiChoiceIdListener(this, selectedPlaylistIds, playlistTags)
    ).setPositiveButton(R.string.select, new ConfirmTagsClickListener(this, tagIds, selectedPlaylistIds));
    AlertDialog alertDialog = builder.create();
    alertDialog.show();
  }

  /**
   * The explicit (String[]) null cast passes null as the whole varargs array, not an array holding
   * one null name.
   */
  private void resetTags() {
    Collection tagIds = TagCursorAdapter.getTagStore().getSelectedItems();
    if (tagIds == null)
      return;
    int count = tagIds.size();
    if (count == 0) {
      showSnackbar(R.string.nothing_is_selected);
      return;
    }
    updateByNames(tagIds, (String[]) null);
  }

  private void renameBookmarks() {
    Collection tagIds = TagCursorAdapter.getTagStore().getSelectedItems();
    if (tagIds == null)
      return;
    int count = tagIds.size();
    if (count == 0) {
      showSnackbar(R.string.nothing_is_selected);
      return;
    }
    showRenameDialog(tagIds);
  }

  /**
   * Export loads the selected tags in LoadBookmarkTagsTask; nothing is written here.
   */
  private void exportBookmarks() {

    Collection tagIds = TagCursorAdapter.getTagStore().getSelectedItems();
    if (tagIds == null)
      return;
    int count = tagIds.size();
    if (count == 0) {
      showSnackbar(R.string.nothing_is_selected);
      return;
    }
    new LoadBookmarkTagsTask(this, tagIds).execute();
  }

  /**
   * The id and arguments are ignored; every request gets a TagCursorLoader.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
    return new TagCursorLoader(this);
  }

  /**
   * Swapping in null detaches the old cursor from the adapter when the loader resets.
   */
  @Override
  public void onLoaderReset(Loader<Cursor> arg0) {
    this.bookmarkAdapter.swapCursor(null);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> arg0, Cursor cursor) {
    this.bookmarkAdapter.swapCursor(cursor);
  }

  /**
   * loadTagList runs before getTagList so the adapter is built with the current tag list;
   * forceLoad starts the query at once instead of waiting for the loader to begin on its own.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_organize_bookmarks);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }
    setTitle(R.string.manage_bookmarks);

    AppSettings.loadTagList(false, getApplicationContext());
    // The adapter must exist before the loader callbacks run, since they call swapCursor on it.
    bookmarkAdapter = new TagCursorAdapter(OrganizeBookmarkActivity.this, null,
            AppSettings.getTagList());
    bookmarkAdapter
            .setOnItemClickCallback(new BookmarkRemoveListener(OrganizeBookmarkActivity.this));

    FamiliarRecyclerView bookmarkRecyclerView = (FamiliarRecyclerView) findViewById(R.id.recyclerview_bookmark_list);
    bookmarkRecyclerView.setAdapter(bookmarkAdapter);

    getSupportLoaderManager().initLoader(0, null, this).forceLoad();
  }

  /**
   * Returns the superclass result after inflating, so whether the menu shows is left to the base
   * activity.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_organize_bookmarks, menu);
    return super.onCreateOptionsMenu(menu);
  }

}
