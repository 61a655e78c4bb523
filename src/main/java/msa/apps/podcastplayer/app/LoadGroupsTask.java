/*
 * Builds the list of subscription groups for the fragment's spinner. In the background it takes
 * the cached playlists from AppSettings, or on a miss reads all tags from the database and caches
 * them. It then makes sure the all-subscriptions label is first and the new-tag and options labels
 * are at the end. On the main thread a non-empty result replaces the static
 * PodcastSubscriptionsFragment.categories shared by all instances, and the spinner is rebuilt.
 */
package msa.apps.podcastplayer.app;

import java.util.ArrayList;
import java.util.List;

import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.SafeAsyncTask;
import msa.apps.podcastplayer.database.DatabaseManager;

class LoadGroupsTask extends SafeAsyncTask
{
    final PodcastSubscriptionsFragment owner;

    LoadGroupsTask(PodcastSubscriptionsFragment fragment)
    {
        owner = fragment;
    }

    protected List loadGroups(Void... params)
    {
        List categories = null;
        try 
        {
            categories = AppSettings.getPlaylists();
            if (categories == null)
            {
                categories = DatabaseManager.INSTANCE.podDb.getAllTags();
                AppSettings.setPlaylists(categories);
            }
            if (categories == null)
            {
                categories = new ArrayList<String>();
            }
            String other = owner.getString(R.string.new_tag);
            String all = owner.getString(R.string.all_subscription);
            String more = owner.getString(R.string.options) + "...";
            // The indexOf checks stop labels being added twice when the list already holds them;
            // for example [A, B] becomes [all, A, B, new tag, options...].
            if (categories.indexOf(all) == -1)
            {
                categories.add(0, all);
            }
            if (categories.indexOf(other) == -1)
            {
                categories.add(other);
            }
            if (categories.indexOf(more) == -1)
            {
                categories.add(more);
            }
        } 
        catch (Exception e)
        {
            // On failure the partly built list is still returned, so applyGroups may receive a
            // list without the labels.
            e.printStackTrace();
        }
        return categories;
    }

    protected void applyGroups(List result)
    {
        try 
        {
            if (result != null && result.size() > 0)
            {
                PodcastSubscriptionsFragment.categories = result; 
                owner.setupSpinner();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected Object doInBackground(Object[] params)
    {
        return loadGroups((Void[]) params);
    }

    protected void onPostExecute(Object result)
    {
        applyGroups((List) result);
    }
}
