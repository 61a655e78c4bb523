/*
 * Connects three buttons of UserPodcastInputActivity to its fields and click handlers. bind looks
 * up each required view by id, stores it as a Button in the activity field, and attaches a
 * listener object that holds this binder and the activity. unbind clears the three fields again.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import msa.apps.podcastplayer.R;

public class UserPodcastInputActivity$$ViewBinder implements ButterKnife.ViewBinder<UserPodcastInputActivity> {
    @Override
    public void bind(ButterKnife.Finder finder, UserPodcastInputActivity activity, Object source) {
        // ButterKnife's findRequiredView fails with the quoted field and method names if the
        // layout lacks the id, so a renamed or removed view surfaces here.
        View view = (View) finder.findRequiredView(source, R.id.button_add, "field 'buttonAdd' and method 'onAddClicked'");
        activity.buttonAdd = (Button) finder.castView(view, R.id.button_add, "field 'buttonAdd'");
        view.setOnClickListener(new AddEpisodeClickListener(this, activity));
        View view1 = (View) finder.findRequiredView(source, R.id.button_fetch_feed,
                "field 'buttonFetch' and method 'onFetchFeedClicked'");
        activity.buttonFetch = (Button) finder.castView(view1, R.id.button_fetch_feed, "field 'buttonFetch'");
        view1.setOnClickListener(new FetchFeedClickListener(this, activity));
        View view2 = (View) finder.findRequiredView(source, R.id.button_authentication,
                "field 'btnAuthentication' and method 'onAuthenticationClicked'");
        activity.btnAuthentication = (Button) finder.castView(view2, R.id.button_authentication, "field 'btnAuthentication'");
        view2.setOnClickListener(new AuthenticationClickListener(this, activity));
    }

    @Override
    public void unbind(UserPodcastInputActivity activity) {
        // Only the field references are cleared; the click listeners set in bind stay attached to
        // the views.
        activity.buttonAdd = null;
        activity.buttonFetch = null;
        activity.btnAuthentication = null;
    }
}
