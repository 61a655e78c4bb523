/*
 * Parses an RSS or Atom podcast feed through SAX callbacks, then decides which parsed episodes are
 * new compared with a previously known set. startElement raises a flag for the element being read
 * and resets the shared text buffer. characters appends text while a tracked flag is up, and
 * endElement copies the buffered text into the current PodcastItem or the channel fields. Each
 * finished item with a link is indexed by identity. Afterwards getEpisodes picks a comparison
 * strategy from the sort mode, empties the caller's previous map and orders the result by date,
 * while getNewEpisodes exposes the changed entries gathered during that call.
 */
package msa.apps.podcastplayer.feed;

import android.text.Html;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import msa.apps.podcastplayer.model.EpisodeKeySource;
import msa.apps.podcastplayer.model2.DateOrder;
import msa.apps.podcastplayer.model2.ItemDetails;
import msa.apps.podcastplayer.model2.ItemKind;
import msa.apps.podcastplayer.model2.MediaEntry;
import msa.apps.podcastplayer.model2.PodcastItem;
import msa.apps.podcastplayer.model2.RecencyFilter;
import msa.apps.podcastplayer.utility.DateUtils2;
import msa.apps.podcastplayer.utility.StringUtil;

import org.xml.sax.Attributes;
import org.xml.sax.ext.DefaultHandler2;

public class FeedParser extends DefaultHandler2 implements FeedSource {
    /**
     * Static, so every parser instance shares it; incremented at each item or entry start and read
     * only to make fallback ids differ within one millisecond.
     */
    private static long idCounter = 0l;
    private final String idPrefix;
    private final boolean youtube;
    /**
     * Caller's map from each previously known entry to the string later passed to setMediaType.
     * getEpisodes reads it and then clears it, so it must be non-null by then and the caller's map
     * is emptied.
     */
    private LinkedHashMap previousItems;
    private final HashMap itemsByKey = new LinkedHashMap<>();//detailed list of episodes
    /**
     * Changed entries found by mergeUpdates, returned by getNewEpisodes; this class never clears
     * it, so repeated getEpisodes calls append to it.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Cutoff publication time for new episodes; 0 turns the cutoff off in collectNewer.
     */
    private long sinceTime;
    /**
     * Selects the comparison strategy in getEpisodes; a null value makes that switch throw
     * NullPointerException.
     */
    private EpisodeKeySource sortMode;
    /**
     * Channel-level description text, returned by getTitle.
     */
    private String channelDescription;
    private String imageUrl = null;
    /**
     * Channel-level author text, returned by getLink; startDocument does not reset it.
     */
    private String channelAuthor = null;
    private int itemCount;
    /**
     * Element flags: startElement sets each for its element and endElement clears it, and
     * characters buffers text only while one of them is set.
     */
    private boolean inItem;
    private boolean inTitle;
    private boolean inDescription;
    private boolean inPubDate;
    private boolean inGuid;
    private boolean inDuration;
    private boolean inImage;
    private boolean inImageUrl;
    private boolean inLink;
    private boolean inAuthor;
    private boolean inPublished;
    private boolean inSummary;
    private boolean inComments;
    /**
     * Set by startCDATA and cleared at every element start, so it tells whether CDATA began after
     * the most recent start tag.
     */
    private boolean inCdata;
    /**
     * Set when a YouTube feed has a playlistId element; only startDocument resets it, so it
     * governs every later item of the document.
     */
    private boolean inPlaylist;
    /**
     * Item being filled; replaced at each item or entry start and null until the first one.
     */
    private PodcastItem current;

    /**
     * Reset when a captured element starts and read when it ends; created in startDocument and set
     * to null in endDocument.
     */
    private StringBuilder textBuffer;

    /**
     * Only stores its arguments; nothing is parsed or compared until SAX events arrive and
     * getEpisodes is called.
     */
    public FeedParser(String idPrefix, LinkedHashMap previousItems, long since, boolean youtube, EpisodeKeySource sortMode) {
        this.previousItems = previousItems;
        this.sinceTime = since;
        this.youtube = youtube;
        this.sortMode = sortMode;
        this.idPrefix = idPrefix;
    }

    /**
     * With both a link and a subtitle, the id is the SHA-1 of idPrefix + link + subtitle, so the
     * same values give the same id on every parse. Otherwise, or if hashing throws, it stays the
     * millisecond value followed by "pr" and the counter, e.g. counter 7 gives a "pr7" suffix,
     * which changes between runs.
     */
    private String buildId(PodcastItem current) {
        String id = System.currentTimeMillis() + "pr" + idCounter;
        try {
            if (current != null) {
                String link = current.getLink();
                if (link != null) {
                    String content = current.getSubtitle();
                    if (content != null) {
                        StringBuilder buf = new StringBuilder();
                        buf.append(idPrefix)
                                .append(link)
                                .append(content);
                        id = StringUtil.sha1(buf.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return id;
    }

    // collects new items into output and changed items into updateItems; returns the new valid entries by url
    private static HashMap mergeUpdates(ArrayList output, ArrayList updateItems, HashMap previousItems, HashMap newItems, long sinceTime) {
        // Scans the previous entries first: when any of them is invalid, the newest dated invalid
        // entry becomes the lower bound for new entries.
        Collection previousKeys = previousItems.keySet();
        HashMap merged = new LinkedHashMap();
        EntryScan info = scanDates(previousKeys, sinceTime);
        // Example with limit 1000: a new entry dated 900 is skipped, one dated 1000 with the same
        // guid and title as the limit entry is skipped, and one dated 1100 passes. With limit 0
        // (no dated invalid entry), every dated entry passes.
        if (info.hasInvalid) {
            long limit = info.newestTime;
            MediaEntry limitItem = info.newestEntry;
            for (MediaEntry entryu : (Set<MediaEntry>) newItems.keySet()) {
                try {
                    long date2 = DateUtils2.parseDate(entryu.getPubDate());
                    // Undated entries (a parse result of 0 or less) are dropped only when the
                    // previous key set already contains them.
                    if (date2 <= 0l) {
                        if (previousKeys.contains(entryu)) {
                            continue;
                        }
                    } else {
                        if (limit != 0 && date2 < limit)
                            continue;
                        if (date2 == limit) {
                            if (limitItem != null) {
                                if (entryu.getGuid().equals(limitItem.getGuid()) && entryu.getTitle().equals(limitItem.getTitle()))
                                    continue;
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    //ignore date error and include new item
                }
                // Only valid entries are keyed by url; a later entry with the same url replaces
                // the value but keeps the first one's position.
                if (entryu.isValid())
                    merged.put(entryu.getUrl(), entryu);
            }
        } else {
            for (MediaEntry entryu : (Set<MediaEntry>) newItems.keySet()) {
                if (entryu.isValid())
                    merged.put(entryu.getUrl(), entryu);
            }
        }

        // Valid previous entries keyed by url, sized to the previous map.
        int size = 10;
        if (previousItems != null)
            size = previousItems.size();
        HashMap previous = new LinkedHashMap(size);
        if (previousItems != null) {
            for (MediaEntry entryu : (Collection<MediaEntry>) previousKeys) {
                if (entryu.isValid())
                    previous.put(entryu.getUrl(), entryu);
            }
        }

        // For urls present in both maps, oldEntry comes from the new feed and newEntry from the
        // previous set. When isSameAs reports a difference, an update is built from the feed entry
        // and its details, carrying over the previous entry's stored string via setMediaType.
        for (String item : (Set<String>) previous.keySet()) {
            MediaEntry oldEntry = (MediaEntry) merged.get(item);
            MediaEntry newEntry = (MediaEntry) previous.get(item);
            if (oldEntry != null && newEntry != null) {
                if (!oldEntry.isSameAs(newEntry)) {
                    PodcastItem update = new PodcastItem(oldEntry, (ItemDetails) newItems.get((Object) oldEntry));
                    update.setMediaType((String) previousItems.get(newEntry));
                    updateItems.add(update);
                }
            }
        }

        // Removes every already-known url, so merged, which is also the return value, keeps only
        // unseen urls. Of these, only audio and video entries become output items; the rest remain
        // in the returned map.
        merged.keySet().removeAll(previous.keySet());
        for (String key : (Set<String>) merged.keySet()) {
            MediaEntry entry = (MediaEntry) merged.get(key);
            MediaType mt = entry.getMediaType();
            if (mt == MediaType.AUDIO || mt == MediaType.VIDEO) {
                PodcastItem it = new PodcastItem(entry, (ItemDetails) newItems.get(entry));
                output.add(it);
            }
        }
        return merged;
    }

    // finds the oldest valid and the newest invalid entry by publication date
    private static EntryScan scanDates(Collection previousKeys, long sinceTime) {
        // oldestTime starts at sinceTime, so only a valid date earlier than sinceTime replaces it,
        // and oldestEntry may stay null; newestTime starts at 0. Undated entries set the flags but
        // never move either bound. A null collection leaves all flags false, and a parse exception
        // propagates. Example with sinceTime 500: valid dates 700 and 300 give oldestTime 300.
        EntryScan result = new EntryScan();
        result.newestTime = 0;
        result.oldestTime = sinceTime;
        if (previousKeys != null) {
            for (MediaEntry entryu : (Collection<MediaEntry>) previousKeys) {
                long date2 = DateUtils2.parseDate(entryu.getPubDate());
                if (entryu.isValid()) {
                    result.hasValid = true;
                    if (date2 > 0 && date2 < result.oldestTime) {
                        result.oldestTime = date2;
                        result.oldestEntry = entryu;
                    }
                } else {
                    result.hasInvalid = true;
                    if (date2 > 0 && date2 > result.newestTime) {
                        result.newestTime = date2;
                        result.newestEntry = entryu;
                    }
                }
            }
        }

        return result;
    }

    //reads episodes where guid isn't found in previous episodes
    private static void collectByGuid(ArrayList output, Collection previousItems, HashMap newItems) {
        // Keys new entries by guid; with a repeated guid the later entry replaces the earlier but
        // keeps its position, so at most one episode per guid is emitted.
        HashMap newEpisodes = new LinkedHashMap();
        for (MediaEntry entry : (Set<MediaEntry>) newItems.keySet()) {
            newEpisodes.put(entry.getGuid(), entry);
        }

        int size = 10;
        if (previousItems != null)
            size = previousItems.size();
        // A null previous collection removes nothing, so every audio or video entry is emitted.
        ArrayList previousGuids = new ArrayList(size);
        if (previousItems != null) {
            for (MediaEntry entryu : (Collection<MediaEntry>) previousItems) {
                previousGuids.add(entryu.getGuid());
            }
        }

        // removeAll on the key set deletes map entries whose guid appears on any previous entry.
        // The survivors are filtered to audio and video, and their details are looked up by the
        // entry itself.
        newEpisodes.keySet().removeAll(previousGuids);
        for (String key : (Set<String>) newEpisodes.keySet()) {
            MediaEntry entry = (MediaEntry) newEpisodes.get(key);
            MediaType mt = entry.getMediaType();
            if (mt == MediaType.AUDIO || mt == MediaType.VIDEO) {
                PodcastItem it = new PodcastItem(entry, (ItemDetails) newItems.get(entry));
                output.add(it);
            }
        }
    }

    // reads episodes published since the given time that are not already known
    private static void collectNewer(ArrayList output, List previousItems, long since, HashMap newItems) {
        // latest is whichever end of the previous list has the later date, comparing only the
        // first and last entries so either list order works. A single entry is used as it is, an
        // empty list leaves latest null, and a parse failure keeps the first entry.
        MediaEntry latest = null;
        try {
            if (!previousItems.isEmpty()) {
                MediaEntry first = (MediaEntry) previousItems.get(0);
                latest = first;
                if (previousItems.size() > 1) {
                    MediaEntry last = (MediaEntry) previousItems.get(previousItems.size() - 1);
                    long firstDate = DateUtils2.parseDate(first.getPubDate());
                    long lastDate = DateUtils2.parseDate(last.getPubDate());
                    if (firstDate < lastDate)
                        latest = last;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Undated entries are kept unless already in the previous list. Dated entries before since
        // are dropped unless since is 0, and one dated exactly at since is dropped when its guid
        // and title match latest. Example with since 1000: 999 is dropped, 1000 matching latest is
        // dropped, 1001 is kept. Validity is not checked here, only the audio or video type.
        for (MediaEntry entryu : (Set<MediaEntry>) newItems.keySet()) {
            try {
                long date2 = DateUtils2.parseDate(entryu.getPubDate());
                if (date2 <= 0l) {
                    if (previousItems.contains(entryu))
                        continue;
                } else {
                    if (since != 0 && date2 < since)
                        continue;
                    if (since == date2 && latest != null) {
                        if (entryu.getGuid().equals(latest.getGuid()) && entryu.getTitle().equals(latest.getTitle()))
                            continue;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                //ignore date error and include new item
            }
            MediaType mt = entryu.getMediaType();
            if (mt == MediaType.AUDIO || mt == MediaType.VIDEO) {
                PodcastItem it = new PodcastItem(entryu, (ItemDetails) newItems.get(entryu));
                output.add(it);
            }
        }
    }

    //reads episodes where title isn't found in previous episodes
    private static void collectByTitle(ArrayList output, Collection previousItems, HashMap newItems) {
        // Same steps as collectByGuid with the title as key: duplicate titles collapse to one
        // entry, and a title seen before suppresses the new entry even if its guid differs.
        HashMap newEpisodes = new LinkedHashMap();
        for (MediaEntry entry : (Set<MediaEntry>) newItems.keySet()) {
            newEpisodes.put(entry.getTitle(), entry);
        }
        int size = 10;
        if (previousItems != null)
            size = previousItems.size();
        ArrayList previousTitles = new ArrayList(size);
        if (previousItems != null) {
            for (MediaEntry entryu : (Collection<MediaEntry>) previousItems) {
                previousTitles.add(entryu.getTitle());
            }
        }

        newEpisodes.keySet().removeAll(previousTitles);
        for (String key : (Set<String>) newEpisodes.keySet()) {
            MediaEntry entry = (MediaEntry) newEpisodes.get(key);
            MediaType mt = entry.getMediaType();
            if (mt == MediaType.AUDIO || mt == MediaType.VIDEO) {
                PodcastItem it = new PodcastItem(entry, (ItemDetails) newItems.get(entry));
                output.add(it);
            }
        }
    }

    @Override
    public ArrayList getEpisodes() {
        if (itemsByKey == null)
            return null;
        ArrayList episodes = new ArrayList();
        // An empty parse returns here before previousItems is cleared, so that is the only case in
        // which the caller's map survives.
        if (itemsByKey.size() == 0)
            return episodes;
        if (!itemsByKey.keySet().isEmpty()) {

            switch (sortMode) {
                case AutoDetect:
                    // AutoDetect scans the freshly parsed entries, not the previous ones; if none
                    // is valid or any is invalid, it falls back to the date comparison over
                    // everything.
                    EntryScan info = scanDates(itemsByKey.keySet(), sinceTime);
                    if (!info.hasValid || info.hasInvalid) {
                        collectNewer(episodes, new LinkedList(previousItems.keySet()), sinceTime, itemsByKey);
                    } else {
                        // Otherwise the url merge runs first and also fills the update list. If it
                        // finds unseen urls, the output is rebuilt by running the date comparison
                        // over just those entries, so an episode must be both unseen by url and
                        // recent enough. If none is unseen, the list stays empty.
                        HashMap updateKeys = mergeUpdates(episodes, items, previousItems, itemsByKey, sinceTime);
                        if (updateKeys != null && !updateKeys.isEmpty()) {
                            HashMap keys = new LinkedHashMap();
                            for (MediaEntry entryu : (Collection<MediaEntry>) updateKeys.values()) {
                                keys.put(entryu, itemsByKey.get(entryu));
                            }
                            episodes.clear();
                            collectNewer(episodes, new LinkedList(previousItems.keySet()), sinceTime, keys);
                        }
                    }
                    break;
                case PubDate:
                    collectNewer(episodes, new LinkedList(previousItems.keySet()), sinceTime, itemsByKey);
                    break;
                case GUID:
                    // GUID mode runs the url-keyed merge directly: only valid, unseen-url audio or
                    // video entries are returned, and changed ones go to the update list.
                    mergeUpdates(episodes, items, previousItems, itemsByKey, sinceTime);
                    break;
                case URL:
                    // URL mode unions the guid-based and title-based results: guid matches come
                    // first, then title matches whose identity was not already added, because
                    // HashSet.add returns false for a repeat.
                    collectByGuid(episodes, previousItems.keySet(), itemsByKey);
                    ArrayList byTitle = new ArrayList();
                    collectByTitle(byTitle, previousItems.keySet(), itemsByKey);
                    HashSet seen = new HashSet();
                    for (PodcastItem ep : (List<PodcastItem>) episodes) {
                        seen.add(ep.getIdentity());
                    }
                    for (PodcastItem titled : (List<PodcastItem>) byTitle) {
                        if (seen.add(titled.getIdentity()))
                            episodes.add(titled);
                    }
                    break;
                case Title:
                    collectByTitle(episodes, previousItems.keySet(), itemsByKey);
                    break;
            }
        }
        // Empties the caller's map, so a second call compares against an empty history.
        previousItems.clear();
        if (!episodes.isEmpty()) {
            try {
                // Only the first and last episodes are compared. Unless compareDates reports
                // OLDER_FIRST the list is reversed, and a comparison error leaves the order as
                // built.
                if (PodcastItem.compareDates((PodcastItem) episodes.get(0), (PodcastItem) episodes.get(episodes.size() - 1)) != DateOrder.OLDER_FIRST) {
                    Collections.reverse(episodes);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return episodes;
    }

    @Override
    public ArrayList getNewEpisodes() {
        // Returns the live update list, which stays empty unless getEpisodes ran the url merge
        // (GUID mode, or AutoDetect with all-valid entries).
        return items;
    }


    @Override
    public String getLink() {
        // Returns the channel-level author text read outside any item, or null if none was read.
        return channelAuthor;
    }

    @Override
    public void characters(char[] ch, int start, int length) {

        // SAX may split one element's text over several calls, so chunks are appended and the
        // buffer is reset only at the element's start. Inside an item, text from the title,
        // description, dates, guid, duration, link, summary and comments is captured; outside one,
        // only description, image url and author text is captured.
        String chars = new String(ch, start, length);

        if (inItem) {
            if (inTitle) {
                textBuffer.append(chars);
            } else if (inDescription) {
                textBuffer.append(chars);
            } else if (inPubDate || inPublished) {
                textBuffer.append(chars);
            } else if (inGuid) {
                textBuffer.append(chars);
            } else if (inDuration) {
                textBuffer.append(chars);
            } else if (inLink) {
                textBuffer.append(chars);
            } else if (inSummary) {
                textBuffer.append(chars);
            } else if (inComments) {
                textBuffer.append(chars);
            }
        } else {
            if (inDescription) {
                textBuffer.append(chars);
            } else if (inImageUrl) {
                textBuffer.append(chars);
            } else if (inAuthor) {
                textBuffer.append(chars);
            }
        }

    }

    @Override
    public String getTitle() {
        // Returns the channel-level description text, which startDocument resets to null.
        return channelDescription;
    }


    @Override
    public String getImageUrl() {
        return imageUrl;
    }


    @Override
    public void endDocument() {
        // After this, startDocument must run before further events. itemsByKey and the update list
        // are not cleared, so parsing another document with the same instance adds to them.
        textBuffer = null;
    }

    @Override
    public void endElement(String uri, String element, String qName) {
        if (inItem) {
            // YouTube items are forced to video status and the YouTube kind. An item is indexed
            // only when its link is non-empty, after buildId's result is stored via setMediaType;
            // a repeated identity keeps its first position but takes the later details.
            if (element.equals("item") || element.equals("entry")) {
                inItem = false;

                if (youtube) {
                    current.setItemStatus(MediaType.VIDEO);
                    current.setKind(ItemKind.YouTube);
                } else
                    current.setKind(ItemKind.Regular);
                String link = current.getLink();
                if (link != null && link.length() > 0) {
                    current.setMediaType(buildId(current));
                    itemsByKey.put(current.getIdentity(), current.getDetails());
                }

            } else if (element.equals("title")) {
                inTitle = false;
                // Example: qName "itunes:title" or an empty qName always overwrites, while a plain
                // "title" only fills a title that is still null, so the itunes-prefixed title wins
                // whichever order the two appear in.
                boolean overwrite = true;
                if (qName != null && qName.length() > 0) {
                    if (qName.toLowerCase().startsWith("itunes"))
                        overwrite = true;
                    else
                        overwrite = false;
                }
                if (overwrite || current.getTitle() == null) {
                    String title = textBuffer.toString().trim();
                    try {
                        // Html.fromHtml turns entities and markup into plain text; if it throws,
                        // the trimmed raw text is kept.
                        title = Html.fromHtml(title).toString();

                    } catch (Exception e) {

                    }
                    current.setTitle(title);

                }
            } else if (element.equals("description")) {
                inDescription = false;
                // The item's description text is stored through setGuid.
                String content = textBuffer.toString().trim();
                current.setGuid(content);
            } else if (element.equals("pubDate")) {
                inPubDate = false;
                // The raw date text is kept as the subtitle, which buildId hashes, and its parsed
                // value as pubDate; an unparseable date only logs, so this element sets no
                // pubDate.
                String subTitle = textBuffer.toString().trim();
                current.setSubtitle(subTitle);
                if (subTitle != null) {
                    try {
                        long date = PodcastItem.parseDateString(subTitle);
                        current.setPubDate(date);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } else if (element.equals("published")) {
                inPublished = false;
                // published is used only for YouTube feeds; other feeds ignore its text.
                if (youtube) {
                    String subTitle = textBuffer.toString().trim();
                    current.setSubtitle(subTitle);
                    if (subTitle != null) {
                        try {
                            long date = PodcastItem.parseDateString(subTitle);
                            current.setPubDate(date);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (element.equals("guid")) {
                inGuid = false;
                String content = textBuffer.toString().trim();
                // guid text becomes the media link only for non-YouTube items that have no link
                // yet. Any non-empty guid text replaces the thumbnail value that startElement may
                // have taken from the attribute.
                if (current.getLink() == null && !youtube)
                    current.setGuidLink(content);
                if (content != null && !content.isEmpty())
                    current.setThumbnail(content);
            } else if (element.equals("duration")) {
                inDuration = false;
                if (!youtube) {
                    String dur = textBuffer.toString().trim();
                    // Values without a colon are taken as seconds and formatted, e.g. "90" becomes
                    // formatElapsed(90000). Colon forms such as "01:30" are kept as they are,
                    // non-numeric text is kept raw after logging, and the result is stored via
                    // setLink.
                    if (dur != null && !dur.isEmpty() && dur.indexOf(":") == -1) {
                        try {
                            dur = StringUtil.formatElapsed(Integer.valueOf(dur) * 1000);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    current.setLink(dur);
                }
            } else if (element.equals("link")) {
                inLink = false;
                // Plain link text is used only for YouTube items outside a playlist; playlist
                // items take the rel="alternate" href in startElement instead.
                if (youtube && !inPlaylist) {
                    String link = textBuffer.toString().trim();
                    current.setGuidLink(link);
                }
            } else if (element.equals("summary")) {
                inSummary = false;
                // If a CDATA section opened after this element's start tag, the CDATA opening
                // marker is prepended before the text becomes show notes.
                if (inCdata)
                    textBuffer.insert(0, "<![CDATA[");
                String summary = textBuffer.toString().trim();
                current.setShowNotes(summary);
            } else if (element.equals("comments")) {
                inComments = false;
                String summary = textBuffer.toString().trim();
                current.setImageUrl(summary);
            }

        } else {
            // Outside items, these end tags fill the channel fields from the buffered text.
            if (element.equals("description")) {
                inDescription = false;
                channelDescription = textBuffer.toString().trim();
            } else if (element.equals("author")) {
                inAuthor = false;
                channelAuthor = textBuffer.toString().trim();

            } else if (element.equals("image")) {
                inImage = false;
                inImageUrl = false;
            } else if (inImage && element.equals("url")) {
                inImage = false;
                inImageUrl = false;
                imageUrl = textBuffer.toString().trim();

            }
        }
    }


    @Override
    public void startCDATA() {
        // The flag stays set even past the CDATA section's end, until the next startElement clears
        // it.
        inCdata = true;
    }

    @Override
    public void startDocument() {
        // Resets parse state for a new document; channelAuthor, itemsByKey, the update list and
        // current keep their values.
        inItem = false;
        inTitle = false;
        inDescription = false;
        inPubDate = false;
        inGuid = false;
        inDuration = false;
        inImage = false;
        inImageUrl = false;
        inLink = false;
        inAuthor = false;
        inPublished = false;
        inSummary = false;
        inComments = false;
        inCdata = false;
        inPlaylist = false;
        imageUrl = null;
        channelDescription = null;

        textBuffer = new StringBuilder();
        itemCount = 0;

    }


    @Override
    public void startElement(String uri, String element, String qName, Attributes attributes) {
        // Cleared at every start tag so the CDATA flag refers only to the element just opened.
        inCdata = false;
        // Each item or entry starts a fresh PodcastItem marked NEW and bumps the shared id
        // counter, whether or not the item is kept later.
        if (element.equals("item") || element.equals("entry")) {
            itemCount++;
            inItem = true;
            current = new PodcastItem();
            idCounter++;
            current.setPriority(RecencyFilter.NEW.getValue());
        } else if (element.equals("title")) {
            inTitle = true;
            textBuffer.setLength(0);
        } else if (element.equals("description")) {
            inDescription = true;
            textBuffer.setLength(0);
        } else if (element.equals("pubDate")) {
            inPubDate = true;
            textBuffer.setLength(0);
        } else if (element.equals("published")) {
            inPublished = true;
            textBuffer.setLength(0);
        } else if (element.equals("guid")) {
            inGuid = true;
            textBuffer.setLength(0);
            // A non-empty attribute named guid seeds the thumbnail value; the element's text may
            // replace it at the end tag.
            String isPermaLink = attributes.getValue("guid");
            if (isPermaLink != null) {
                if (!isPermaLink.isEmpty())
                    current.setThumbnail(isPermaLink);
            }
        } else if (element.equals("duration")) {
            inDuration = true;
            // In a YouTube playlist, the duration comes from the seconds attribute, e.g. "125" is
            // formatted from 125000 ms; a missing or non-numeric value is stored unformatted. The
            // buffer is not reset here because the end tag ignores the text for YouTube feeds.
            if (youtube && inPlaylist) {
                String total = attributes.getValue("seconds");
                try {
                    total = StringUtil.formatElapsed(Integer.valueOf(total) * 1000);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                current.setLink(total);
            } else
                textBuffer.setLength(0);
        } else if (element.equals("enclosure")) {
            // The enclosure url becomes the media link, and its MIME type the media status (UNKNOW
            // when absent).
            String link = attributes.getValue("url");
            if (link != null) {
                current.setGuidLink(link.trim());
            }
            String mediaType = attributes.getValue("type");
            current.setItemStatus(MediaType.fromMime(mediaType));
            // Size comes from fileSize when that attribute is non-empty, otherwise from length;
            // only a positive value is stored via setDuration. A non-empty fileSize that parses to
            // 0 or less does not fall back to length.
            String duration = attributes.getValue("fileSize");
            if (duration != null && !duration.isEmpty()) {
                long total = StringUtil.parseDigits(duration);
                if (total > 0)
                    current.setDuration(total);
            } else {
                duration = attributes.getValue("length");
                if (duration != null) {
                    if (!duration.isEmpty()) {
                        long total = StringUtil.parseDigits(duration);
                        if (total > 0)
                            current.setDuration(total);
                    }
                }
            }


        } else if (element.equals("image")) {

            // An href on an image element is item artwork (via setSummary) inside an item and the
            // channel image outside; inImage is set either way.
            inImage = true;
            if (attributes.getValue("href") != null) {
                if (inItem)
                    current.setSummary(attributes.getValue("href"));
                else
                    imageUrl = attributes.getValue("href");
            }
        } else if (element.equals("url")) {
            // Any url element starts buffering, but endElement treats the text as the channel
            // image only inside an image block.
            inImageUrl = true;
            textBuffer.setLength(0);
        } else if (element.equals("link")) {
            inLink = true;
            textBuffer.setLength(0);
            // Playlist items take their media link from the rel="alternate" href rather than the
            // element text.
            if (inItem && inPlaylist) {
                if ("alternate".equals(attributes.getValue("rel"))) {
                    String href = attributes.getValue("href");
                    if (href != null) {
                        current.setGuidLink(href.trim());
                    }
                }
            }
        } else if (element.equals("author")) {
            inAuthor = true;
            textBuffer.setLength(0);
        } else if (inItem && element.equals("content")) {
            // Inside an item, a content element with medium="image" supplies artwork via
            // setSummary.
            if ("image".equals(attributes.getValue("medium"))) {
                current.setSummary(attributes.getValue("url"));
            }
        } else if (element.equals("playlistId")) {
            if (youtube)
                inPlaylist = true;
        } else if (element.equals("summary")) {
            inSummary = true;
            textBuffer.setLength(0);
        } else if (element.equals("comments")) {
            inComments = true;
            textBuffer.setLength(0);
        }
    }
}
