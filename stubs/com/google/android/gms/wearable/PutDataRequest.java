// Stand-in for play-services-wearable PutDataRequest (not served by any registry): the data item
// a PutDataMapRequest turns into, sent with DataApi.putDataItem.
package com.google.android.gms.wearable;

public class PutDataRequest {
    private final String path;
    private final m dataMap;

    PutDataRequest(String path, m dataMap) {
        this.path = path;
        this.dataMap = dataMap;
    }

    public String getPath() {
        return path;
    }

    public m getDataMap() {
        return dataMap;
    }
}
