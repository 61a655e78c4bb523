package msa.apps.podcastplayer.adapter.selection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The items checked in a list in selection mode: episode keys, podcasts or tag ids, each held
 * once, in the order they were checked. The lists it hands out are copies.
 */
public class CheckedEpisodeSet {
    private final Set<Object> items = new LinkedHashSet<>();

    public synchronized void add(Object item) {
        items.add(item);
    }

    public synchronized void remove(Object item) {
        items.remove(item);
    }

    public void removeItem(Object item) {
        remove(item);
    }

    public void removeSelectedItem(Object item) {
        remove(item);
    }

    /**
     * Checks the item if it is unchecked, unchecks it otherwise.
     */
    public synchronized void toggle(Object item) {
        if (!items.remove(item)) {
            items.add(item);
        }
    }

    public void toggleItem(Object item) {
        toggle(item);
    }

    public void toggleSelection(Object item) {
        toggle(item);
    }

    public synchronized boolean contains(Object item) {
        return items.contains(item);
    }

    public boolean isChecked(Object item) {
        return contains(item);
    }

    public boolean isSelected(Object item) {
        return contains(item);
    }

    /**
     * Checks every item of the collection, keeping those already checked. Null adds nothing.
     */
    public synchronized void selectItems(Collection collection) {
        if (collection != null) {
            items.addAll(collection);
        }
    }

    public void selectAll(Collection collection) {
        selectItems(collection);
    }

    /**
     * Makes the collection the whole selection. Null leaves it empty.
     */
    public synchronized void setSelectedItems(Collection collection) {
        items.clear();
        selectItems(collection);
    }

    public void setSelectedIds(Collection collection) {
        setSelectedItems(collection);
    }

    public void setItems(Collection collection) {
        setSelectedItems(collection);
    }

    /**
     * Unchecks every item of the collection. Null removes nothing.
     */
    public synchronized void unselectItems(Collection collection) {
        if (collection != null) {
            items.removeAll(collection);
        }
    }

    public void removeSelectedItems(Collection collection) {
        unselectItems(collection);
    }

    public synchronized void clear() {
        items.clear();
    }

    public void clearSelection() {
        clear();
    }

    public synchronized int getCount() {
        return items.size();
    }

    public int getSelectedCount() {
        return getCount();
    }

    /**
     * A copy of the checked items in the order they were checked.
     */
    public synchronized List getItems() {
        return new ArrayList<>(items);
    }

    public List getSelected() {
        return getItems();
    }

    public List getSelectedItems() {
        return getItems();
    }

    public List getSelectedIds() {
        return getItems();
    }
}
