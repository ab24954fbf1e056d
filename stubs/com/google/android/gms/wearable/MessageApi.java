// Stand-in for Google Play services' MessageApi: a message from the watch reaches the paired node
// it names, and one from the phone reaches each listener on the main thread.
package com.google.android.gms.wearable;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageApi {
    public interface MessageListener {
        void onMessageReceived(MessageEvent messageEvent);
    }

    public static class SendMessageResult {
        private final Status status;

        SendMessageResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();

    public void addListener(GoogleApiClient client, MessageListener listener) {
        listeners.add(listener);
    }

    public void removeListener(GoogleApiClient client, MessageListener listener) {
        listeners.remove(listener);
    }

    /** Succeeds only for a connected client and a paired node, which then holds the message. */
    public PendingResult<SendMessageResult> sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
        boolean sent = false;
        for (PhoneNode phone : Wearable.NodeApi.paired) {
            if (client.isConnected() && phone.getId().equals(nodeId)) {
                phone.received.add(new MessageEvent(path, data));
                sent = true;
            }
        }
        return new PendingResult<SendMessageResult>(new SendMessageResult(new Status(sent ? 0 : 1)));
    }

    void deliver(final MessageEvent messageEvent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (MessageListener listener : listeners) {
                    listener.onMessageReceived(messageEvent);
                }
            }
        });
    }
}
