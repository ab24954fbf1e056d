// Stand-in for Google Play services' DataApi: its listener for changed data items.
package com.google.android.gms.wearable;

public interface DataApi {
    interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }
}
