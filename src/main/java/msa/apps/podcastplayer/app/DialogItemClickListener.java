/*
 * Handles a share-menu choice for one podcast item by building a share request with ShareBuilder.
 * The chosen id decides how much is shared: title and link; those plus the best description; or a
 * detailed share that also looks up the podcast's title and XML feed URL in the podcast database.
 */
package msa.apps.podcastplayer.app;

import android.content.DialogInterface;

import msa.apps.podcastplayer.database.DatabaseManager;
import msa.apps.podcastplayer.changelog.ShareBuilder;
import msa.apps.podcastplayer.model2.PodcastItem;

class DialogItemClickListener implements DialogInterface.OnClickListener {
	final PodcastItem item;

	final AbstractPodcastPlayerActivity activity;

	DialogItemClickListener(AbstractPodcastPlayerActivity playerActivity, PodcastItem podcastitem) {
		activity = playerActivity;
		item = podcastitem;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// The which argument is matched against menu ids, and any other value does nothing.
		switch (i) {
		case R.id.menu_share:
			(new ShareBuilder(activity)).setTitle(item.getTitle())
                .setUrl(item.getLink())
                .build().share();
			break;
		case R.id.menu_share_with:
			(new ShareBuilder(activity)).setTitle(item.getTitle())
                .setUrl(item.getLink())
                .setDescription(item.getBestDescription(true)).build().share();
			break;
		case R.id.menu_share_app:
			try {
				// Both lookups are keyed by the item's URL; if either lookup or the share throws,
				// the exception is printed and nothing is shared.
				String s2 = DatabaseManager.INSTANCE.podDb.getXmlUrl(item.getUrl());
				String s3 = DatabaseManager.INSTANCE.podDb.getTitle(item.getUrl());
				(new ShareBuilder(activity)).setTitle(item.getTitle())
                    .setUrl(item.getLink())
                    .setDescription(item.getBestDescription(true)).setPodcastName(s3).setFeedUrl(s2)
                    .setDuration(item.getLinkUrl()).setPublishDate(item.getSubtitle()).build().shareWithDetails();
				return;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

}
