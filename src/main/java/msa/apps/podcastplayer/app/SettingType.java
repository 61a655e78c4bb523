package msa.apps.podcastplayer.app;

/**
 * This tags which setting a chosen option belongs to in applySetting.
 */
enum SettingType {

  AutoDownload,

  AutoDownloadLimit,

  CheckFeedUpdate,

  Display,

  Sort,

  AddToPlaylist,

  KeepDownload,

  Authentication,

  MediaType,

  EpisodeArtwork,

  VariablePlaybackSpeed,

  NewEpisodeNotification,

  AutoDownloadFilter,

  PodUniqueCriteria;

}
