// Stand-in for the paired phone, the far side of the data layer, which is outside this app. The
// README's start and the tests pair it, read what the watch sent it and send the watch messages.
package com.google.android.gms.wearable;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class PhoneNode implements Node {
    /** What the watch sent this phone, in order. */
    public final BlockingQueue<MessageEvent> received = new LinkedBlockingQueue<MessageEvent>();
    private final String id;

    public PhoneNode(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return "Phone " + id;
    }

    public void pair() {
        Wearable.NodeApi.paired.add(this);
    }

    public void unpair() {
        Wearable.NodeApi.paired.remove(this);
    }

    /** Sends a message to the watch's message listeners. */
    public void send(String path, byte[] data) {
        Wearable.MessageApi.deliver(new MessageEvent(path, data));
    }
}
