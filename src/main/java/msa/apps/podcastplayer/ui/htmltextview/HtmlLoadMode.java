package msa.apps.podcastplayer.ui.htmltextview;

/**
 * How an HtmlTextView treats images and links: None drops images and leaves links untappable (as
 * in list rows); LoadLocal draws images from local files and drawable resources; LoadRemote also
 * downloads http(s) images. Links are tappable in both load modes.
 */
public enum HtmlLoadMode {
    None,

    LoadLocal,

    LoadRemote
}
