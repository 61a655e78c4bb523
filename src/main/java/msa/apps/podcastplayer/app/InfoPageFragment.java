/*
 * Player tab that shows the current episode's title, date and podcast title, plus three HTML
 * panels, each with a label that collapses or expands it. Item events fill the views. A
 * string-pair bus event renames the shown title when its id matches the held episode. The toggle
 * listeners read the panel fields directly, and every panel starts open because onViewCreated tags
 * each label "open".
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.f.StringPair;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.ui.htmltextview.HtmlLoadMode;
import msa.apps.podcastplayer.ui.htmltextview.HtmlTextView;
import msa.apps.podcastplayer.utility.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InfoPageFragment extends AbstractPodPlayerTabFragment {
HtmlTextView detailsView;
HtmlTextView linksView;
HtmlTextView notesView;
private PodcastItem episode;
TextView authorView;
TextView podcastView;
TextView titleView;

/**
 * Turns the text into HTML for the details panel: null becomes empty and anything else is
 * linkified. Nothing is shown until the view has been created.
 */
private void loadHtmlDescription(String description) {
if (description == null) {
    description = "";
} else {
    description = StringUtil.linkify(description);
}
if (detailsView != null) {
    detailsView.setHtml(description, HtmlLoadMode.LoadRemote);
}
}

@Override
protected void handleItemEvent(PodcastItem newEpisode, Podcast newPodcast, String artworkFile) {
// Without an episode, the views keep their old content and the held episode is not replaced.
if (newEpisode == null)
    return;

episode = newEpisode;
try {
    if (titleView != null) {
        titleView.setText(newEpisode.getTitle());
    }
    if (authorView != null) {
        // The author field displays the episode's date.
        authorView.setText(newEpisode.getDisplayDate());
    }
    // The podcast title is left as it was when no podcast comes with the event.
    if (podcastView != null && newPodcast != null) {
        podcastView.setText(newPodcast.getTitle());
    }

    String description = newEpisode.getBestDescription(false);
    if (description == null) {
        description = "";
    }
    if (notesView != null) {
        notesView.setHtml(description, HtmlLoadMode.LoadRemote);
    }

    // The links panel shows the episode's image URL, linkified.
    String url = newEpisode.getImageUrl();
    if (url == null) {
        url = "";
    } else {
        url = StringUtil.linkify(url);
    }
    if (linksView != null) {
        linksView.setHtml(url, HtmlLoadMode.LoadRemote);
    }

    // The web URL goes to the details panel through loadHtmlDescription.
    url = newEpisode.getWebUrl();
    loadHtmlDescription(url);

} catch (Exception e) {
    // A failure stops the remaining views from being filled, while views already set keep their
    // new values.
    e.printStackTrace();
}
}

@Override
protected PodPlayerTab getTab() {
return PodPlayerTab.INFO;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
// The root is inflated without attaching it, because the fragment framework adds it to the
// container itself.
ViewGroup root = (ViewGroup) inflater.inflate(R.layout.pod_player_infopage, container, false);
this.titleView = (TextView) root.findViewById(R.id.textTitle);
this.authorView = (TextView) root.findViewById(R.id.textAuthor);
this.podcastView = (TextView) root.findViewById(R.id.textSubtitle);
this.notesView = (HtmlTextView) root.findViewById(R.id.notesView);
this.linksView = (HtmlTextView) root.findViewById(R.id.linksView);
this.detailsView = (HtmlTextView) root.findViewById(R.id.detailsView);
return root;
}

@Subscribe(threadMode = ThreadMode.MAIN)
public void onEventMainThread(StringPair itemEvent) {
if (itemEvent == null)
    return;

// Events for another episode, or events that come before any episode has arrived, are ignored.
if (episode == null || !episode.getUuid().equals(itemEvent.getFirst()))
    return;

// first holds the episode id, second the new title
episode.setTitle(itemEvent.getSecond());
titleView.setText(episode.getTitle());
}

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
super.onViewCreated(view, savedInstanceState);

TextView descriptionToggle = (TextView) view.findViewById(R.id.textDescription);
descriptionToggle.setTag("open");
descriptionToggle.setOnClickListener(new DescriptionToggleListener(this, descriptionToggle));

TextView linksToggle = (TextView) view.findViewById(R.id.textLinks);
linksToggle.setTag("open");
linksToggle.setOnClickListener(new LinksToggleListener(this, linksToggle));

TextView detailsToggle = (TextView) view.findViewById(R.id.textDetails);
detailsToggle.setTag("open");
detailsToggle.setOnClickListener(new DetailsToggleListener(this, detailsToggle));

((Button) view.findViewById(R.id.button)).setOnClickListener(new SharePodcastClickListener(this));
}
}
