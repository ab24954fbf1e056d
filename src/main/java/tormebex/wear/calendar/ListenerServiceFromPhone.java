/*
 * Background listener that reacts to data items and messages sent from a connected node. A changed
 * data item at the preferences data path copies three string values into the default shared
 * preferences. It then broadcasts EventStore.ACCOUNTS_UPDATED_ACTION so that receivers can reload.
 * A message at the calendar start path opens ActivityCalendar in a new task.
 */
package tormebex.wear.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Iterator;

public class ListenerServiceFromPhone extends WearableListenerService implements DataApi.DataListener {

    private final String startCalendarPath = "/start/activity/calendar";
    private final String preferencesUpdatedPath = "/preferences/updated";
    private final String preferencesDataPath = "/preferences/data";

    /**
     * Launch for the calendar app
     */
    private void launchCalendar(){
        final Intent intent = new Intent( this, ActivityCalendar.class );
        intent.putExtra( "source", "phone" );
        // A service has no activity task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intent);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEventBuffer) {
        Iterator<DataEvent> iterator = dataEventBuffer.iterator();
        while( iterator.hasNext() ){
            DataEvent event = iterator.next();
            // Only changed items at the preferences data path are handled; deletions and other
            // paths are skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED
                    && event.getDataItem().getUri().getPath().equals(this.preferencesDataPath)) {

                DataMapItem dataMapItem = DataMapItem.fromDataItem(event.getDataItem());
                // Each value is read as a string and stored under the same key name, overwriting
                // what was saved before.
                String accounts = dataMapItem.getDataMap().getString("accounts");
                String country = dataMapItem.getDataMap().getString("country");
                String firstDayOfWeek = dataMapItem.getDataMap().getString("firstDayOfWeek");

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( this ).edit();
                editor.putString("accounts", accounts);
                editor.putString("country", country);
                editor.putString("firstDayOfWeek", firstDayOfWeek);
                // commit writes synchronously, so the values are stored before the broadcast below
                // tells receivers to read them again.
                editor.commit();

                Intent messageIntent = new Intent(EventStore.ACCOUNTS_UPDATED_ACTION);
                sendBroadcast(messageIntent);
            }
        }
        // Released once, after the loop, when no event from the buffer is used any more.
        dataEventBuffer.release();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Messages on any other path are ignored.
        if( messageEvent.getPath().equals( this.startCalendarPath ) ){
            this.launchCalendar();
        }
    }
}
