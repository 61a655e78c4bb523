/*
 * Click handler that shows or hides the info page's details panel and swaps the arrow icon on the
 * label it toggles.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.TextView;

class DetailsToggleListener implements View.OnClickListener {
private final TextView arrowView;
private final InfoPageFragment infoPage;

DetailsToggleListener(InfoPageFragment infoPage, TextView arrowView) {
this.infoPage = infoPage;
this.arrowView = arrowView;
}

@Override
public void onClick(View view) {
// The clicked view's tag holds the state: "open" means the panel is shown, so a click hides it and
// clears the tag, while any other tag, null included, shows it again.
if ("open".equals(view.getTag())) {
    view.setTag("");
    infoPage.detailsView.setVisibility(View.GONE);
    arrowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.descriptionviews_icon2, 0, 0, 0);
} else {
    view.setTag("open");
    infoPage.detailsView.setVisibility(View.VISIBLE);
    arrowView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.descriptionviews_icon, 0, 0, 0);
}
}
}
