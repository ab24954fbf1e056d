// Stand-in for Google Play services' DataEventBuffer: the events of one delivery, freed by release().
package com.google.android.gms.wearable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private List<DataEvent> events;

    public DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public Iterator<DataEvent> iterator() {
        return events.iterator();
    }

    public void release() {
        events = new ArrayList<DataEvent>();
    }
}
