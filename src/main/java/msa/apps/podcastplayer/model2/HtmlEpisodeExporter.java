/*
 * Renders a collection of media items as one standalone HTML playlist page. buildHtmlPage writes a
 * fixed stylesheet and a heading with the app link and the current date and time. It then adds one
 * table row per item from buildEpisodeRow. Each exporter wraps a MediaItem through the super
 * constructor and adds the link used for the podcast-name anchor. URLs, title and artist are
 * HTML-escaped, while date, duration, summary, comments and notes are inserted as they are.
 */
package msa.apps.podcastplayer.model2;

import android.content.Context;
import android.text.TextUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collection;

import msa.apps.podcastplayer.R;

public class HtmlEpisodeExporter extends MediaItem {

    /**
     * Written as the href of the artist line in this item's row.
     */
    private String link;

    public HtmlEpisodeExporter(MediaItem episode, String episodeUrl) {
        super(episode);
        this.link = episodeUrl;
    }


    public static String buildHtmlPage(Context context, Collection<? extends HtmlEpisodeExporter> episodes) {
        StringBuilder builder = new StringBuilder();
        builder.append("<!doctype html>").append("<html>").append("<style type=\"text/css\" >\n" +
                "body {\n" +
                "  font: sans-serif;\n" +
                "}\n" +
                "a {\n" +
                "  color: slateblue;\n" +
                "}\n" +
                "table {\n" +
                "  border-collapse: collapse;\n" +
                "  width: 100%;\n" +
                "  box-shadow: 0 1px 10px rgba(0, 0, 0, 0.2);\n" +
                "}\n" +
                "th, td {\n" +
                "  padding: 0.5rem;\n" +
                "  text-align: left;\n" +
                "  border: 1px solid #ccc;\n" +
                "}\n" +
                "tbody tr:nth-child(odd) {\n" +
                "  background: #eee;\n" +
                "}\n" +
                "#descriptions {\n" +
                "    background-color:darkorange;\n" +
                "    color:white;\n" +
                "    clear:both;\n" +
                "    text-align:left;\n" +
                "   padding:5px;\t \t \n" +
                "}\n" +
                "#comments {\n" +
                "    background-color:turquoise;\n" +
                "    color:white;\n" +
                "    clear:both;\n" +
                "    text-align:left;\n" +
                "   padding:5px;\t \t \n" +
                "}\n" +
                "#notes {\n" +
                "    background-color:steelblue;\n" +
                "    color:white;\n" +
                "    clear:both;\n" +
                "    text-align:left;\n" +
                "   padding:5px;\t \t \n" +
                "}\n" +
                "</style>");


        // The app name and website come from resources, and the resulting anchor is passed into
        // the credit format string.
        String link = String.format(" <a href=\"%s\">%s</a>", context.getString(R.string.app_website), context.getString(R.string.app_name));

        builder.append("<head><title>").append(context.getString(R.string.playlist)).append("</title></head>")
                .append("<body>")
                .append("<h3>").append(context.getString(R.string.playlist)).append("</h3>")
                .append("<font size=\"-1\">").append(String.format(context.getString(R.string.created_using_podcast_addict), link)).append("<br>")
                .append(DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime())).append("</font>")
                .append("<br><br>")
                .append("<table><col width=\"")
                .append("110")
                .append("\">");

        // The section labels are looked up once and reused for every row.
        String description = context.getString(R.string.descriptions);
        String comments = context.getString(R.string.comments);
        String notes = context.getString(R.string.notes);
        for (HtmlEpisodeExporter episode : episodes) {
            builder.append(episode.buildEpisodeRow(description, comments, notes));
        }
        builder.append("</table></body></html>");
        return builder.toString();
    }

    /**
     * The cover URL comes from getCoverUrl, with resolveCoverUrl used when that is null. Null
     * comments and notes become empty strings, because StringBuilder would otherwise append the
     * text "null".
     */
    private String buildEpisodeRow(String description, String comments, String notes) {
        StringBuilder builder = new StringBuilder();
        String artworkUrl = getCoverUrl();
        if (artworkUrl == null)
            artworkUrl = resolveCoverUrl();

        String desc = getComments();
        if (desc == null)
            desc = "";

        String note = getUserNotes();
        if (note == null)
            note = "";

        builder.append("<tr>")
                .append("<td>")
                .append("<a href=\"").append(htmlEncode(artworkUrl)).append("\">")
                .append("<img src=\"").append(htmlEncode(artworkUrl)).append("\" width=\"100\" height=\"100\"></a>")
                .append("</td>")
                .append("<td>")
                .append("<a href=\"").append(htmlEncode(getEpisodeUrl())).append("\"><strong>").append(htmlEncode(getTitle())).append("</strong></a><br>")
                .append("<a href=\"").append(htmlEncode(link)).append("\"><i>").append(htmlEncode(getArtist())).append("</i></a><br>")
                .append("<font size=\"-1\">").append(getDisplayDate()).append("</font><br>")
                .append("<font size=\"-1\">").append(getDurationText()).append("</font><br>")
                .append("<br>")
                .append("<div id=\"descriptions\">").append(description).append("</div>").append(getSummary())
                .append("<br><br>")
                .append("<div id=\"comments\">").append(comments).append("</div>").append(desc)
                .append("<br><br>")
                .append("<div id=\"notes\">").append(notes).append("</div>").append(note)
                .append("<br><br>")
                .append("</td>")
                .append("</tr>");
        return builder.toString();
    }

    /**
     * Passes null through, and StringBuilder.append then writes the text "null" for it.
     */
    private static String htmlEncode(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    /**
     * The podcast's title.
     */
    public String getAuthor() {
        return getArtist();
    }

    /**
     * Same text as getDisplayDate.
     */
    public String getDate() {
        return getDisplayDate();
    }
}
