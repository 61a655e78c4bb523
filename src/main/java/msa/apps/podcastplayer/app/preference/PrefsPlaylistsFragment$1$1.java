package msa.apps.podcastplayer.app.preference;

class PrefsPlaylistsFragment$1$1
  implements AutoDeleteSettingsHelper.Callback
{
  final PrefsPlaylistsFragment$1 clickListener;

  PrefsPlaylistsFragment$1$1(PrefsPlaylistsFragment$1 clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onAutoDeleteUpdated(AutoDeleteSettingsHelper.AutoDeleteType type, boolean enabled)
  {
    // Only the Playlists type updates this switch; other auto-delete types are ignored.
    if (type == AutoDeleteSettingsHelper.AutoDeleteType.Playlists) {
      clickListener.prefMoveToPlayed.setChecked(enabled);
    }
  }
}
