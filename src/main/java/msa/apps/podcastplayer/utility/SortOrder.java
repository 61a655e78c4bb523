/*
 * Sort choice for FileUtils.listFilesWithOrder; None skips sorting.
 */
package msa.apps.podcastplayer.utility;

public enum SortOrder
{
  Asc, 
  Desc, 
  None;
}
