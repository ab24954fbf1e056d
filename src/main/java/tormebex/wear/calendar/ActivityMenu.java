/*
 * Shows a two-row wearable list menu and, when a row is tapped, sends a message with no payload
 * through the Wearable Message API to a connected node, showing a toast on success. onCreate
 * builds the items and adapter, wires the list once the WatchViewStub has inflated its layout, and
 * builds the GoogleApiClient. onStart connects the client and onStop disconnects it. Once the
 * client connects, onConnected looks up connected nodes asynchronously and stores one in
 * connectedNode. sendMessage needs that node before it sends anything. onClick maps the tapped row
 * position to a message path.
 */
package tormebex.wear.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.view.CircledImageView;
import android.support.wearable.view.WatchViewStub;
import android.support.wearable.view.WearableListView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;

public class ActivityMenu extends Activity
        implements WearableListView.ClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private WearableListView menuList;

    private MenuAdapter adapter;
    private ArrayList<MenuItem> menuItems;

    private float defaultCircleRadius;
    private float selectedCircleRadius;

    GoogleApiClient apiClient;
    /**
     * Sent as the message path when the first menu row is tapped; creditsPath below is sent for
     * the second row.
     */
    private final String preferencesPath = "/start/activity/preferences";
    private final String creditsPath = "/start/activity/credits";

    /**
     * Checked by onStart before connecting; while it stays false, every onStart calls connect.
     */
    private boolean connectStarted = false;
    /**
     * Set asynchronously by findConnectedNode after the client connects. It stays null until then,
     * and sendMessage does nothing while it is null.
     */
    Node connectedNode;

    /**
     * Sends path with a null payload only when a node is known and the client is connected;
     * otherwise the call is dropped with no feedback. The outcome arrives on a callback: failure
     * is logged with its status code, and success shows a long toast asking the user to check the
     * phone.
     */
    private void sendMessage( final String path ) {
        if (this.connectedNode != null && this.apiClient!= null && this.apiClient.isConnected() ) {
            PendingResult<MessageApi.SendMessageResult> result = Wearable.MessageApi.sendMessage(this.apiClient, this.connectedNode.getId(), path, null);
            result.setResultCallback(new ResultCallback<MessageApi.SendMessageResult>() {
                @Override
                public void onResult(MessageApi.SendMessageResult sendMessageResult) {
                    if(!sendMessageResult.getStatus().isSuccess()) {
                        Log.e("TAG", "Failed to send message with status code: "+sendMessageResult.getStatus().getStatusCode());
                    } else {
                        Toast.makeText(ActivityMenu.this,getString(R.string.activity_menu_msg_check_phone),Toast.LENGTH_LONG ).show();
                    }
                }
            });
        }
    }

    /**
     * The callback walks the returned nodes and assigns each in turn. With several nodes the last
     * one listed is kept, and with none connectedNode keeps its previous value.
     */
    private void findConnectedNode(){
        final PendingResult<NodeApi.GetConnectedNodesResult> nodes = Wearable.NodeApi.getConnectedNodes(this.apiClient);
        nodes.setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
            @Override
            public void onResult(NodeApi.GetConnectedNodesResult getConnectedNodesResult) {
                for( Node node : getConnectedNodesResult.getNodes() ) {
                    ActivityMenu.this.connectedNode = node;
                }
            }
        });
    }

    public void openPreferences(){ this.sendMessage(this.preferencesPath); }
    public void openCredits(){ this.sendMessage(this.creditsPath);}

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onClick(WearableListView.ViewHolder viewHolder) {
        // Positions follow the order in which onCreate adds items: 0 is preferences and 1 is
        // credits. Any other position is ignored, so a new row also needs a new case here.
        switch( viewHolder.getPosition() ){
            case 0:
                this.openPreferences();
                break;
            case 1:
                this.openCredits();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTopEmptyRegionClick() {

    }

    /**
     * Row view inflated from the list item layout, holding the circled icon and the title label.
     * Colours are read once in the constructor, and the scroll callbacks do nothing.
     */
    private final class MenuItemView extends FrameLayout
            implements WearableListView.OnScrollListener {
        final CircledImageView icon;
        final TextView label;
        private final int defaultColor;
        private final int selectedColor;

        public MenuItemView(final Context context) {
            super(context);
            inflate(context, R.layout.activity_menu_list_item, this);
            icon = (CircledImageView) findViewById(R.id.image);
            label = (TextView) findViewById(R.id.lblTitle);
            defaultColor = getResources().getColor(android.R.color.darker_gray);
            selectedColor = Color.parseColor("#549eff");
        }

        @Override
        public void onScroll(int i) {

        }

        @Override
        public void onAbsoluteScrollChange(int i) {

        }

        @Override
        public void onScrollStateChanged(int i) {

        }

        @Override
        public void onCentralPositionChanged(int i) {

        }
    }

    private class MenuItem {
        private int iconResId;
        private String title;

        public MenuItem( int resourceId, String titleString ){
            this.iconResId = resourceId;
            this.title = titleString;
        }

        public String getTitle(){
            return this.title;
        }
        public int getIconResId(){
            return this.iconResId;
        }
    }

    /**
     * Apadta los elementos del menu a la lista para mostrarse.
     */
    public class MenuAdapter
            extends WearableListView.Adapter {
        @Override
        public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder gets a fresh row view; onBindViewHolder fills it later by position.
            return new WearableListView.ViewHolder(new MenuItemView(ActivityMenu.this));
        }

        @Override
        public int getItemCount() { return ActivityMenu.this.menuItems.size(); }

        @Override
        public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
            MenuItemView itemView = (MenuItemView) holder.itemView;
            // The position indexes menuItems directly, so the order of this list is also the order
            // that onClick switches on.
            MenuItem item = ActivityMenu.this.menuItems.get(position);
            // Looks the child views up again by id instead of using the row's fields; both reach
            // the same views.
            TextView label = (TextView) itemView.findViewById(R.id.lblTitle);
            label.setText(item.getTitle());

            CircledImageView circledImageView = (CircledImageView) itemView.findViewById(R.id.image);
            circledImageView.setImageResource(item.getIconResId());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_menu );

        defaultCircleRadius = getResources().getDimension(R.dimen.default_settings_circle_radius);
        selectedCircleRadius = getResources().getDimension(R.dimen.selected_settings_circle_radius);

        // Created before menuItems is filled, which works because the adapter only reads the list
        // once the list view asks for rows after inflation.
        this.adapter = new MenuAdapter();

        menuItems = new ArrayList<MenuItem>();
        menuItems.add(new MenuItem( R.drawable.btn_menu_preferences, getString( R.string.activity_menu_menu_option_preferences ) ) );
        menuItems.add(new MenuItem( R.drawable.btn_menu_credits, getString( R.string.activity_menu_menu_option_credits ) ) );

        final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        // The round or square layout is inflated later, so the list view can only be found and
        // wired inside this callback.
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                ActivityMenu.this.menuList = (WearableListView) stub.findViewById(R.id.lstMenuOptions);
                ActivityMenu.this.menuList.setAdapter(ActivityMenu.this.adapter);
                ActivityMenu.this.menuList.setClickListener(ActivityMenu.this);
            }
        });

        // Built here but not connected until onStart; its callbacks go to this activity's
        // onConnected and onConnectionFailed.
        this.apiClient = new GoogleApiClient.Builder( this ).addApi(Wearable.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if( !this.connectStarted ) {
            this.apiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        // Pairs with the connect in onStart. After this, isConnected is false and sendMessage
        // sends nothing until the next start reconnects.
        this.apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        // The node lookup needs a connected client, so it starts here rather than in onCreate.
        this.findConnectedNode();
    }

}
