/*
 * Connects an EpisodeInfoFragment to its inflated layout. bind finds each view by resource id in
 * source, casts it to the type of the matching field and stores it on the fragment. Six of the
 * views also get a click listener object that holds both this binder and the fragment. unbind
 * clears the same eighteen fields so the fragment lets go of its view references. bind must run
 * before any code reads these fields, and unbind after the fragment has stopped using them.
 */
package msa.apps.podcastplayer.app;

import android.view.View;

import butterknife.ButterKnife;

public class EpisodeInfoFragment$$ViewBinder implements ButterKnife.ViewBinder<EpisodeInfoFragment> {
    @Override
    public void bind(ButterKnife.Finder finder, EpisodeInfoFragment target, Object source) {
        View view;
        // The toolbar field is bound to the sliding_tabs id. The view with that id must therefore
        // be an ActionToolbar, or the cast fails.
        view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'actionToolbar'");
        target.actionToolbar = finder.castView(view, R.id.sliding_tabs, "field 'actionToolbar'");
        view = finder.findRequiredView(source, R.id.play_progress, "field 'playProgressPieView'");
        target.playProgressPieView = finder.castView(view, R.id.play_progress, "field 'playProgressPieView'");
        view = finder.findRequiredView(source, R.id.play_progress_text, "field 'playProgressText'");
        target.playProgressText = finder.castView(view, R.id.play_progress_text, "field 'playProgressText'");
        view = finder.findRequiredView(source, R.id.download_progress, "field 'downloadProgressPieView'");
        target.downloadProgressPieView = finder.castView(view, R.id.download_progress, "field 'downloadProgressPieView'");
        view = finder.findRequiredView(source, R.id.download_progress_text, "field 'downloadProgressText'");
        target.downloadProgressText = finder.castView(view, R.id.download_progress_text, "field 'downloadProgressText'");
        // For clickable views, the local variable still refers to the found view after the cast,
        // so the listener is attached to that same view. The descriptor string also names the
        // handler method.
        view = finder.findRequiredView(source, R.id.episode_play, "field 'btnPlayAction' and method 'onActionPlayClicked'");
        target.btnPlayAction = finder.castView(view, R.id.episode_play, "field 'btnPlayAction'");
        // Each listener receives both this binder and the target fragment, so the fragment stays
        // reachable from the view for as long as the listener is set.
        view.setOnClickListener(new EpisodePlayClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txtDescription, "field 'descriptionView'");
        target.descriptionView = finder.castView(view, R.id.txtDescription, "field 'descriptionView'");
        view = finder.findRequiredView(source, R.id.txtComments, "field 'commentsView'");
        target.commentsView = finder.castView(view, R.id.txtComments, "field 'commentsView'");
        view = finder.findRequiredView(source, R.id.txtUserNote, "field 'notesView'");
        target.notesView = finder.castView(view, R.id.txtUserNote, "field 'notesView'");
        // Each of the three section headers gets its own listener. The fragment later toggles the
        // header's tag to show or hide the text view beneath it.
        view = finder.findRequiredView(source, R.id.txtDescriptionTitle, "field 'descriptionSectionView' and method 'onDescriptionSectionClicked'");
        target.descriptionSectionView = finder.castView(view, R.id.txtDescriptionTitle, "field 'descriptionSectionView'");
        view.setOnClickListener(new EpisodeDescriptionClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txtCommentsTitle, "field 'commentsViewSectionView' and method 'onCommentsSectionClicked'");
        target.commentsViewSectionView = finder.castView(view, R.id.txtCommentsTitle, "field 'commentsViewSectionView'");
        view.setOnClickListener(new EpisodeCommentsClickListener(this, target));
        view = finder.findRequiredView(source, R.id.txtUserNoteTitle, "field 'notesViewSectionView' and method 'onUserNoteSectionClicked'");
        target.notesViewSectionView = finder.castView(view, R.id.txtUserNoteTitle, "field 'notesViewSectionView'");
        view.setOnClickListener(new EpisodeUserNoteClickListener(this, target));
        view = finder.findRequiredView(source, R.id.episode_title, "field 'episodeTitleView'");
        target.episodeTitleView = finder.castView(view, R.id.episode_title, "field 'episodeTitleView'");
        view = finder.findRequiredView(source, R.id.podcast_title, "field 'podcastTitleView'");
        target.podcastTitleView = finder.castView(view, R.id.podcast_title, "field 'podcastTitleView'");
        view = finder.findRequiredView(source, R.id.publishing_date, "field 'publishingDateView'");
        target.publishingDateView = finder.castView(view, R.id.publishing_date, "field 'publishingDateView'");
        view = finder.findRequiredView(source, R.id.episode_duration, "field 'durationView'");
        target.durationView = finder.castView(view, R.id.episode_duration, "field 'durationView'");
        view = finder.findRequiredView(source, R.id.playedButton, "field 'btnPlayedUnplayed' and method 'onPlayedUnplayedClicked'");
        target.btnPlayedUnplayed = finder.castView(view, R.id.playedButton, "field 'btnPlayedUnplayed'");
        view.setOnClickListener(new EpisodePlayedClickListener(this, target));
        view = finder.findRequiredView(source, R.id.downloadButton, "field 'btnDownload' and method 'onDownloadEpisodeClicked'");
        target.btnDownload = finder.castView(view, R.id.downloadButton, "field 'btnDownload'");
        view.setOnClickListener(new EpisodeDownloadClickListener(this, target));
    }

    @Override
    public void unbind(EpisodeInfoFragment target) {
        target.actionToolbar = null;
        target.playProgressPieView = null;
        target.playProgressText = null;
        target.downloadProgressPieView = null;
        target.downloadProgressText = null;
        target.btnPlayAction = null;
        target.descriptionView = null;
        target.commentsView = null;
        target.notesView = null;
        target.descriptionSectionView = null;
        target.commentsViewSectionView = null;
        target.notesViewSectionView = null;
        target.episodeTitleView = null;
        target.podcastTitleView = null;
        target.publishingDateView = null;
        target.durationView = null;
        target.btnPlayedUnplayed = null;
        target.btnDownload = null;
    }
}
