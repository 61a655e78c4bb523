/*
 * Builds a feed of video episodes from a YouTube channel or playlist. The constructor normalizes
 * the id and picks channel or playlist from its prefix. It then fetches the videos at once, so
 * constructing a feed performs the network request. Each fetched video becomes a PodcastItem whose
 * details are kept in itemsById. getEpisodes drops items whose key is already among pendingItems,
 * empties pendingItems and returns the rest oldest first.
 */
package msa.apps.podcastplayer.feed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import msa.apps.podcastplayer.model2.DateOrder;
import msa.apps.podcastplayer.model2.ItemDetails;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.RecencyFilter;
import msa.apps.podcastplayer.youtube.api.FeedCategory;
import msa.apps.podcastplayer.youtube.api.VideoEntry;
import msa.apps.podcastplayer.youtube.api.YouTubeClient;

public class YoutubeFeed implements FeedSource {
  
  private static long idCounter = 0;
  private final String channelId;
  /**
   * Insertion order follows the fetched list; a repeated identity replaces the stored details but
   * keeps its first position.
   */
  private final HashMap itemsById = new LinkedHashMap();
  /**
   * Supplied by the caller and cleared by getEpisodes, so only the first getEpisodes call filters
   * against it.
   */
  private Collection pendingItems;
  private final ArrayList extraItems = new ArrayList();
  private boolean isPlaylist;

  
  public YoutubeFeed(String youtubeId, Collection pendingItems, long feedId){
	  this.pendingItems = pendingItems;
	  youtubeId = YouTubeClient.normalizeUrl(youtubeId);
	  if(youtubeId==null){
		  // A null normalized id throws the checked Exception through sneakyThrow, which the
		  // constructor does not declare.
		  throw sneakyThrow(new Exception("Invalid youtube id!"));
	  }
	  isPlaylist = youtubeId.startsWith(FeedCategory.Playlists.getPrefix());
	  // The id loses as many leading characters as the channels prefix has, for playlists as well
	  // as channels.
	  this.channelId = youtubeId.substring(FeedCategory.Channels.getPrefix().length());
	  loadItems();
  }
  
  /**
   * Re-keys the entries by getKey and removes every key also held by a pending item. It then wraps
   * each remaining AUDIO or VIDEO entry with its details. Example: entries keyed x, y, z with y
   * pending give items for x and z, in that order.
   */
  private void addNewItems(ArrayList episodeItems, Collection pendingItems, HashMap newItemsDetails){
    Set keySet = null;
    HashMap tempHash = new LinkedHashMap();
    keySet = newItemsDetails.keySet();
    for(MediaEntry pi : (Set<MediaEntry>)keySet) {
      // Entries sharing a key collapse to the last one, kept at the first one's position.
      tempHash.put(pi.getKey(), pi);
    }
    
    int capacity = 10;
    if(pendingItems!=null){
      capacity = pendingItems.size();
    }
    ArrayList tempList = new ArrayList(capacity);
    if(pendingItems!=null){
      for(MediaEntry pi : (Collection<MediaEntry>)pendingItems) {
        String id = pi.getKey();
        tempList.add(id);
      }
    }
    tempHash.keySet().removeAll(tempList);
    
    keySet = tempHash.keySet();
    Iterator i = keySet.iterator();
    while (i.hasNext()) {
      String key = (String)i.next();
      MediaEntry rawItem = (MediaEntry)tempHash.get(key);
      MediaType mt = rawItem.getMediaType();
      if (mt == MediaType.AUDIO || mt == MediaType.VIDEO) {
        PodcastItem item = new PodcastItem(rawItem, (ItemDetails)newItemsDetails.get(rawItem));
        episodeItems.add(item);
      }
    }
  }
  
  private void loadItems(){
	  List vlist = null;
	  if(isPlaylist){
		  vlist = YouTubeClient.fetchPlaylistItems(channelId);
	  }else{
		  vlist = YouTubeClient.fetchChannelItems(channelId);
	  }
	  if(vlist!=null){
		  Iterator it = vlist.iterator();
		  while(it.hasNext()){
			  VideoEntry v = (VideoEntry) it.next();
			  
			  PodcastItem item = new PodcastItem();
			  item.setPriority(RecencyFilter.NEW.getValue());
			  item.setItemStatus(MediaType.VIDEO);
			  item.setKind(ItemKind.YouTube);
			  item.setTitle(v.getTitle());
			  
			  String pubDate = v.getPublished();
			  item.setSubtitle(pubDate);
			  if(pubDate!=null){
					try{
						long time = PodcastItem.parseDateString(pubDate);
						item.setPubDate(time);
					}catch(Exception er){
						er.printStackTrace();
					}
				} 
			  item.setGuid(v.getDescription());
			  item.setSummary(v.getThumbnailUrl());
			  String mediaType = v.getVideoId();
			  item.setGuidLink(mediaType);
			  item.setThumbnail(mediaType);
			  // Videos without an id are not stored, so they never become episodes.
			  if(mediaType!=null && mediaType.length()>0){
				  item.setMediaType(mediaType);
				  itemsById.put(item.getIdentity(), item.getDetails());
			  }
		  }
	  }
  }
  
  @Override
  public ArrayList getEpisodes() {
    if(itemsById == null){
      return null;
    }
    ArrayList episodeItems = new ArrayList();
    if(itemsById.size() == 0){
      return episodeItems;
    }
    if (!itemsById.keySet().isEmpty()) {
      addNewItems(episodeItems, pendingItems, itemsById);
    }
    if(pendingItems!=null){
      // Clearing the caller's collection here means the pending keys filter only this one call.
      pendingItems.clear();
    }
    if(!episodeItems.isEmpty()){
      try {
        // Comparing the first item with the last decides the order. Any result but OLDER_FIRST
        // reverses the list, so a newest-first fetch comes back oldest first. A failed comparison
        // keeps the fetched order.
        if(PodcastItem.compareDates((PodcastItem)episodeItems.get(0), (PodcastItem)episodeItems.get(episodeItems.size()-1)) != DateOrder.OLDER_FIRST){
          Collections.reverse(episodeItems);
        }
      } catch (Exception er) {
        er.printStackTrace();
      }
    }
    return episodeItems;
  }
  
  @Override
  public ArrayList getNewEpisodes() {
    // Returns the field itself, not a copy.
    return extraItems;
  }

  @Override
  public String getLink() {
    // Always null, as are getImageUrl and getTitle.
    return null;
  }

  @Override
  public String getImageUrl() {
    return null;
  }

  @Override
  public String getTitle() {
    return null;
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
    // RuntimeException return type only lets callers write throw sneakyThrow(...); the method
    // never returns normally.
    throw (T) thrown;
  }
}
