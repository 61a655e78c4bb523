/*
 * Refreshes a podcast's episodes from its remote feed or from local files, stores them through
 * DatabaseManager, and reads filtered episode lists back. loadPodcast is the entry point:
 * depending on the LoadMethod it may call fetchEpisodes or fetchLocalEpisodes, pass the result to
 * saveEpisodes, count new episodes through recordUpdate, and then query loadEpisodesFromDatabase.
 * fetchEpisodes picks either a YoutubeFeed or a SAX FeedParser built by parsePodcast, giving it
 * the known episode lookup and the last stored publication date as a threshold. The single
 * instance keeps the last feed's title, image URL and link in fields that loadPodcast clears at
 * its start, and its public load and save methods lock on that instance.
 */
package msa.apps.podcastplayer.feed;

import android.content.Context;
import android.text.format.DateUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.changelog.AppSettings;
import msa.apps.podcastplayer.changelog.MessageType;
import msa.apps.podcastplayer.changelog.SnackbarHelper;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.itunes.ItunesApi;
import msa.apps.podcastplayer.model.AuthConfig;
import msa.apps.podcastplayer.model.DisplayLimit;
import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model.EpisodeOrder;
import msa.apps.podcastplayer.model.FeedType;
import msa.apps.podcastplayer.model.FeedUpdateManager;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.model.SortOrder;
import msa.apps.podcastplayer.model2.MediaItem;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.DownloadState;
import msa.apps.podcastplayer.utility.Logger;
import msa.apps.podcastplayer.utility.StringUtil;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Load episode meta info from feed url.
 */
public enum PodcastLoader {
    /**
     * Single shared loader, so the metadata fields below are shared by every caller.
     */
    INSTANCE;

    /**
     * Gates every Logger.debug call in this class; while false, no debug output is produced.
     */
    private static boolean debugLogging = false;
    /**
     * Title, image URL and link hold values from the latest fetchEpisodes run that obtained a
     * parser; loadPodcast resets them to null first, so after a database-only load the getters
     * return null.
     */
    private String title;
    private String imageUrl;
    private String link;
	/**
	 * Set true once loadPodcast has made a refresh attempt, whether or not anything was fetched;
	 * reset to false at the start of each loadPodcast call.
	 */
	private boolean refreshed = false;
	
	/**
	 * A date more than three days past the current clock is replaced with the current time: now
	 * plus five days becomes now, while now plus two days is kept. Past values, including 0 and
	 * -1, pass through unchanged.
	 */
	static private long clampPubDate(long pubDate) {
		if(pubDate > (System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 3))
			return System.currentTimeMillis();
		return pubDate;
	}
	
    /**
     * Tries the feed with openDataUrlLink false and, if that throws, logs the URL and tries again
     * with true. Returns the parser from whichever attempt succeeded, null if both throw, or
     * parsePodcast's own null for an empty URL or a parser that could not be built.
     */
    private FeedParser fetchPodcast(String feed, LinkedHashMap episodes, long lastUpdateDate, AuthConfig authConfig, FeedType podcastType, EpisodeKeySource keySource) {
        FeedParser parser = null;
        try {
	        parser = parsePodcast(feed, episodes, lastUpdateDate, authConfig, podcastType, keySource, false);
        } catch (Exception e) {
        	Logger.error("fetchPodcastSAX failed: " + feed);
	        try {
		        parser = parsePodcast(feed, episodes, lastUpdateDate, authConfig, podcastType, keySource, true);
	        } catch (Exception e1) {
		        e1.printStackTrace();
	        }
        }
        return parser;
    }

    private FeedParser parsePodcast(String feed, LinkedHashMap episodes, long lastUpdateDate, AuthConfig authConfig, FeedType podcastType, EpisodeKeySource keySource, boolean openDataUrlLink) throws
		    IOException, ParserConfigurationException, SAXException {
		
		// A null or empty feed URL yields null without opening any connection.
		if (null == feed || feed.length() == 0)
			return null;
		
		// A URL recognised by Podcast.isYoutubeUrl is parsed as YouTube even when the stored feed
		// type differs.
		boolean isYoutube = podcastType == FeedType.YOUTUBE ||
				                    Podcast.isYoutubeUrl(feed);
		
		SAXParser sp = null;
		XMLReader xr;
		FeedParser parser;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			sp = spf.newSAXParser();
			xr = sp.getXMLReader();
			// A FeedException from the FeedParser constructor means there is no parser, so the
			// catch below returns null.
			parser = new FeedParser(feed, episodes, lastUpdateDate, isYoutube, keySource);
		} catch (FeedException ex) {
			return null;
		}
		try {
			xr.setContentHandler(parser);
			// The same parser also receives lexical events, registered through the standard SAX
			// lexical-handler property.
			xr.setProperty("http://xml.org/sax/properties/lexical-handler", parser);
			// Don't resolve external entities from remote feeds.
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// Feature not supported by this parser.
			}
			if (debugLogging)
				Logger.debug("podcast_url " + feed);
			
			// The stream is opened with the podcast's auth settings; openDataUrlLink is true only
			// on fetchPodcast's retry.
			BufferedInputStream inputStream = new BufferedInputStream(ItunesApi
			                                                                  .openFeedStream(
			feed, authConfig, openDataUrlLink));
			try {
				String encoding = null;
				try {
					// The encoding is read from the buffered stream before the reader is built.
					// Any detection failure falls back to utf-8, and so does an unsupported
					// charset name below.
					encoding = StringUtil.detectXmlEncoding(inputStream);
				} catch (Exception e) {
					e.printStackTrace();
					encoding = "utf-8";
				}
				if (debugLogging)
					Logger.debug("encoding " + encoding);
				InputSource is;
				try {
					is = new InputSource(new InputStreamReader(inputStream, encoding));
				} catch (UnsupportedEncodingException e) {
					is = new InputSource(new InputStreamReader(inputStream, "utf-8"));
				}
				// Parsing drives the handler callbacks; the finally block closes the stream
				// whether or not parsing throws.
				xr.parse(is);
			} finally {
				inputStream.close();
			}
		} catch (FeedException ex) {
		}
		// A FeedException during setup or parsing is swallowed, so the parser is returned in
		// whatever state it had reached. IOException and SAXException propagate to fetchPodcast,
		// which triggers its retry.
		return parser;
    }

    /**
     * Counts new episodes only for favorite podcasts while the auto-download bookmark setting is
     * on. A positive count is added under the current time, and then old episodes are removed; a
     * count of zero changes nothing. Any exception is printed rather than thrown.
     */
    private void recordUpdate(int newEpisodes, String feed, FeedType podcastType) {
        try {
            if(DatabaseManager.INSTANCE.podDb.isFavorite(feed) && AppSettings.getAutoDownloadBookmark()) {
                long updateTimeUTC = System.currentTimeMillis();
                if(newEpisodes > 0) {
	                FeedUpdateManager.Instance.addToCount(feed, updateTimeUTC, newEpisodes);
	                FeedUpdateManager.Instance.removeOldEpisodes(feed, podcastType);
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getTitle() {
        return title;
    }
	
	/**
	 * Refresh the podcast from feed url. Return the episodes list, or null on failure.
	 */
	public ArrayList fetchEpisodes(
			Context context, Podcast podcast, String feed) {
		// Don't fetch feed if feed updates are WiFi only.
		if (AppSettings.getFeedUpdateWifiOnly() && !DownloadState.isOnWifiOrEthernet()) {
			// Posts a warning and returns null, which loadPodcast treats as nothing fetched.
			SnackbarHelper.postMessageEvent(context.getString(R.string.require_wifi_to_fetch), -1, MessageType.Warning);
			return null;
		}
		
		// The display name is the key for every database lookup and update below; the feed
		// argument is used only to fetch.
		String podcastUrl = podcast.getDisplayName();
		AuthConfig authConfig = podcast.getDownloadSettings();
		
		FeedType podcastType = podcast.getMediaType();
		
		// Episode UUID lookup
		LinkedHashMap uuidLookup = DatabaseManager.INSTANCE.episodeDb.getEpisodeInfoByPodcast(podcastUrl);
		// -1 means no known date; the stored date is read only when stored episodes exist.
		long lastEpisodePubDateInSecond = -1;
		String mostRecentEpisodeId = null;
		if (uuidLookup != null && !uuidLookup.isEmpty()) {
			lastEpisodePubDateInSecond = DatabaseManager.INSTANCE.podDb
					                             .getPubDateInSecond(podcastUrl);
		}
		// With no usable stored date, the timestamp of the first episode from getEpisodeUuids(All,
		// 1) is used. If that timestamp is not positive, its uuid is dropped so it is not saved as
		// the most recent one later.
		if (lastEpisodePubDateInSecond <= 0) {
			// Empty episode lookup. Try to update with most recent pub date
			List<String> uuids = DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids(podcastUrl, EpisodeFilter.All, 1);
			if (null != uuids && uuids.size() > 0) {
				mostRecentEpisodeId = uuids.get(0);
				MediaItem mostRecentEpisode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mostRecentEpisodeId);
				String lastestPubDate = null;
				if (null != mostRecentEpisode) {
					lastestPubDate = mostRecentEpisode.getSubtitle();
					lastEpisodePubDateInSecond = mostRecentEpisode.getPubTimestamp();
					if(lastEpisodePubDateInSecond <= 0)
						mostRecentEpisodeId = null;
				}
				if (debugLogging) {
					Logger.debug("mostRecentEpisode " + mostRecentEpisode);
					Logger.debug("lastestPubDate " + lastestPubDate);
					Logger.debug("lastEpisodePubDateInSecond " +
							             lastEpisodePubDateInSecond);
				}
			}
			
			if (debugLogging)
				Logger.debug("uuids " + uuids);
		}
		
		// The clamped value is the threshold handed to YoutubeFeed or FeedParser.
		lastEpisodePubDateInSecond = clampPubDate(lastEpisodePubDateInSecond);
		
		FeedSource parser = null;
		if (podcastType == FeedType.YOUTUBE) {
			try {
				// YouTube feeds get only the known uuid keys; if construction fails, parser stays
				// null and the method returns null.
				parser = new YoutubeFeed(feed, uuidLookup.keySet(), lastEpisodePubDateInSecond);
			} catch (Exception e) {
				parser = null;
			}
		} else {
			try {
				parser = fetchPodcast(feed, uuidLookup,
						lastEpisodePubDateInSecond, authConfig, podcastType, podcast
						                                                             .getParserType());
			} catch (Exception e) {
				// On failure the image URL is cleared and, for a gdata.youtube.com feed, the type
				// becomes YOUTUBE before the podcast record is saved. parser stays null, so null
				// is returned.
				try {
					podcast.setImageUrl(null);
					if (feed.startsWith("http://gdata.youtube.com/")) {
						podcast.setMediaType(FeedType.YOUTUBE);
					}
					DatabaseManager.INSTANCE.podDb.updatePodcastInfo(podcast);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}
		if (null == parser) {
			return null;
		}
		
		// episodes is the list returned to the caller for saveEpisodes; newEpisodes goes straight
		// to episodeDb.updateEpisodes below.
		ArrayList episodes = parser.getEpisodes();
		ArrayList newEpisodes = parser.getNewEpisodes();
		
		// Metadata is kept even when the parser found no episodes.
		title = parser.getTitle();
		imageUrl = parser.getImageUrl();
		link = parser.getLink();
		
		// The last list element supplies the new stored date and most recent uuid, and a clamped
		// date of zero is replaced with now. With no parsed episodes, a positive earlier threshold
		// is written back, along with the fallback uuid if one was kept.
		if (null != episodes && episodes.size() > 0) {
			PodcastItem lastEpisodeToSave = (PodcastItem)episodes
					                                             .get(episodes.size() - 1);
			long newPubDate = clampPubDate(lastEpisodeToSave.getPubTimestamp());
			if (newPubDate == 0)
				newPubDate = System.currentTimeMillis();
			
			lastEpisodePubDateInSecond = newPubDate;
			DatabaseManager.INSTANCE.podDb.setPubDateInSecond(podcastUrl, lastEpisodePubDateInSecond);
			DatabaseManager.INSTANCE.podDb.setFeedMostRecentUuid(podcastUrl, lastEpisodeToSave.getUuid());
		} else if (lastEpisodePubDateInSecond > 0) {
			DatabaseManager.INSTANCE.podDb.setPubDateInSecond(podcastUrl, lastEpisodePubDateInSecond);
			if (mostRecentEpisodeId != null)
				DatabaseManager.INSTANCE.podDb
						.setFeedMostRecentUuid(podcastUrl, mostRecentEpisodeId);
		}
		
		if (null != newEpisodes && newEpisodes.size() > 0) {
			DatabaseManager.INSTANCE.episodeDb.updateEpisodes(newEpisodes);
		}
		
		if (debugLogging) {
			Logger.debug("podcasts " + episodes);
			Logger.debug("lastEpisodePubDateInSecond " +
					             lastEpisodePubDateInSecond);
		}
		
		// Written whenever a parser was obtained, even if it yielded no episodes.
		DatabaseManager.INSTANCE.podDb.setLastUpdate(podcastUrl, System.currentTimeMillis());
		return episodes;
	}
	
	/**
	 * Return the local episodes list.
	 *
	 * @param podcastUrl   - Podcast URL
	 * @param podcastType  - Podcast Type
	 * @return ArrayList<PodcastItem>
	 */
	public ArrayList<PodcastItem> fetchLocalEpisodes(
			String podcastUrl,
			FeedType podcastType) {
		
		// Episode UUID lookup
		LinkedHashMap uuidLookup = DatabaseManager.INSTANCE.episodeDb.getEpisodeInfoByPodcast(podcastUrl);
		// The known entries let the scanner skip stored files; getNewPaths then gives the stored
		// paths no longer found, whose episodes are deleted (matched on their guid column).
		LocalFileScanner parser= new LocalFileScanner(podcastUrl, uuidLookup.keySet());
		
		// Only the VIRTUALPODCAST_READ_SUB_DIRECTORY type scans sub-directories.
		boolean scanSubDirectory= (podcastType== FeedType.VIRTUALPODCAST_READ_SUB_DIRECTORY);
		
		ArrayList<PodcastItem> episodes=parser.scan(scanSubDirectory);
		ArrayList<PodcastItem> newEpisodes = parser.getNewPaths();
		
		if (null != newEpisodes && newEpisodes.size() > 0) {
			// Stored episodes whose files were no longer found are removed before the dates are
			// updated.
			DatabaseManager.INSTANCE.episodeDb.deleteEpisodes(podcastUrl, newEpisodes);
		}
		
		// Unlike fetchEpisodes, the stored date here is read without checking for stored episodes
		// and is not clamped, and no most recent uuid is saved.
		long lastEpisodePubDateInSecond= DatabaseManager.INSTANCE.podDb
		                                                                   .getPubDateInSecond(podcastUrl);
		
		if (lastEpisodePubDateInSecond <= 0) {
			// Empty episode lookup. Try to update with most recent pub date
			List<String> uuids = DatabaseManager.INSTANCE.episodeDb.getEpisodeUuids(podcastUrl, EpisodeFilter.All, 1);
			if (null != uuids && uuids.size() > 0) {
				String mostRecentEpisodeId = uuids.get(0);
				MediaItem mostRecentEpisode = DatabaseManager.INSTANCE.episodeDb.getEpisodeByUuid(mostRecentEpisodeId);
				String lastestPubDate = null;
				if (null != mostRecentEpisode) {
					lastestPubDate = mostRecentEpisode.getSubtitle();
					lastEpisodePubDateInSecond = mostRecentEpisode.getPubTimestamp();
				}
				if (debugLogging) {
					Logger.debug("mostRecentEpisode " + mostRecentEpisode);
					Logger.debug("lastestPubDate " + lastestPubDate);
					Logger.debug("lastEpisodePubDateInSecond " +lastEpisodePubDateInSecond);
				}
			}
			
			if (debugLogging)
				Logger.debug("uuids " + uuids);
		}
		
		// Same rule as fetchEpisodes: the last scanned item's clamped date, or now if that is
		// zero, becomes the stored date; otherwise a positive earlier date is written back.
		if (null != episodes && episodes.size() > 0) {
			PodcastItem lastEpisodeToSave = episodes
					                                       .get(episodes.size() - 1);
			long newPubDate = clampPubDate(lastEpisodeToSave.getPubTimestamp());
			if (newPubDate == 0)
				newPubDate = System.currentTimeMillis();
			
			lastEpisodePubDateInSecond = newPubDate;
			DatabaseManager.INSTANCE.podDb.setPubDateInSecond(podcastUrl, lastEpisodePubDateInSecond);
		} else if (lastEpisodePubDateInSecond > 0) {
			DatabaseManager.INSTANCE.podDb.setPubDateInSecond(podcastUrl, lastEpisodePubDateInSecond);
		}
		
		if (debugLogging) {
			Logger.debug("podcasts " + episodes);
			Logger.debug("lastEpisodePubDateInSecond " +
					             lastEpisodePubDateInSecond);
		}
		
		// The last-update time is always stamped, and the scan result is returned for
		// saveEpisodes.
		DatabaseManager.INSTANCE.podDb.setLastUpdate(podcastUrl, System.currentTimeMillis());
		return episodes;
	}
	
	public List loadPodcast(Context context, Podcast podcast, String feed,
	                                   LoadMethod method, boolean isSearch,
	                                   EpisodeFilter episodeFilter, DisplayLimit limit, SortOrder orderType, String searchKeyword) {
		// Locks the shared instance so that metadata fields and database writes from one load do
		// not interleave with another. saveEpisodes and loadEpisodesFromDatabase lock the same
		// monitor, which Java allows re-entrantly.
		synchronized (this) {
			title = null;
			imageUrl = null;
			link = null;
            refreshed = false;
			if (debugLogging)
				Logger.debug("loadMethod " + method);

            // Archived podcasts still save episodes but report zero new ones to recordUpdate.
            boolean archived = podcast.isArchived();

            List episodes = null;
            try {
                final String podcastUrl = podcast.getDisplayName();
                final FeedType podcastType = podcast.getMediaType();

                // Only LOAD_DATABASE, LOAD_ALL and LOAD_WEB are handled; LOAD_DOWNLOAD and
                // LOAD_PLAYLIST match no branch and return null.
                if (method == LoadMethod.LOAD_DATABASE) {
                    episodes = loadEpisodesFromDatabase(episodeFilter, podcastUrl, limit, orderType, searchKeyword);
                }
                if (method == LoadMethod.LOAD_ALL) {

                    boolean isNeedUpdate = false;
                    long lastUpdateDate = FeedUpdateManager.Instance
		                                            .getSyncTime(podcastUrl);

                    // A refresh is due when the last sync time is not recent according to
                    // DateUtils2.isRecent.
                    if (!DateUtils2.isRecent(lastUpdateDate))
                        isNeedUpdate = true;

                    if (debugLogging) {
                        Logger.debug("lastUpdateDate " + lastUpdateDate);
                        Logger.debug("System.currentTimeMillis() " +
                                             System.currentTimeMillis());
                        Logger.debug("isNeedUpdate " + isNeedUpdate);
                    }
                    // LOAD_ALL refreshes only when isSearch is true and a refresh is due; in every
                    // case it then reads from the database.
                    if (isSearch && isNeedUpdate) {
	                    ArrayList newEpisodes = null;
                        // Virtual podcasts and URLs accepted by Podcast.isIppUrl are scanned from
                        // local files; all others are fetched from the feed.
                        if(podcastType.isVirtual() || Podcast.isIppUrl(podcastUrl))
	                        newEpisodes = fetchLocalEpisodes(podcastUrl, podcastType);
                        else
	                        newEpisodes = fetchEpisodes(context, podcast, feed);
                        // A null or empty fetch result skips saving and counting, but refreshed is
                        // still set.
                        if (newEpisodes!= null && newEpisodes.size() > 0) {
                            List newAddedEpisodes = saveEpisodes(newEpisodes,
		                                                                podcastUrl, podcastType);
	                        int newEpisodeCount = 0;
                            if (null != newAddedEpisodes && !archived) {
                                // update new episode count.
                                newEpisodeCount = newAddedEpisodes.size();
                            }
                            recordUpdate(newEpisodeCount, podcastUrl, podcastType);
                        }
                        refreshed = true;
                    }
                    episodes = loadEpisodesFromDatabase(episodeFilter, podcastUrl, limit, orderType, searchKeyword);
                }
                // LOAD_WEB always refreshes, whatever the sync time or isSearch, and then reads
                // from the database.
                if (method == LoadMethod.LOAD_WEB) {
	                ArrayList newEpisodes = null;
	                if(podcastType.isVirtual() || Podcast.isIppUrl(podcastUrl))
		                newEpisodes = fetchLocalEpisodes(podcastUrl, podcastType);
	                else
		                newEpisodes = fetchEpisodes(context, podcast, feed);
                    if (newEpisodes != null&& newEpisodes.size() > 0) {
                        List newAddedEpisodes = saveEpisodes(newEpisodes,
		                                                            podcastUrl, podcastType);
	                    int newEpisodeCount = 0;
                        if (null != newAddedEpisodes && !archived) {
                            // update new episode count.
                            newEpisodeCount = newAddedEpisodes.size();
                        }

                        recordUpdate(newEpisodeCount, podcastUrl, podcastType);
                    }
                    refreshed = true;
                    episodes = loadEpisodesFromDatabase(episodeFilter, podcastUrl, limit, orderType, searchKeyword);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during the load yields null rather than a partial list.
                episodes = null;
            }

            return episodes;
        }
    }

    /**
     * Stamps each item with podcastUrl before insertion, so every element must be a PodcastItem.
     * Returns the list that insertEpisodes reports as newly added, or null for a null input or a
     * failed insert.
     */
    public List saveEpisodes(ArrayList episodes, String podcastUrl, FeedType podcastType) {
        synchronized (this) {
            List newAddedEpisodes = null;
            if (null == episodes)
                return null;

            // set podcast URL
            int epSize = episodes.size();
            for (int x = 0; x < epSize; ++x) {
	            PodcastItem podcastItem = (PodcastItem)episodes.get(x);
                podcastItem.setUrl(podcastUrl);
            }

            try {
                newAddedEpisodes = DatabaseManager.INSTANCE.episodeDb.insertEpisodes(episodes,
		                podcastUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Local-file podcasts are reordered after every save, even when the insert failed,
            // using the order stored as the podcast's auto-download option.
            if (podcastType.isVirtual() || Podcast.isIppUrl(podcastUrl)) {
                // update the episodes order
	            EpisodeOrder orderInfo = DatabaseManager.INSTANCE.podDb.getAutoDownloadOption(podcastUrl);
                DatabaseManager.INSTANCE.episodeDb.reorderEpisodes(podcastUrl, orderInfo);
            }

            return newAddedEpisodes;
        }
    }

    /**
     * Returns the filtered, limited and sorted episodes for the feed; a database exception is
     * printed and null is returned.
     */
    public List loadEpisodesFromDatabase(EpisodeFilter episodeFilter, String feed, DisplayLimit limit, SortOrder orderType, String searchKeyword) {
        synchronized (this) {
            List episodes = null;
            try {
            	episodes = DatabaseManager.INSTANCE.episodeDb.getEpisodesByFilter(feed, episodeFilter,
                                                                              limit, orderType, searchKeyword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return episodes;
        }
    }

    public String getImageUrl() {

        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
