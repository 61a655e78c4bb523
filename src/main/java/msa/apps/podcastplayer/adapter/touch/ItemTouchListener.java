package msa.apps.podcastplayer.adapter.touch;

/**
 * Listener for manipulations with ViewHolder items.
 */
public interface ItemTouchListener {

	/**
	 * onItemMove fires on every drag step. onItemMoveFinished fires once, with the first and last
	 * positions.
	 */
	boolean onItemMove(int fromPosition, int toPosition);
	boolean onItemMoveFinished(int fromPosition, int toPosition);

    void onItemSwiped(int position);

}
