/*
 * Shows the current item's artwork and title on the player's artwork tab. onCreateView keeps
 * references to the image and caption views. handleItemEvent fills them each time an item event
 * arrives, loading the artwork URL with an HD placeholder.
 */
package msa.apps.podcastplayer.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model2.PodcastItem;

public class PodPlayerArtworkPageFragment extends AbstractPodPlayerTabFragment {
  private ImageView artworkView;
  private TextView captionView;

  @Override
  protected PodPlayerTab getTab() {
    return PodPlayerTab.ARTWORK;
  }

  @Override
  protected void handleItemEvent(PodcastItem item, Podcast podcast, String artWorkUrl) {
    // Views are null until onCreateView runs, so an event that arrives earlier is ignored for that
    // view.
    if (artworkView != null) {
      ImageLoaderBuilder.create(getActivity())
              .setPlaceholder(ArtworkSize.HDArtwork.getResId())
              .setUrl(artWorkUrl).build()
              .load(artworkView);
    }
    if (captionView != null) {
      // A null item leaves the previous caption in place.
      if (item != null)
        captionView.setText(item.getTitle());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    ViewGroup followsTailRelativeLayout = (ViewGroup) inflater.inflate(R.layout.fragment_pod_player_artwork_page,
            container, false);
    artworkView = (ImageView) followsTailRelativeLayout
            .findViewById(R.id.imageViewArtwork);
    captionView = (TextView) followsTailRelativeLayout
            .findViewById(R.id.textViewCaption);
    return followsTailRelativeLayout;
  }
}
