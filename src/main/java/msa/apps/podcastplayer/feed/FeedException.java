/*
 * A SAX exception that also carries an integer code fixed at construction.
 */
package msa.apps.podcastplayer.feed;

import org.xml.sax.SAXException;

public class FeedException extends SAXException {

    private int code;

    public FeedException(int code) {
        super();
        this.code = code;
    }
}
