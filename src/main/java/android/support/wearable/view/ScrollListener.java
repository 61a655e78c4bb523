package android.support.wearable.view;

/**
 * Told of each vertical scroll of an {@link ObservableScrollView}.
 */
public interface ScrollListener {
    void onScroll(float scrollY);
}
