/*
 * Shows one day's entries as a list under a header of year, month name and day taken from intent
 * extras. The list is EventStore.events itself, which the calendar screen fills just before
 * starting this activity, so the adapter reads that shared Vector directly. EventAdapter gives
 * each row a marker, a time, a title and a description. Holiday and all-day rows show a blank
 * time; timed rows show the kk:mm part of their date.
 */
package tormebex.wear.calendar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

public class ActivityDay extends Activity {

    private Vector<CalendarEvent> events;
    private ListView eventList;
    private EventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_day);
        final Bundle extras = getIntent().getExtras();

        WatchViewStub stub = (WatchViewStub)findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // Holds the same Vector as EventStore.events, not a copy.
                events = EventStore.events;
                LinearLayout headerLayout = (LinearLayout) findViewById(R.id.lytHeader);
                TextView yearView = (TextView) findViewById(R.id.lblYear);
                TextView monthView = (TextView) findViewById(R.id.lblMonth);
                TextView dayView = (TextView) findViewById(R.id.lblDay);
                // header_background is the month's drawable resource id; getInt returns 0 when the
                // extra is missing.
                headerLayout.setBackgroundResource(extras.getInt("header_background"));
                yearView.setText("" + extras.getInt("year"));
                monthView.setText(extras.getString("month"));
                dayView.setText("" + extras.getInt("day"));

                eventList = (ListView) findViewById(R.id.lstEvents);
                adapter = new EventAdapter(ActivityDay.this, R.layout.lyt_item_day, events);
                eventList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public class EventAdapter extends ArrayAdapter<CalendarEvent> {

        Context context;
        Vector<CalendarEvent> events;

        public EventAdapter(Context context, int resource, Vector<CalendarEvent> events) {
            super(context, resource, events);
            this.context = context;
            this.events = events;
        }

        /**
         * Reuses convertView when one is given and inflates lyt_item_day only otherwise.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.lyt_item_day, parent, false);
            }

            CalendarEvent calendarEvent = events.get(position);

            LinearLayout lytTime = (LinearLayout) view.findViewById(R.id.lytTime);
            TextView lblTime = (TextView) view.findViewById(R.id.lblTime);
            TextView lblTitle = (TextView) view.findViewById(R.id.lblTitle);
            TextView lblDescription = (TextView) view.findViewById(R.id.lblDescription);

            // The holiday check comes before all-day, so a holiday row gets the holiday marker
            // whatever its all-day flag.
            if ( calendarEvent.isHoliday() ) {
                lytTime.setBackgroundResource(R.drawable.bg_item_day_holiday);
                lblTime.setText(" ");
            } else if ( calendarEvent.isAllDay() ) {
                lytTime.setBackgroundResource(R.drawable.bg_item_day_time);
                lblTime.setText(" ");
            } else {
                lytTime.setBackgroundResource(R.drawable.bg_item_day_time);
                // Parses the full date with the pattern the calendar uses and shows only hour and
                // minute, where kk runs from 1 to 24.
                SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy/MM/dd kk:mm");
                SimpleDateFormat hourFormat = new SimpleDateFormat("kk:mm");
                Calendar when = Calendar.getInstance();
                try {
                    when.setTime(eventDateFormat.parse(calendarEvent.getDate()));
                    lblTime.setText(hourFormat.format(when.getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            lblTitle.setText(calendarEvent.getTitle());
            lblDescription.setText(calendarEvent.getDescription());

            return view;
        }

    }
}
