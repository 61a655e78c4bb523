// Stand-in for a paired watch (play-services-wearable is not served by any registry): the one node
// the stand-in Wearable API talks to. It keeps every data item the app puts, by path, and tells the
// app's registered listeners about it; from the watch side, sendMessage and putData reach those
// listeners as a watch would (such as the "/prbuttonAction" button messages).
package com.google.android.gms.wearable;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInWearNode {
    public static final StandInWearNode INSTANCE = new StandInWearNode();
    public static final String NODE_ID = "stand-in-watch";

    private final s node = new s(NODE_ID, "Stand-in Watch");
    private final Map<String, m> dataItems = new LinkedHashMap<>();
    final List<e> dataListeners = new ArrayList<>();
    final List<p> messageListeners = new ArrayList<>();
    final List<u> nodeListeners = new ArrayList<>();

    private StandInWearNode() {
    }

    public s getNode() {
        return node;
    }

    /**
     * The data the app last put at this path, or null.
     */
    public synchronized m getData(String path) {
        return dataItems.get(path);
    }

    synchronized g put(PutDataRequest request) {
        dataItems.put(request.getPath(), request.getDataMap());
        k item = new k(uriFor(request.getPath()), request.getDataMap());
        notifyData(item);
        return new g(item);
    }

    /**
     * The watch writes a data item, as its button screen does.
     */
    public void putData(String path, m dataMap) {
        synchronized (this) {
            dataItems.put(path, dataMap);
        }
        notifyData(new k(uriFor(path), dataMap));
    }

    /**
     * The watch sends a message to the app.
     */
    public void sendMessage(String path, byte[] data) {
        r event = new r(path, data, NODE_ID);
        for (p listener : snapshot(messageListeners))
            listener.a(event);
    }

    public synchronized void clear() {
        dataItems.clear();
        dataListeners.clear();
        messageListeners.clear();
        nodeListeners.clear();
    }

    private void notifyData(k item) {
        for (e listener : snapshot(dataListeners))
            listener.a(new j(Collections.singletonList(new i(i.TYPE_CHANGED, item))));
    }

    private synchronized <T> List<T> snapshot(List<T> list) {
        return new ArrayList<>(list);
    }

    private static Uri uriFor(String path) {
        return new Uri.Builder().scheme("wear").authority(NODE_ID).path(path).build();
    }
}
