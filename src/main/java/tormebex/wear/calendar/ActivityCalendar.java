/*
 * Shows one month as a seven-column grid on the watch, marks today and holidays, and fills days
 * with events received from a connected node. After the stub layout inflates, buildCalendarGrid
 * creates 42 day cells once, and refreshCalendar relabels them whenever the year or month fields
 * change. refreshCalendar also sends an event request over the Wearable message API when accounts
 * is non-empty. Replies arrive in onMessageReceived, applyEvents attaches them to cells, and the
 * handler restyles those cells. Vertical flings animate and step the month; tapping a day copies
 * its entries into EventStore.events and opens ActivityDay.
 */
package tormebex.wear.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.wearable.view.WatchViewStub;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCalendar extends Activity
    implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener {

    /**
     * Used both as the message path and as the "command" value in the JSON that requestEvents
     * sends.
     */
    private final String eventsPath = "/get/events";
    private String account = "";
    /**
     * Tab-separated account list sent with each event request; while it is empty no request is
     * sent. loadPreferences replaces it with the single account when one is set.
     */
    private String accounts = "";
    /**
     * Taken once in onCreate; it supplies the first month shown and the date that gets the today
     * style.
     */
    private Calendar today;
    private RelativeLayout calendarView;
    private LinearLayout calendarContainer;
    private LinearLayout headerLayout;
    private TextView yearView;
    private TextView monthView;
    private GestureDetector gestureDetector;
    /**
     * The 42 grid cells in row order, six weeks of seven days; a cell whose day is 0 lies outside
     * the displayed month.
     */
    private Vector<CalendarEventReader> days;
    private TextView[] dayNameViews;
    /**
     * Displayed year and zero-based month (0 to 11); only the navigation methods step them.
     */
    private int year;
    private int month;
    /**
     * Animation that the next refreshCalendar plays; fling handling stores here the end half of
     * the slide whose start half it plays.
     */
    private int slideAnimationRes;
    /**
     * Resource id of the current month's header drawable, also passed to ActivityDay.
     */
    private int headerBackground;
    private HolidayProvider holidays;
    private String country;
    /**
     * Indexed by zero-based month, the same as the month field.
     */
    private String[] monthNames;
    /**
     * Sunday at index 0 through Saturday at index 6.
     */
    private String[] weekdayNames;
    private GoogleApiClient apiClient;
    private SharedPreferences preferences;
    private String firstDayOfWeek;

    GestureDetector.SimpleOnGestureListener gestureListener = new
            GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // The horizontal and vertical checks are independent, so a diagonal fling of
                    // more than 50 pixels on both axes opens the menu and changes the month at
                    // once.
                    if (  (e1.getX() - e2.getX()) > 50 ) { // Right to Left
                        openMenu();
                    } else if ( (e2.getX() - e1.getX()) > 50 ) { // Left to Right
                    }

                    // An upward fling plays up_start, whose end listener calls showNextMonth; the
                    // refresh then plays the up_end animation stored here. A downward fling does
                    // the same with the previous month.
                    if ( (e1.getY() - e2.getY()) > 50 ) { // Bottom to Top
                        // Stored before the start animation runs because refreshCalendar reads it
                        // only after the month has changed.
                        slideAnimationRes = R.anim.slide_note_up_end;
                        startSlideAnimation(R.anim.slide_note_up_start);
                    } else if (  (e2.getY() - e1.getY()) > 50 ) { // Top to Bottom
                        slideAnimationRes = R.anim.slide_note_down_end;
                        startSlideAnimation(R.anim.slide_note_down_start);
                    }

                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            };

    /**
     * Created while the activity is constructed, so handleMessage runs on the main looper and may
     * touch views; the message content is ignored and each message simply restyles every cell.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateDayStyles();
        }
    };

    View.OnClickListener dayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only cells inside the displayed month carry a label, so an empty label means a
            // padding cell and a number matches exactly one cell.
            String _dayLabel = ((TextView)v.findViewById(R.id.lblDay)).getText().toString().trim();
            if ( !_dayLabel.equals("") ) {
                int _day = Integer.parseInt(_dayLabel);
                for ( CalendarEventReader _dm : days )  {
                    if (_dm.getDay() == _day) {
                        // EventStore.events is the list ActivityDay displays, so it is cleared
                        // before each fill.
                        EventStore.events.clear();
                        // The holiday pseudo-event goes in first so it heads the day's list; the
                        // cell month is one-based, like the holiday lookup.
                        if ( _dm.isHoliday() ) {
                            String _holidayName = holidays.getHolidayName(_dm.getYear(), _dm.getMonth(), _dm.getDay());
                            CalendarEvent _holidayEvent = new CalendarEvent();
                            _holidayEvent.setHoliday(true);
                            _holidayEvent.setTitle( getString(R.string.activity_day_holiday));
                            _holidayEvent.setDescription(_holidayName);
                            EventStore.events.add( _holidayEvent );
                        }
                        if ( _dm.getEvents().size() > 0 ) {
                            EventStore.events.addAll( _dm.getEvents()  );
                        }
                        // A day with neither a holiday nor events opens nothing.
                        if ( EventStore.events.size() > 0 ) {
                            Intent _intent = new Intent(ActivityCalendar.this, ActivityDay.class);
                            _intent.putExtra("year", year);
                            // The month extra is the month name, not its number.
                            _intent.putExtra("month", monthNames[month]);
                            _intent.putExtra("day", _dm.getDay());
                            _intent.putExtra("header_background", headerBackground);
                            startActivity(_intent);
                            return;
                        }
                    }
                }
            }
        }
    };

    public void onConnectionSuspended(int i) {}

    /**
     * Messages are only received after connecting; onStop removes this listener.
     */
    public void onConnected(Bundle bundle) {
        Wearable.MessageApi.addListener(this.apiClient, this);
    }

    public void onConnectionFailed(ConnectionResult connectionResult) {}

    /**
     * Expects a JSON object whose "events" array holds objects with all_day, date, title and
     * description. If the top-level parse fails, the array stays empty and nothing is applied. An
     * element missing any of the four keys is skipped on its own while the rest are still applied.
     */
    public void onMessageReceived(MessageEvent messageEvent) {
        // Decodes the payload with the platform default charset.
        String data = new String(messageEvent.getData());
        Vector<CalendarEvent> events = new Vector<CalendarEvent>();
        JSONArray json_events = new JSONArray();
        try {
            JSONObject json_obj = new JSONObject(data);
            String command = json_obj.getString("command");
            json_events = json_obj.getJSONArray("events");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        for (int i=0; i < json_events.length(); i++) {
            try {
                JSONObject json_event = json_events.getJSONObject(i);
                boolean all_day = json_event.getBoolean("all_day");
                String date = json_event.getString("date");
                String title = json_event.getString("title");
                String description = json_event.getString("description");
                CalendarEvent event = new CalendarEvent();
                event.setAllDay(all_day);
                event.setDate(date);
                event.setTitle(title);
                event.setDescription(description);
                events.add(event);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (events.size() > 0) {
            applyEvents(events);
        }
    }

    /**
     * The event still reaches the views through super first; the value returned is the gesture
     * detector's result, not the views'.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me){
        super.dispatchTouchEvent(me);
        return this.gestureDetector.onTouchEvent(me);
    }

    /**
     * A new client is built on every onStart; onConnected then adds the message listener.
     */
    private void connectClient() {
        (this.apiClient =
                new GoogleApiClient.Builder(this)
                        .addApi(Wearable.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build()).connect();
    }

    /**
     * Dates must match yyyy/MM/dd kk:mm, where kk is the hour from 1 to 24. Events outside the
     * displayed year and month are dropped. Each remaining event goes to the first cell whose day
     * number matches.
     */
    private void applyEvents(Vector<CalendarEvent> events) {
        SimpleDateFormat eventDateFormat = new SimpleDateFormat("yyyy/MM/dd kk:mm");
        for (CalendarEvent event : events) {
            Calendar when = Calendar.getInstance();
            try {
                when.setTime(eventDateFormat.parse(event.getDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Calendar.MONTH is zero-based like the month field, so the two compare directly.
            if (when.get(Calendar.YEAR) == year && when.get(Calendar.MONTH) == month) {
                for (CalendarEventReader _dm : days) {
                    if (when.get(Calendar.DAY_OF_MONTH) == _dm.getDay()) {
                        _dm.addEvent(event);
                        break;
                    }
                }
            }
        }

        // Restyling goes through the handler so that updateDayStyles runs on the handler's looper,
        // not on the calling thread.
        new Thread(){
            public void run() {
                handler.sendMessage(handler.obtainMessage());
                yield();
            }
        }.start();
    }

    /**
     * Sends one message to every connected node on its own thread, because each await blocks until
     * its result arrives.
     */
    class MessageSender extends Thread {
        String path;
        String body;

        MessageSender(String p, String b) {
            path = p;
            body = b;
        }

        public void run() {
            NodeApi.GetConnectedNodesResult connectedNodes;
            connectedNodes = Wearable.NodeApi.getConnectedNodes(apiClient).await();
            for(Node node : connectedNodes.getNodes()) {
                MessageApi.SendMessageResult msg;
                // The body is encoded with the platform default charset.
                msg = Wearable.MessageApi.sendMessage(apiClient, node.getId(), path, body.getBytes()).await();
                if (msg.getStatus().isSuccess()) {
                    Log.v("myTag", "Message: {" + body + "} sent to: " + node.getDisplayName());
                } else {
                    Log.v("myTag", "ERROR: failed to send Message");
                }
            }
        }
    }

    /**
     * Order matters here. Preferences load before refreshCalendar reads firstDayOfWeek, country
     * and accounts. today, month and year are set before the layout callback draws the grid.
     */
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadPreferences();

        DateFormatSymbols date_symbols = new DateFormatSymbols();
        monthNames = date_symbols.getMonths();
        String[] weekdays = date_symbols.getWeekdays();
        this.weekdayNames = new String[7];
        // getWeekdays is indexed from Calendar.SUNDAY (1) to SATURDAY (7) with slot 0 unused, so
        // shifting by one puts Sunday at 0.
        for (int i = 0; i < 7; i++) {
            weekdayNames[i] = weekdays[i+1];
        }

        this.today = Calendar.getInstance();
        this.month = today.get(Calendar.MONTH);
        this.year = today.get(Calendar.YEAR);

        WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
        stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
            @Override
            public void onLayoutInflated(WatchViewStub stub) {
                // The grid is built only once the stub has inflated, because the container view
                // comes from the inflated layout.
                calendarContainer = (LinearLayout) findViewById(R.id.lytCalendarContainer);
                // gesture detection
                gestureDetector = new GestureDetector(gestureListener);

                // build calendar grid
                buildCalendarGrid();
                // The first draw plays the down_end animation, whose listener takes no navigation
                // step.
                slideAnimationRes = R.anim.slide_note_down_end;
                refreshCalendar();
            }
        });

        // Registered for EventStore.ACCOUNTS_UPDATED_ACTION until onDestroy, so the receiver stays
        // active while the activity is stopped. Each broadcast reloads preferences and redraws the
        // same month.
        registerReceiver(accountsUpdatedReceiver, new IntentFilter(EventStore.ACCOUNTS_UPDATED_ACTION));
    }
        /**
         * Reloads the preferences and redraws the month already shown.
         */
        BroadcastReceiver accountsUpdatedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadPreferences();
                refreshCalendar();
            }
        };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(accountsUpdatedReceiver);
    }

    protected void onRestart()
    {
        super.onRestart();
    }

    protected void onStart()
    {
        super.onStart();
        // Pairs with the disconnect in onStop, so every start gets a fresh connection.
        connectClient();
    }

    protected void onStop()
    {
        // Teardown runs only when a client exists and is connected.
        if ((this.apiClient != null) && (this.apiClient.isConnected())) {
            // Undoes what connectClient and onConnected registered before disconnecting.
            this.apiClient.unregisterConnectionCallbacks(this);
            Wearable.MessageApi.removeListener(this.apiClient, this);
            this.apiClient.disconnect();
        }
        super.onStop();
    }

    /**
     * Builds a header row of seven name views and six rows of seven inflated day cells, each
     * paired with a CalendarEventReader created with zeros. 42 cells always suffice: day 1 sits at
     * index 0 to 6 and a month has at most 31 days, so the last index is at most 36.
     */
    private void buildCalendarGrid(){
        days = new Vector<CalendarEventReader>();
        dayNameViews = new TextView[7];
        LayoutInflater _li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching to the container, then added explicitly below.
        calendarView = (RelativeLayout)_li.inflate(R.layout.lyt_calendar, calendarContainer, false ).findViewById(R.id.lytCalendar);
        // container
        calendarContainer.addView(calendarView);
        // header
        headerLayout = (LinearLayout) calendarView.findViewById(R.id.lytHeader);
        yearView = (TextView)calendarView.findViewById(R.id.lblYear);
        monthView = (TextView)calendarView.findViewById(R.id.lblMonth);
        TableLayout _tl = (TableLayout)calendarView.findViewById(R.id.tblCalendar);
        yearView.setIncludeFontPadding(false);
        monthView.setIncludeFontPadding(false);

        TableRow.LayoutParams _lyt_matchwrap = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        TableRow.LayoutParams _lyt_matchmatch = new TableRow.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);

        // create the calendar table
        // days titles
        TableRow _containerRow = new TableRow(this);
        _containerRow.setLayoutParams(_lyt_matchwrap);
        for(int i = 0; i<7; i++){
            TextView _tv = new TextView(this);
            _tv.setLayoutParams(_lyt_matchmatch);
            _tv.setTextAppearance(this, R.style.day_name);
            _tv.setGravity(Gravity.CENTER);
            dayNameViews[i] = _tv;
            _containerRow.addView(_tv, _lyt_matchmatch);
        }
        _tl.addView(_containerRow, _lyt_matchwrap);

        // days grid
        for(int i = 0; i<6; i++){
            _containerRow = new TableRow(this);
            _containerRow.setLayoutParams(_lyt_matchwrap);
            for(int j = 0; j<7; j++){
                RelativeLayout _relativeDayLayout = (RelativeLayout)_li.inflate(R.layout.lyt_day, _containerRow, false );
                _relativeDayLayout.setLayoutParams(_lyt_matchmatch);
                _relativeDayLayout.setGravity(Gravity.CENTER);
                // All cells share one listener, which identifies the day from the cell's label
                // text.
                _relativeDayLayout.setOnClickListener(dayClickListener);
                _containerRow.addView(_relativeDayLayout, _lyt_matchmatch);
                CalendarEventReader _dm = new CalendarEventReader(0, 0, 0);
                _dm.setLayout(_relativeDayLayout);
                days.add(_dm);
            }
            _tl.addView(_containerRow, _lyt_matchwrap);
        }
        _tl.setStretchAllColumns(true);
    }

    /**
     * Relabels the fixed grid for the year and month fields. weekday is shifted so that 1 means
     * the chosen first column; day 1 then sits at index weekday - 1 and day n at index weekday - 2
     * + n. It finishes by restyling, animating and requesting events.
     */
    private void refreshCalendar(){
        TypedArray monthsHeaders = this.getResources().obtainTypedArray(R.array.calendar_headers);
        String _weekdayNames[] = new String[7];
        // 1 puts Sunday first, 2 Monday and 7 Saturday, and any other value Sunday; the default is
        // "7". The value must parse as an integer.
        int fday = Integer.parseInt(firstDayOfWeek);
        // get first day of month
        int weekday = 0;
        int monthDays = 0;
        Calendar _calendar = Calendar.getInstance(Locale.US);
        // java.util.Date counts years from 1900
        Date _date = new Date(this.year - 1900, this.month, 1);
        _calendar.setTime(_date);
        // DAY_OF_WEEK still returns 1 for Sunday through 7 for Saturday; setting the first day of
        // the week does not change it.
        _calendar.setFirstDayOfWeek(Calendar.SUNDAY);
            weekday = _calendar.get(Calendar.DAY_OF_WEEK);
            // Number of days in the month, for example 29 for a leap February.
            monthDays = _calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // get day names and offset day base
        if(fday == Calendar.SUNDAY) {
            _weekdayNames[0] = weekdayNames[0];
            _weekdayNames[1] = weekdayNames[1];
            _weekdayNames[2] = weekdayNames[2];
            _weekdayNames[3] = weekdayNames[3];
            _weekdayNames[4] = weekdayNames[4];
            _weekdayNames[5] = weekdayNames[5];
            _weekdayNames[6] = weekdayNames[6];
        } else if (fday == Calendar.MONDAY) {
            _weekdayNames[0] = weekdayNames[1];
            _weekdayNames[1] = weekdayNames[2];
            _weekdayNames[2] = weekdayNames[3];
            _weekdayNames[3] = weekdayNames[4];
            _weekdayNames[4] = weekdayNames[5];
            _weekdayNames[5] = weekdayNames[6];
            _weekdayNames[6] = weekdayNames[0];
            // Monday first: Monday (2) becomes 1, the first column, and Sunday (1) becomes 0,
            // which wraps to 7, the last column.
            weekday = weekday - 1;
            if (weekday < 1) weekday = weekday + 7;

        } else if (fday == Calendar.SATURDAY) {
            _weekdayNames[0] = weekdayNames[6];
            _weekdayNames[1] = weekdayNames[0];
            _weekdayNames[2] = weekdayNames[1];
            _weekdayNames[3] = weekdayNames[2];
            _weekdayNames[4] = weekdayNames[3];
            _weekdayNames[5] = weekdayNames[4];
            _weekdayNames[6] = weekdayNames[5];
            // Saturday first: Saturday (7) becomes 1, Sunday (1) becomes 2 and Friday (6) becomes
            // 7.
            weekday = weekday % 7 + 1;
        } else {
            // Any other value keeps Sunday order and leaves weekday unshifted.
            _weekdayNames = weekdayNames;
        }
        // Code below allows a null provider: isHoliday is only called when it is non-null, so
        // cells are marked as holidays only then.
        holidays = HolidayProvider.forCountry(country);

        // calendar_headers is indexed by zero-based month; 0 is returned if an entry has no
        // resource. The array is recycled right after this single read.
        headerBackground = monthsHeaders.getResourceId(this.month, 0);
        monthsHeaders.recycle();
        headerLayout.setBackgroundResource(headerBackground);
        yearView.setText("" + this.year);
        monthView.setText(monthNames[this.month]);
        for(int i = 0; i < 7; i++){
            String _wd = _weekdayNames[i];
            // Uses the first three characters of each name; a name shorter than three characters
            // would make substring throw.
            dayNameViews[i].setText(_wd.substring(0, 3));
        }

        // reset days
        for(CalendarEventReader _dm : days){
            // Every cell is cleared first so the padding cells keep no label or style from the
            // month shown before.
            _dm.reset();
            RelativeLayout _relativeDayLayout = _dm.getLayout();
            TextView _tv = (TextView)_relativeDayLayout.findViewById(R.id.lblDay);
            _tv.setText("");
            _tv.setTextAppearance(this, R.style.day_normal );
            _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_normal);
        }

        // apply day values
        int day = 1;
        // The loop covers exactly monthDays cells starting at the first-day index computed above.
        for(int i = weekday -1; i < (weekday -1) + monthDays; i++) {
            CalendarEventReader _dm = days.get(i);
            _dm.setDay(day);
            // The cell month is one-based, so the today check subtracts one and holiday lookups
            // receive the one-based month.
            _dm.setMonth(this.month + 1);
            _dm.setYear(this.year);
            if(today.get(Calendar.YEAR) == _dm.getYear()
                    && today.get(Calendar.MONTH) == _dm.getMonth() - 1
                    && today.get(Calendar.DAY_OF_MONTH) == _dm.getDay()){
                _dm.setToday(true);
            }
            if ( holidays != null && holidays.isHoliday( _dm.getYear(), _dm.getMonth(), _dm.getDay() ) ) {
                _dm.setHoliday( true );
            }
            day++;
        }

        // Plain days keep the normal style set by the reset loop.
        updateDayStyles();

        // animation
        startSlideAnimation(slideAnimationRes);
        // Events are requested on every refresh, including each month change, whenever accounts is
        // non-empty.
        if ( !accounts.equals("") ) requestEvents();
    }

    /**
     * Restyles only the cells inside the month. The first matching branch wins, in order from
     * today with holiday and event down to plain today. Called again after events arrive, without
     * a reset, so the styles take in the newly attached events.
     */
    private void updateDayStyles(){
        for(CalendarEventReader _dm : days){
            if(_dm.getDay() != 0){
                RelativeLayout _relativeDayLayout = _dm.getLayout();
                TextView _tv = (TextView)_relativeDayLayout.findViewById(R.id.lblDay);
                _tv.setText("" + _dm.getDay());

                if ( _dm.isToday() && _dm.isHoliday() && _dm.getEvents().size() > 0 ) {
                    _tv.setTextAppearance(this, R.style.day_today_holiday_event );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_today_holiday_event );
                } else if ( _dm.isToday() && _dm.isHoliday() ) {
                    _tv.setTextAppearance(this, R.style.day_today_holiday );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_today_holiday);
                } else if ( _dm.isToday() && _dm.getEvents().size() > 0 ) {
                    _tv.setTextAppearance(this, R.style.day_today_event );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_today_event );
                } else if ( _dm.isHoliday() && _dm.getEvents().size() > 0 ) {
                    _tv.setTextAppearance(this, R.style.day_holiday_event );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_holiday_event );
                } else if ( _dm.isHoliday() ) {
                    _tv.setTextAppearance(this, R.style.day_holiday );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_holiday );
                } else if ( _dm.getEvents().size() > 0 ) {
                    _tv.setTextAppearance(this, R.style.day_event );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_event );
                } else if ( _dm.isToday() ) {
                    _tv.setTextAppearance(this, R.style.day_today );
                    _relativeDayLayout.setBackgroundResource(R.drawable.bg_day_today );
                }
            }
        }
    }

    /**
     * Sends the path, the accounts and the first day of the displayed month as year/MM/01. For
     * example, zero-based month 2 gives "/03/01" after the year and month 10 gives "/11/01".
     */
    private void requestEvents() {
        JSONObject request = new JSONObject();
        String startingDate;
        startingDate = year + "/";
        if ( (month + 1) < 10 ) {
            startingDate += "0" + (month + 1);
        } else {
            startingDate += month + 1;
        }
        startingDate += "/01";
        try {
            request.put("command", eventsPath);
            request.put("accounts", accounts);
            request.put("date", startingDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new MessageSender(eventsPath, request.toString()).start();
    }

    /**
     * An unset firstDayOfWeek defaults to "7", which puts Saturday first.
     */
    private void loadPreferences() {
        account = preferences.getString("account", "");
        accounts = preferences.getString("accounts", "");
        country = preferences.getString("country", "");
        firstDayOfWeek = preferences.getString("firstDayOfWeek", "7");
        // A non-empty single account replaces the stored list with that account followed by a tab.
        if ( !account.equals( "" ) ) accounts = account + "\t";
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Animation
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void startSlideAnimation(int animResource){
        // Plays the animation on the whole container. Only the two start halves act when they end:
        // down_start steps back a month and up_start steps forward. The refresh they trigger plays
        // the matching end half, whose listener does nothing, so the chain stops there.
        Animation _animation = AnimationUtils.loadAnimation(this,animResource);
        _animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (animResource == R.anim.slide_note_down_start ||
                        animResource == R.anim.slide_note_up_start) {
                    if (animResource == R.anim.slide_note_down_start ) {
                        showPreviousMonth();
                    } else if (animResource == R.anim.slide_note_up_start) {
                        showNextMonth();
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {}

            public void onAnimationStart(Animation animation) {}
        });
        calendarContainer.startAnimation(_animation);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //Navigation
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void showPreviousMonth(){
        // Steps back from January (0) to December (11) of the previous year.
        this.month--;
        if (this.month < 0) {
            this.month = 11;
            this.year--;
        }
        refreshCalendar();
    }

    private void showNextMonth(){
        // Steps forward from December (11) to January (0) of the next year.
        this.month++;
        if (this.month > 11) {
            this.month = 0;
            this.year++;
        }
        refreshCalendar();
    }

    /**
     * Reached by a right-to-left fling.
     */
    private void openMenu(){
        startActivity(new Intent(this, ActivityMenu.class));
    }

}
