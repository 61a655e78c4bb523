/*
 * Holds an authentication type, a username and a password, keeping the password only in
 * StringCodec-encoded form and decoding it on each getPassword call. For the HTTP type it can
 * embed URL-encoded credentials in a URL, either as user:pass@ after the scheme or with an extra
 * marker prefix that repeats them. NONE, the default type, leaves URLs untouched.
 */
package msa.apps.podcastplayer.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import msa.apps.podcastplayer.utility.StringCodec;

public class AuthConfig implements Serializable {

    private AuthType type = AuthType.NONE;
    private String username;
    private String encodedPassword;

    public AuthConfig() { }

    /**
     * Takes the password already encoded; create() encodes a plain one.
     */
    public AuthConfig(AuthType type, String username, String encodedPassword) {
        this.type = type;
        this.username = username;
        this.encodedPassword = encodedPassword;
    }

    public static AuthConfig create(AuthType type, String username, String password) {
        return new AuthConfig(type, username, StringCodec.encode(password));
    }

    public String getPassword() {
        return StringCodec.decode(encodedPassword);
    }


    public void setType(AuthType authType) {
        this.type = authType;
    }

    /**
     * Expects an already encoded value and stores it as given.
     */
    public void setEncodedPassword(String password) {
        this.encodedPassword = password;

    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEncodedPassword() {return this.encodedPassword;}

    public String getLogin() {return this.username;}

    public AuthType getType() {
        return type;
    }

    public String getUsername() {return this.username;}

    /**
     * Copies all three fields from other, which must not be null.
     */
    public void copyFrom(AuthConfig other) {
        this.type = other.type;
        this.username = other.username;
        this.encodedPassword = other.encodedPassword;
    }

    public String toUrlWithCredentials(String url) {
        String alteredUrl = url;
        if (this.type == AuthType.HTTP) {
            final String username = getUsername();
            final String password = getPassword();
            if (username != null && !username.isEmpty() && password != null) {
                String encodedUsername = username;
                try {
                    encodedUsername = URLEncoder.encode(username, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String encodedPassword = password;
                try {
                    encodedPassword = URLEncoder.encode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // find ://
                int pos = url.indexOf("://");
                // With no scheme separator the credentials go before the whole string, so
                // host/feed becomes a+b:p%40ss@host/feed.
                if (pos == -1) {
                    // prepend username and password
                    alteredUrl = encodedUsername + ":" + encodedPassword + "@" +url;
                } else {
                    // pos + 3 keeps "://" in the prefix.
                    alteredUrl = url.substring(0, pos + 3) + encodedUsername + ":" + encodedPassword + "@" + url.substring(pos + 3);
                }
            }
        }
        return alteredUrl;
    }

    public String toMarkedUrl(String url) {
        String alteredUrl = url;
        if (this.type == AuthType.HTTP) {
            final String username = getUsername();
            final String password = getPassword();
            if (username != null && !username.isEmpty() && password != null) {
                String encodedUsername = username;
                try {
                    encodedUsername = URLEncoder.encode(username, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String encodedPassword = password;
                try {
                    encodedPassword = URLEncoder.encode(password, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // find ://
                int pos = url.indexOf("://");
                if (pos == -1) {
                    // prepend username and password
                    alteredUrl = "[[sprnls]]" + encodedUsername + "[[:]]" + encodedPassword + "[[eprnls]]" + encodedUsername + ":" + encodedPassword + "@" +url;
                } else {
                    alteredUrl = "[[sprnls]]" + encodedUsername + "[[:]]" + encodedPassword + "[[eprnls]]" + url.substring(0, pos + 3) + encodedUsername + ":" + encodedPassword + "@" + url.substring(pos + 3);
                }
            }
        }
        return alteredUrl;
    }

    public AuthType getAuthenticationType() {
        return getType();
    }
}
