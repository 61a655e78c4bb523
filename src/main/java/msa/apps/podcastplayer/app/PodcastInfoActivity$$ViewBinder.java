/*
 * Binds PodcastInfoActivity's annotated view fields to views in the given source, and clears them
 * again. bind looks up each required id through the ButterKnife finder, which throws with the
 * quoted field description when a view is missing, and casts the view to the field's type. unbind
 * sets the same eight fields to null, so the activity no longer holds the views.
 */
package msa.apps.podcastplayer.app;

import butterknife.ButterKnife;

public class PodcastInfoActivity$$ViewBinder implements ButterKnife.ViewBinder<PodcastInfoActivity> {
  @Override public void bind(ButterKnife.Finder finder, PodcastInfoActivity target, Object source) {
    target.btnSubscribe = finder.castView(finder.findRequiredView(source, R.id.btnSubscribe, "field 'btnSubscribe'"),
        R.id.btnSubscribe, "field 'btnSubscribe'");
    target.btnResetEpisode = finder.castView(finder.findRequiredView(source, R.id.btnResetEpisode,
        "field 'btnResetEpisode'"), R.id.btnResetEpisode, "field 'btnResetEpisode'");
    target.descriptionView = finder.castView(finder.findRequiredView(source, R.id.descriptionView,
        "field 'descriptionView'"), R.id.descriptionView, "field 'descriptionView'");
    target.descriptionSectionView = finder.castView(finder.findRequiredView(source, R.id.descriptionSectionView,
        "field 'descriptionSectionView'"), R.id.descriptionSectionView, "field 'descriptionSectionView'");
    // The detailsSectionView id fills the settingsSectionView field, matching the @Bind annotation
    // in the activity.
    target.settingsSectionView = finder.castView(finder.findRequiredView(source, R.id.detailsSectionView,
        "field 'settingsSectionView'"), R.id.detailsSectionView, "field 'settingsSectionView'");
    // Kept as a plain View, so no cast is made.
    target.settingsView = finder.findRequiredView(source, R.id.settingsView, "field 'settingsView'");
    target.toolbar = finder.castView(finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"),
        R.id.toolbar, "field 'toolbar'");
    target.collapsingToolbarLayout = finder.castView(finder.findRequiredView(source, R.id.collapsing_toolbar,
        "field 'collapsingToolbarLayout'"), R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'");
  }

  @Override public void unbind(PodcastInfoActivity target) {
    target.btnSubscribe = null;
    target.btnResetEpisode = null;
    target.descriptionView = null;
    target.descriptionSectionView = null;
    target.settingsSectionView = null;
    target.settingsView = null;
    target.toolbar = null;
    target.collapsingToolbarLayout = null;
  }
}
