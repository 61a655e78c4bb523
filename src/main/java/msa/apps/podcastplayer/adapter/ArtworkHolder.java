/*
 * A swipe row holder that also looks up a thumbnail image and an action view in the item view by
 * resource id.
 */
package msa.apps.podcastplayer.adapter;

import android.view.View;
import android.widget.ImageView;

public class ArtworkHolder extends SwipeItemHolder {
    public View actionView;

    ImageView thumbnailView;

    public ArtworkHolder(View itemView) {
        super(itemView);
        this.thumbnailView = (ImageView) itemView.findViewById(2131755342);
        this.actionView = itemView.findViewById(2131755333);
    }
}
