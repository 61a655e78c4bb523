/*
 * Lets the user add, rename, delete, drag to reorder, and sort playlist tags. A loader registered
 * under one fixed id supplies the tag list, which onLoadFinished puts into TagListAdapter. Adds,
 * renames and deletes each run as a task built from this activity and started with
 * executeWithRetry. Sorting rewrites each tag's position and saves the new order straight to the
 * database. On back, the result intent carries tag_data_changed, which is true only when
 * pendingAction is DELETE.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;

import msa.apps.podcastplayer.adapter.touch.ItemTouchCallback;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

public class PlaylistTagsEditActivity extends BaseLanguageLocaleActivity implements
        LoaderManager.LoaderCallbacks<List<Playlist>> {
  /**
   * Attached to the recycler view in onCreate, which gives the list drag handling through
   * ItemTouchCallback.
   */
  ItemTouchHelper itemTouchHelper;
  /**
   * Starts as NONE; onBackPressed reports a change only when this holds DELETE.
   */
  TagEditAction pendingAction = TagEditAction.NONE;
  private FamiliarRecyclerView recyclerView;
  TagListAdapter tagsAdapter;

  final void showAddTagDialog() {
    final EditText input = new EditText(this);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(input);
    builder.setTitle(R.string.add_new_tag).setCancelable(false).setPositiveButton(R.string.ok,
            new AddTagConfirmListener(this, input)).setNegativeButton(R.string.cancel, new CancelDialogListener4(this));
    builder.create().show();
  }

  final void saveTag(int position, String name, Playlist playlistTag) {
    new AddTagTask(this, playlistTag, name, position).executeWithRetry();
  }

  /**
   * Prefills the current name and selects all of it, so typing replaces it; a null tag or null
   * name leaves the field empty. The field, position and tag go to AddTagDialogListener.
   */
  void showEditTagDialog(final int position, Playlist playlistTag) {
    final EditText input = new EditText(this);
    if (playlistTag != null) {
      String title = playlistTag.getName();
      if (title != null) {
        input.setText(title);
        input.setSelection(0, title.length());
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setView(input);
    builder.setTitle(R.string.name_).setCancelable(false).setPositiveButton(R.string.select,
            new AddTagDialogListener(this, input, position, playlistTag)).setNegativeButton(2131296404, new DismissCancelListener(this));
    builder.create().show();
  }

  private void deleteTag(long playlistId) {
    new DeleteTagTask(this, playlistId).executeWithRetry();
  }

  /**
   * Acts only on the tag action button, whose view tag must hold the playlist id as a Long; a
   * missing or wrong tag throws on the cast or unboxing, which is printed, and nothing is deleted.
   */
  void onDeleteClicked(View v) {
    if (v.getId() == R.id.tag_action_button) {
      try {
        long id = (Long) v.getTag();
        deleteTag(id);

      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }

  void addTag(String TagName) {
    new CreateTagTask(this, TagName).executeWithRetry();
  }

  /**
   * Sorts by Playlist's natural order, reverses for descending, then renumbers from zero, so three
   * tags become positions 0, 1 and 2. The list is sorted in place, so the adapter's own items are
   * already reordered before the notify. A null or empty list returns without touching the
   * database.
   */
  private void reorderTags(final List tagList,
                            boolean isAsc) {
    if (tagList == null || tagList.isEmpty())
      return;
    Collections.sort(tagList);
    if (!isAsc)
      Collections.reverse(tagList);

    int position = 0;
    for (Object tag : tagList) {
      ((Playlist) tag).setPosition(position);
      position++;
    }
    DatabaseManager.INSTANCE.playlistTagDb.updateShowOrders(tagList);
    tagsAdapter.notifyDataSetChanged();
  }

  /**
   * Only the id passed to initLoader in onCreate gets a loader; any other id returns null.
   */
  @Override
  public Loader<List<Playlist>> onCreateLoader(int id, Bundle args) {
    switch (id) {
      case 9062245:
        return (Loader) new PodcastListLoader(getApplicationContext());
      default:
        return null;
    }
  }

  @Override
  public void onLoaderReset(
          Loader<List<Playlist>> loader) {
    // Clearing items on reset drops the adapter's references to the loader's old data.
    this.tagsAdapter.setItems(null);
    this.tagsAdapter.notifyDataSetChanged();
  }

  @Override
  public void onLoadFinished(
          Loader<List<Playlist>> loader, List<Playlist> tagList) {
    this.tagsAdapter.setItems(tagList);
    this.tagsAdapter.notifyDataSetChanged();
  }

  /**
   * The result is set with RESULT_OK on every back press, before the superclass finishes the
   * activity.
   */
  @Override
  public void onBackPressed() {
    Intent result = new Intent();
    boolean isTagDeleted = pendingAction == TagEditAction.DELETE;
    result.putExtra("tag_data_changed", isTagDeleted);
    setResult(RESULT_OK, result);
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_playlist_tags_edit);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    if (toolbar != null) {
      setSupportActionBar(toolbar);
    }
    setTitle(R.string.manage_tags);

    Button addTagButton = (Button) findViewById(R.id.button_add_tag);
    addTagButton.setOnClickListener(new AddTagClickListener(this));

    Button saveButton = (Button) findViewById(R.id.button_save_tags);
    saveButton.setOnClickListener(new SaveResultClickListener(this));

    // The adapter starts with no items; they arrive through onLoadFinished.
    tagsAdapter = new TagListAdapter(this, null, new DragStartListener(this));
    tagsAdapter.setOnItemClickListener(new ActionClickListener3(this));

    recyclerView = (FamiliarRecyclerView) findViewById(R.id.recyclerview_tag_list);
    recyclerView.setAdapter(tagsAdapter);

    ItemTouchCallback callback = new ItemTouchCallback(this.tagsAdapter, false, false);
    itemTouchHelper = new ItemTouchHelper(callback);
    itemTouchHelper.attachToRecyclerView(recyclerView);
    // forceLoad starts loading at once with the same id that onCreateLoader checks.
    this.getSupportLoaderManager().initLoader(9062245, null, this).forceLoad();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_playlist_tags_edit, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_item_tag_order_asc:
        reorderTags(this.tagsAdapter.items, true);
        return true;
      case R.id.menu_item_tag_order_des:
        reorderTags(this.tagsAdapter.items, false);
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }
}
