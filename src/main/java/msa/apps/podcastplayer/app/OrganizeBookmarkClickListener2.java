/*
 * Click handler for the spinner's add row. It starts OrganizeBookmarkActivity from the owning
 * fragment with request code 1011, so the result returns to that fragment's onActivityResult;
 * failures are printed.
 */
package msa.apps.podcastplayer.app;

import android.content.Intent;
import android.view.View;

class OrganizeBookmarkClickListener2 implements View.OnClickListener {
    final AddItemAdapter adapter;

    OrganizeBookmarkClickListener2(AddItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        try {
            Intent intent = new Intent(adapter.getContext(), OrganizeBookmarkActivity.class);
            adapter.owner.startActivityForResult(intent, 1011);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
