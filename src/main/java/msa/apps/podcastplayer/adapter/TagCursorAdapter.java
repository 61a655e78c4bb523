/*
 * Binds podcasts read from a database cursor to card rows that show title, author, artwork, tag
 * chips and note chips. A map from tag id to tag name is built from the playlists passed in and
 * can be extended with putTag. It serves both to render each podcast's tag ids as #name text and
 * to look up an id by name. Checked state comes from a static set shared by all instances and
 * keyed by each podcast's position value.
 */
package msa.apps.podcastplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import msa.apps.podcastplayer.R;
import msa.apps.podcastplayer.adapter.selection.CheckedEpisodeSet;
import msa.apps.podcastplayer.changelog.ArtworkSize;
import msa.apps.podcastplayer.model.Podcast;
import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.imageloader.ImageLoaderBuilder;
import msa.apps.podcastplayer.playlist.Playlist;
import msa.apps.podcastplayer.ui.spantext.SpanTextFormatter;
import msa.apps.podcastplayer.ui.spantext.TextSpanViewFactory;
import msa.apps.podcastplayer.utility.Logger;

/**
 * Cursor adapter listing podcasts together with their tags and notes
 */
public class TagCursorAdapter extends CursorItemAdapter {

    /**
     * Static, so checks outlive a single adapter and are seen by every instance.
     */
    private static CheckedEpisodeSet tagStore = new CheckedEpisodeSet();
    /**
     * Final and filled in place; keys are playlist ids and values are their names.
     */
    final private HashMap tagNames = new HashMap();
    private Context context;

    public TagCursorAdapter(Context context, Cursor cursor, ArrayList tags) {
        super(context, cursor);
        this.context = context;

        // Tag lookup for getView
        tagNames.clear();
        if (tags != null) {
            Iterator it = tags.iterator();
            while (it.hasNext()) {
                // Every element must be a Playlist; a later playlist with the same id overwrites
                // the earlier name.
                Playlist playlist = (Playlist) it.next();
                tagNames.put(playlist.getId(), playlist.getName());
            }
        }
    }

    public static CheckedEpisodeSet getTagStore() {return tagStore;}

    /**
     * Find tag by its name
     *
     * @param tag #tag to search
     * @return tag id, or -1 if there is none
     */
    public long findTagIdByName(String tag) {
        // A null or empty name returns -1 before the map is searched.
        if (tag == null || tag.isEmpty()) {
            return -1;
        }

        // Linear search with exact, case-sensitive matching; if two ids share a name, HashMap
        // iteration order decides which one is returned.
        Iterator it = tagNames.keySet().iterator();
        while (it.hasNext()) {
            long tagId = (long) it.next();
            if (tagNames.get(tagId).equals(tag)) {
                return tagId;
            }
        }
        return -1;
    }

    public TagRowViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_item_cardview, parent, false);
        return new TagRowViewHolder(layoutView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder viewHolder, Cursor cursor) {
        // Holders must come from createTagViewHolder, or the cast throws.
        bindTagItem((TagRowViewHolder) viewHolder, cursor);
    }

    /**
     * Add <key,value> to tagNames
     *
     * @param key   the key
     * @param value the value
     */
    public void putTag(Long key, String value) {
        // Adds or replaces a name; rows already bound keep their old text until they are bound
        // again.
        tagNames.put(key, value);
    }

    public void bindTagItem(TagRowViewHolder holder, Cursor cursor) {
        Podcast podcast;

        try {
            // A cursor row that cannot be converted is logged, and the holder keeps its previous
            // content.
            podcast = DatabaseManager.INSTANCE.podDb.cursorToPodcast(cursor);
        } catch (Exception e) {
            Logger.info("getView Exception:" + e.toString());
            return;
        }

        // The podcast's position value is both the view tag and the key into the tag store, so
        // tagging and checking stay in step.
        holder.itemView.setTag(podcast.getPosition());
        holder.checkBox.setChecked(tagStore.isChecked(podcast.getPosition()));
        holder.titleView.setText(podcast.getTitle());

        // Tags
        StringBuilder summary = new StringBuilder();
        // Names are joined with no separator, e.g. ids 3 and 7 named news and tech give
        // #news#tech; an id missing from the map appends #null.
        for (long id : podcast.getHistoryIds()) {
            summary.append("#").append(tagNames.get(id));
        }
        holder.tagsView.setText(summary.toString());
        // Each # plus the run of name characters after it becomes one chip, so in #news#tech the
        // second # starts a new chip.
        new SpanTextFormatter().addSpan("(#[\\p{L}0-9-_' ']+)",
                new TextSpanViewFactory(R.drawable.tag_bg, android.R.color.white)).setTextView(holder.tagsView);

        // Notes
        String notes = podcast.getSummary();
        // Notes are rewritten into #-prefixed chips: x#y becomes x #y and then #x #y.
        if (notes != null && notes.length() != 0) {
            // Put a space in front of every #
            String note = notes.replaceAll("#", " #").trim();
            if (!note.startsWith("#")) {
                // The text has to start with a #
                note = "#" + note;
            }

            // Only one trailing # is cut, and the space added before it stays: x# becomes x #,
            // then #x #, then #x with a trailing space.
            if (note.endsWith("#")) {
                // Drop last #
                note = note.substring(0, note.length() - 1);
            }

            holder.summaryView.setText(note);
            new SpanTextFormatter().addSpan("(#[\\p{L}0-9-_' ']+)",
                    new TextSpanViewFactory(R.drawable.hashtag_bg, android.R.color.white)).setTextView(holder.summaryView);
        } else {
            // Cleared so a recycled card does not show another podcast's notes.
            holder.summaryView.setText("");
        }

        holder.titleView.setText(podcast.getTitle());
        if (podcast.getAuthor() != null) {
            holder.authorView.setText(podcast.getAuthor());
        } else {
            // Only a null author shows as --; an empty author is shown as it is.
            holder.authorView.setText("--");
        }

        // The artwork URL comes from getTitleOrSubtitle and is loaded with the list thumbnail
        // placeholder.
        String artworkText = podcast.getTitleOrSubtitle();
        ImageLoaderBuilder.create(context)
                .setPlaceholder(ArtworkSize.ListThumbnailArtwork.getResId())
                .setUrl(artworkText)
                .build()
                .load(holder.artworkView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createTagViewHolder(viewGroup, i);
    }
}
