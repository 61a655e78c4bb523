package msa.app.downloader.impl;

/**
 * Takes the user:password@ part out of an address, so stored and logged addresses carry no
 * credentials. An address without one is returned as it is.
 */
class UrlCredentialsParser {

    static String stripCredentials(String url) {
        if (url == null) {
            return null;
        }
        int start = url.indexOf("://");
        if (start == -1) {
            return url;
        }
        start += 3;
        int end = url.length();
        for (int i = start; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#') {
                end = i;
                break;
            }
        }
        int at = url.lastIndexOf('@', end - 1);
        if (at < start) {
            return url;
        }
        return url.substring(0, start) + url.substring(at + 1);
    }
}
