/*
 * Base for list screens that run one background LoadTask at a time, keep each list's scroll
 * position across pauses, and offer a tag chooser dialog. startLoading and restartLoading cancel
 * the running task before building a new one from the subclass's factory methods, under a lock on
 * the fragment. onPause cancels loading and saves the layout manager state into a static map keyed
 * by getStateKey, so the state outlives this instance and any instance with the same key can
 * restore it. chooseItems builds the dialog whose listeners collect the chosen playlist ids and
 * hand them to a SelectionCallback.
 */
package msa.apps.podcastplayer.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.feed.LoadMethod;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.ui.familiarrecyclerview.FamiliarRecyclerView;

public abstract class BaseListFragment extends msa.apps.podcastplayer.app.BaseToolbarFragment
{
    /**
     * Task currently running, or null once cancelLoading has run; only one is kept at a time.
     */
    private LoadTask loadTask;
    
    /**
     * Static, so it is shared by every list fragment; entries are layout manager Parcelables keyed
     * by getStateKey, and two subclasses returning the same key overwrite each other.
     */
    private static HashMap scrollStates = new HashMap();
    
    protected void restartLoading() 
    {
        synchronized (this) 
        {
            // Cancelling first leaves at most one task referenced here, and the lock keeps two
            // callers from interleaving the cancel and the replace.
            cancelLoading();
            loadTask = createTask();
            loadTask.executeWithRetry(new Void[0]);    
        }    
    }
    
    protected void startLoading(LoadMethod loadMethod)
    {
        synchronized(this)
        {
            // The empty view stays off during the load until showEmptyView enables it again.
            hideEmptyView();
            cancelLoading();
            loadTask = createTaskFor(loadMethod);
            loadTask.executeWithRetry(new Void[0]);    
        }
    }
    
    protected void onViewReady()
    {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        onViewReady();
    }

    abstract protected RecyclerView getRecyclerView();
    
    protected abstract String getStateKey();
    
    protected void saveScrollState()
    {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null)
        {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) 
            {
                Parcelable state = layoutManager.onSaveInstanceState();
                // Replaces any state saved earlier under the same key.
                scrollStates.put(getStateKey(), state);
            }
        }
    }
    
    protected void clearScrollState()
    {
        try 
        {
            scrollStates.remove(getStateKey());
        }
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    protected void restoreScrollState()
    {
        try 
        {
            RecyclerView recyclerView = getRecyclerView();
            // An unknown key gives null, and nothing is restored.
            Parcelable state = (Parcelable)scrollStates.get(getStateKey());
            if (state != null && recyclerView != null) 
            {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null)
                {
                    layoutManager.onRestoreInstanceState(state);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    protected void showEmptyView(boolean queryComplete)
    {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null && recyclerView instanceof FamiliarRecyclerView) 
        {
            FamiliarRecyclerView rv = (FamiliarRecyclerView)recyclerView;
            rv.setCanShowEmptyView(true);
        }
    }
    
    protected void hideEmptyView()
    {
        RecyclerView rv = getRecyclerView();
        if (rv != null && rv instanceof FamiliarRecyclerView) 
        {
            FamiliarRecyclerView fRV = (FamiliarRecyclerView)rv;
            fRV.setCanShowEmptyView(false);
        }
    }
    
    protected void cancelLoading()
    {
        if (loadTask != null) 
        {
            loadTask.cancel(true);
            loadTask = null;
        }    
    }
    
    protected abstract LoadTask createTask();
    
    protected abstract LoadTask createTaskFor(LoadMethod loadMethod);

    @Override
    public void onPause()
    {
        super.onPause();
        // Loading stops with the page, and the scroll position is stored for a later
        // restoreScrollState.
        cancelLoading();
        saveScrollState();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        onPageVisibilityChanged(true);
    }
    
    public void onPanelCollapsed()
    {
    }
    
    protected View.OnClickListener createClickListener()
    {
        return new OwnerClickListener(this);
    }
        
    protected void onViewClicked(View v)
    {
    }
    
    protected abstract void onItemClick(AdapterView parent, View v, int position, long id);
    
    protected abstract boolean onItemLongClick(AdapterView parent, View v, int position, long id);
    
    /**
     * currentItem only matters when there are exactly two tags: then 1 or -1 selects 0, 0 selects
     * 1, and any other value selects nothing. With any other count a dialog lists the tag names,
     * and the callback gets the ticked ids when OK is pressed. It returns silently if there is no
     * tag list or no activity.
     */
    protected void chooseItems(final long currentItem, final SelectionCallback callback)
    {
        final ArrayList tags = AppSettings.getTagList();
        if (tags == null)
            return;
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;
        final int size = tags.size();
        // With exactly two entries the other one is picked without asking
        if (size == 2)
        {
            if (callback != null)
            {
                if (currentItem == 1 || currentItem == -1)
                {
                    callback.onSelected(0);
                }
                else if (currentItem == 0)
                {
                    callback.onSelected(1);
                }
            }
        }
        else
        {
            final ArrayList selectedItems = new ArrayList();
            final String[] items = new String[size];
            // Every box starts unticked.
            final boolean checkedItems[] = new boolean[size];
            int i = 0;
            for (Object tag: tags) 
            {
                // Names go in the same order as tags, so a row index in MultiChoiceListener finds
                // the matching Playlist; a non-Playlist entry throws ClassCastException here.
                items[i++] = ((Playlist) tag).getName();        
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // selectedItems is shared: MultiChoiceListener fills it as boxes change and
            // ConfirmClickListener3 reads it on OK. The dialog cannot be cancelled, so it ends
            // only through Dismiss or OK.
            builder.setMultiChoiceItems(items, checkedItems, new MultiChoiceListener(this, tags, selectedItems))
                    .setTitle(R.string.choose_items)
                    .setCancelable(false)
                    .setNegativeButton(R.string.dismiss, new CancelClickListener(this))
                    .setPositiveButton(R.string.ok, new ConfirmClickListener3(this, selectedItems, callback));
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
