// Stand-in for Google Play services' NodeApi: the connected nodes are the phones paired now.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connected nodes are a copy of the phones paired now; the client argument is ignored.
 */
public class NodeApi {
    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    final List<PhoneNode> paired = new CopyOnWriteArrayList<PhoneNode>();

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(new ArrayList<Node>(paired)));
    }
}
