/*
 * Collects a feed's channel title, description, author and image URL from SAX events and stops at
 * the first item. startElement raises a flag for the element being entered and clears the shared
 * buffer, characters appends text while a flag is set, and endElement trims the buffer into the
 * matching field. Inside image, url supplies the image address and the title and author end tags
 * are ignored; an href attribute on image is taken directly. startDocument must run before the
 * other callbacks because it creates the buffer.
 */
package msa.apps.podcastplayer.app;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that reads the channel metadata of a feed.
 */
class FeedXmlHandler extends DefaultHandler {
    protected boolean inTitle;
    protected boolean inDescription;
    protected boolean inImage;
    protected boolean inAuthor;
    protected boolean inUrl;

    private String title = null;
    private String description = null;
    private String imageUrl = null;
    private String author = null;
    /**
     * One text buffer reused for every tracked element: emptied at each tracked start tag and read
     * at the matching end tag.
     */
    private StringBuilder buffer;
    final UserPodcastInputActivity activity;

    public FeedXmlHandler(UserPodcastInputActivity activity) {
        super();
        this.activity = activity;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver an element's text in several chunks, so each chunk is appended instead
        // of replacing the buffer.
        String str = new String(ch, start, length);
        if (inDescription)
            buffer.append(str);
        else if (inUrl)
            buffer.append(str);
        else if (inTitle)
            buffer.append(str);
        else if (inAuthor)
            buffer.append(str);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void endDocument() {
        // Because the buffer is dropped here, a second parse with this handler depends on
        // startDocument creating a new one.
        buffer = null;
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        // Description is stored wherever it ends before the first item, including inside image,
        // since this branch has no inImage check.
        if (name.equals("description")) {
            inDescription = false;
            description = buffer.toString().trim();
        } else if (name.equals("image")) {
            inImage = false;
            inUrl = false;
        } else if (!inImage && name.equals("title")) {
            inTitle = false;
            title = buffer.toString().trim();
        } else if (!inImage && name.equals("author")) {
            inAuthor = false;
            author = buffer.toString().trim();
        } else if (inImage && name.equals("url")) {
            inUrl = false;
            imageUrl = buffer.toString().trim();
        }
    }

    @Override
    public void startDocument() {
        inTitle = false;
        inDescription = false;
        inImage = false;
        inUrl = false;
        inAuthor = false;

        title = null;
        imageUrl = null;
        description = null;

        buffer = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String name, String qName,
                             Attributes atts) throws FeedItemFoundException {

        // Stop parsing once the first item starts
        if (name.equals("item"))
            throw new FeedItemFoundException(activity);

        if (name.equals("title")) {
            inTitle = true;
            buffer.setLength(0);
        } else if (name.equals("description")) {
            inDescription = true;
            buffer.setLength(0);
        } else if (name.equals("image")) {
            inImage = true;
            // An href on image sets imageUrl immediately; a url element nested in the same image
            // ends later and overrides it.
            if (atts.getValue("href") != null) {
                imageUrl = atts.getValue("href");
            }
        } else if (name.equals("url")) {
            inUrl = true;
            buffer.setLength(0);
        } else if (name.equals("author")) {
            inAuthor = true;
            buffer.setLength(0);
        }

    }

}
