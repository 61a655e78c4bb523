/*
 * SAX exception that FeedXmlHandler throws at the first item element, ending the parse once the
 * channel metadata has been read.
 */
package msa.apps.podcastplayer.app;

import org.xml.sax.SAXException;

public class FeedItemFoundException extends SAXException {
    final UserPodcastInputActivity activity;

    public FeedItemFoundException(UserPodcastInputActivity activity) {
        super();
        this.activity = activity;
    }
}
