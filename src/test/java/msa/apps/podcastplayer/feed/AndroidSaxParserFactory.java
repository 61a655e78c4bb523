package msa.apps.podcastplayer.feed;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Android's default SAX parser (Expat) reports namespaces, so handlers read element local names;
 * the JDK's default factory does not. Tests that parse feeds as the app does install this factory
 * (system property javax.xml.parsers.SAXParserFactory) to get Android's default on the JVM.
 */
public class AndroidSaxParserFactory extends SAXParserFactory {
    public static final String PROPERTY = "javax.xml.parsers.SAXParserFactory";

    private final SAXParserFactory jdk = SAXParserFactory.newDefaultInstance();

    public AndroidSaxParserFactory() {
        setNamespaceAware(true);
    }

    public static void install() {
        System.setProperty(PROPERTY, AndroidSaxParserFactory.class.getName());
    }

    public static void uninstall() {
        System.clearProperty(PROPERTY);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        jdk.setNamespaceAware(isNamespaceAware());
        jdk.setValidating(isValidating());
        return jdk.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        jdk.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return jdk.getFeature(name);
    }
}
