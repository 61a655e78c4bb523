/*
 * Lets the user reorder subscriptions by dragging items in a list. onCreate builds a
 * ReorderAdapter with a SubscriptionChangeListener and attaches an ItemTouchHelper that feeds drag
 * gestures through an ItemTouchCallback to that adapter. It then starts a TagLoadTask with retry
 * to fill the list. Leaving by back or by the done menu item sets RESULT_OK with an empty Intent,
 * so the caller gets the same result either way.
 */
package msa.apps.podcastplayer.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import msa.apps.podcastplayer.adapter.ReorderAdapter;
import msa.apps.podcastplayer.adapter.touch.ItemTouchCallback;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

public class SortSubscriptionActivity extends BaseLanguageLocaleActivity {

	/**
	 * Package-private, so other classes in msa.apps.podcastplayer.app can reach these fields.
	 */
	android.support.v7.widget.helper.ItemTouchHelper itemTouchHelper;
	ReorderAdapter adapter;
    private FamiliarRecyclerView recyclerView;

    @Override
    public void onBackPressed() {
    	// The result must be set before super.onBackPressed() finishes the activity.
    	setResult(Activity.RESULT_OK, new Intent());
    	super.onBackPressed();
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sort_subscription);

        final Toolbar toolbar =  findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setTitle(R.string.sort_subscriptions);

        // The adapter starts with null data, and the TagLoadTask below fills it.
        adapter = new ReorderAdapter(this, null, new SubscriptionChangeListener(this));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setAdapter(adapter);

        // Setup the recyclerView
        final ItemTouchCallback itemTouchCallback = new ItemTouchCallback(adapter,
                false,
                false);
        itemTouchHelper = new android.support.v7.widget.helper.ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Runs after the adapter and touch helper are attached.
        recyclerView.init();

        final TagLoadTask task = new TagLoadTask(this);
        task.executeWithRetry();

	}

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.sort_subscriptions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_done:
                // Same result as the back button.
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
