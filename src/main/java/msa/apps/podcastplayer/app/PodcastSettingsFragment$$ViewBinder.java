/*
 * Binds the settings fragment's layout for ButterKnife. bind runs once per inflated view and looks
 * up each id with findOptionalView, because the fragment inflates one of two layouts and either
 * may lack some ids. Two widgets are stored into the fragment's package-private fields, and each
 * clickable row that exists gets a listener that forwards to one handler method on the fragment.
 * unbind clears only the two stored fields and leaves the attached click listeners in place.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

public class PodcastSettingsFragment$$ViewBinder implements ViewBinder<PodcastSettingsFragment> {
  /**
   * Called through ButterKnife.bind(this, root) in the fragment's onCreateView, with source being
   * the freshly inflated root, so every lookup below searches that layout.
   */
  @Override
  public void bind(Finder finder, final PodcastSettingsFragment target, Object source) {
    // One local is reused for every lookup, so each block must finish with the view it found
    // before the next findOptionalView call replaces it.
    View view;
    // The seek bar and its label are fetched with findOptionalView, so a layout without them is
    // not an error at this point, and the fragment checks playbackSpeedSeekbar for null before
    // using it.
    view = finder.findOptionalView(source, R.id.seekbar, null);
    // castView turns the found View into the field's declared SeekBar type, and the quoted field
    // name is only used to describe a failed cast.
    target.playbackSpeedSeekbar = finder.castView(view, R.id.seekbar, "field 'playbackSpeedSeekbar'");
    view = finder.findOptionalView(source, R.id.text, null);
    target.playbackSpeedText = finder.castView(view, R.id.text, "field 'playbackSpeedText'");
    view = finder.findOptionalView(source, R.id.skip_beginning, null);
    // Each listener is attached only when its id exists in the inflated layout, so a row missing
    // from one layout variant is silently skipped instead of failing.
    if (view != null) {
      // DebouncingOnClickListener is ButterKnife's click wrapper that drops extra clicks arriving
      // in quick succession, so a fast double tap opens a dialog once rather than twice.
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onSkipBeginningTimeClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.autodownload_filter, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onAutoDownloadFilterClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.autodownload, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onAutoDownloadClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.episodeArtwork, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onEpisodeArtworkClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.playbackspeed, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onVariablePlaybackSpeedClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.new_episode_notification, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onNewEpisodeNotificationClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.keepdownload, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onKeepDownloadLimitClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.checkupdate, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onCheckFeedUpdateClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.display, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onDisplayClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.sort, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onSortClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.playlist, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onAddToPlaylistClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.authentication_title, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onSetAuthenticationClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.mediatype, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onMediaTypeClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.pod_unique_criteria, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onPodUniqueCriteriaClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.tags_label, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onTaggingClick();
            }
          });
    }
    // The artwork label and the artwork row get separate listeners that both call
    // onUpdateArtworkClick, matching the two ids in that method's @OnClick annotation.
    view = finder.findOptionalView(source, R.id.artwork_label, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onUpdateArtworkClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.artwork, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onUpdateArtworkClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.description_label, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onDescriptionClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.description_edit, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onUpdateDescriptionClick();
            }
          });
    }
    // As with artwork, both name_label and name lead to the same title editor, onUpdateTitleClick.
    view = finder.findOptionalView(source, R.id.name_label, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onUpdateTitleClick();
            }
          });
    }
    view = finder.findOptionalView(source, R.id.name, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onUpdateTitleClick();
            }
          });
    }
    // The whole row is clickable, and the handler itself flips the switch inside it rather than
    // relying on the switch's own touch handling.
    view = finder.findOptionalView(source, R.id.readSubDir_layout, null);
    if (view != null) {
      view.setOnClickListener(
          new DebouncingOnClickListener() {
            @Override
            public void doClick(
              View p0
            ) {
              target.onVirtualPodReadSubDirClick();
            }
          });
    }
  }

  /**
   * Only the two fields bound in bind are cleared, so the fragment must keep null-checking them
   * after this runs.
   */
  @Override
  public void unbind(PodcastSettingsFragment target) {
    target.playbackSpeedSeekbar = null;
    target.playbackSpeedText = null;
  }
}
