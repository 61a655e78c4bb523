/*
 * Holds the title, action button and drag grip of one tag row, each looked up by resource id once
 * per inflation. onItemSelected tints the row with a fixed color, and onItemClear sets the
 * background color to 0, which is fully transparent.
 */
package msa.apps.podcastplayer.app;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import msa.apps.podcastplayer.adapter.touch.ItemTouchStateListener;
import msa.apps.podcastplayer.ui.DragGripView;

public class TagViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements ItemTouchStateListener
{

  final TagListAdapter adapter;

  TextView titleView;
  ImageButton button;
  public DragGripView gripView;

  public TagViewHolder(TagListAdapter adapter, View paramView)
  {
    super(paramView);
    this.adapter = adapter;
    this.titleView = ((TextView)paramView.findViewById(2131755638));
    this.button = ((ImageButton)paramView.findViewById(2131755360));

    this.gripView = ((DragGripView)paramView.findViewById(2131755632));
  }

  @Override
  public void onItemClear()
  {
    itemView.setBackgroundColor(0);
  }

  @Override
  public void onItemSelected()
  {
    itemView.setBackgroundColor(-3355444);
  }

}
