/*
 * Drives each job of the app end to end in Robolectric through the Watch helper: launching the
 * month view, flinging between months, marking holidays and phone events, opening the day view and
 * the menu, and taking preferences and start messages from the phone. Before each test a fake
 * phone node is paired, and after it the node is unpaired and every activity the test opened is
 * destroyed. What the app sends to the phone is read from phone.received with a timeout. Replies
 * go back through phone.send, and the test then runs the main looper until a day cell changes
 * style.
 */
package tormebex.wear.calendar;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PhoneNode;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** One test for each job of the app, as its user and the phone drive it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest {

    /**
     * Fake paired node; its received queue collects the MessageEvents the app sends, and send
     * delivers a reply on a path.
     */
    private final PhoneNode phone = new PhoneNode("phone");
    /**
     * Read once when the test object is built; the expected month, year and today's cell all come
     * from this one value.
     */
    private final Calendar today = Calendar.getInstance();
    /** A day of this month that is not today. */
    private final int otherDay = today.get(Calendar.DAY_OF_MONTH) % 28 + 1;
    /**
     * For example, today the 28th gives otherDay 28 % 28 + 1 = 1, and the 31st gives 31 % 28 + 1 =
     * 4. The result always lies in 1..28, so the day exists in every month; otherDate is its
     * "yyyy/MM/dd" form in the current month.
     */
    private final String otherDate = Watch.date(today, otherDay);

    @Before
    public void pairPhone() {
        // Paired before any launch, so the app finds a node when it first asks for events.
        phone.pair();
    }

    @After
    public void unpairPhone() {
        phone.unpair();
        // Unpairs first, then destroys the screens, so a paused screen cannot reach the phone of
        // the next test.
        Watch.closeAll();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int headerOf(Activity activity, int month) {
        // Header drawable id for a 0-based Calendar month, taken from the calendar_headers typed
        // array; 0 if that index has no resource.
        return activity.getResources().obtainTypedArray(R.array.calendar_headers).getResourceId(month, 0);
    }

    @Test
    public void monthViewShowsThisMonthWithEachDayUnderItsWeekday() throws Exception {
        Activity calendar = Watch.launch();

        assertTrue(calendar instanceof ActivityCalendar);
        // No firstDayOfWeek is stored here, so the first column is expected to be Saturday.
        Watch.assertMonth(calendar, today, Calendar.SATURDAY);
        // The header background must come from the drawable of the current month, not just any
        // image.
        assertEquals(headerOf(calendar, today.get(Calendar.MONTH)),
                shadowOf(calendar.findViewById(R.id.lytHeader).getBackground()).getCreatedFromResId());
        assertTrue(Watch.styled(calendar, today.get(Calendar.DAY_OF_MONTH), R.style.day_today));
    }

    @Test
    public void verticalFlingsChangeTheMonthAcrossTheYear() throws Exception {
        Activity calendar = Watch.launch();
        Calendar shown = (Calendar) today.clone();
        for (int i = 0; i < 12; i++) {
            // An upward fling (dy -200 from y 300) moves one month ahead; twelve of them cross a
            // year end, and assertMonth also checks the year label.
            Watch.fling(calendar, 100, 300, 0, -200);
            shown.add(Calendar.MONTH, 1);
            Watch.assertMonth(calendar, shown, Calendar.SATURDAY);
        }
        for (int i = 0; i < 12; i++) {
            // A downward fling from y 100 moves back, so after 24 flings the month shown is the
            // current one again.
            Watch.fling(calendar, 100, 100, 0, 200);
            shown.add(Calendar.MONTH, -1);
            Watch.assertMonth(calendar, shown, Calendar.SATURDAY);
        }
    }

    @Test
    public void holidayOfTheCountryIsMarkedAndOpensTheDayView() throws Exception {
        // Stored before launch so that the calendar reads the country when it builds its holidays.
        Watch.preferences().edit().putString("country", "es").commit();
        Activity calendar = Watch.launch();
        // The next October, never this month, so that 12 October is not today.
        int flings = (Calendar.OCTOBER - today.get(Calendar.MONTH) + 11) % 12 + 1;
        // For example, in March (month 2) the count is (9 - 2 + 11) % 12 + 1 = 7 flings; in
        // October itself it is (0 + 11) % 12 + 1 = 12, a full year on.
        for (int i = 0; i < flings; i++) Watch.fling(calendar, 100, 300, 0, -200);

        assertTrue(Watch.styled(calendar, 12, R.style.day_holiday));
        // The 13th is the control: it is an ordinary day in a month that is not the current one.
        assertTrue(Watch.styled(calendar, 13, R.style.day_normal));
        Watch.cell(calendar, Watch.indexOf(calendar, 12)).performClick();
        // The tap must start ActivityDay; the intent it started is opened as a real activity so
        // that its list can be read.
        Activity day = Watch.open(ActivityDay.class, shadowOf(calendar).getNextStartedActivity());
        View first = ((ViewGroup) day.findViewById(R.id.lstEvents)).getChildAt(0);
        // A holiday is listed as a row titled "Holiday", with the holiday's name as its
        // description.
        assertEquals("Holiday", text(first, R.id.lblTitle));
        assertEquals("National Day", text(first, R.id.lblDescription));
    }

    @Test
    public void eventsFromThePhoneMarkTheirDays() throws Exception {
        // Accounts are stored as a tab-terminated list; the app asks the phone for events only
        // when this is set.
        Watch.preferences().edit().putString("accounts", "me@example.com\t").commit();
        Activity calendar = Watch.launch();

        MessageEvent request = phone.received.poll(5, SECONDS);
        assertEquals("/get/events", request.getPath());
        JSONObject body = new JSONObject(new String(request.getData()));
        assertEquals("/get/events", body.getString("command"));
        assertEquals("me@example.com\t", body.getString("accounts"));
        // The request names the first day of the month shown, in "yyyy/MM/dd" form.
        assertEquals(Watch.date(today, 1), body.getString("date"));

        // The reply comes on the request's path, with event dates in "yyyy/MM/dd kk:mm" form.
        phone.send("/get/events", Watch.reply(Watch.event(false, otherDate + " 09:30", "Dentist", "Main street")));
        // The reply is handled off the main thread, so the looper is run repeatedly until the cell
        // takes the event style.
        Watch.settleUntil(() -> Watch.styled(calendar, otherDay, R.style.day_event));
        assertTrue(Watch.styled(calendar, otherDay, R.style.day_event));
    }

    @Test
    public void dayViewListsTheDaysEvents() throws Exception {
        Activity calendar = Watch.launch();
        // Back on the calendar, a reply is still applied once.
        Watch.leaveAndComeBack();
        // One timed event and one all-day event on the same day.
        phone.send("/get/events", Watch.reply(Watch.event(false, otherDate + " 09:30", "Dentist", "Main street"),
                Watch.event(true, otherDate + " 00:00", "Trip", "To the coast")));
        Watch.settleUntil(() -> Watch.styled(calendar, otherDay, R.style.day_event));
        Watch.cell(calendar, Watch.indexOf(calendar, otherDay)).performClick();
        Activity day = Watch.open(ActivityDay.class, shadowOf(calendar).getNextStartedActivity());

        assertEquals(String.valueOf(today.get(Calendar.YEAR)), Watch.text(day, R.id.lblYear));
        assertEquals(new DateFormatSymbols().getMonths()[today.get(Calendar.MONTH)], Watch.text(day, R.id.lblMonth));
        assertEquals(String.valueOf(otherDay), Watch.text(day, R.id.lblDay));
        assertEquals(headerOf(day, today.get(Calendar.MONTH)),
                shadowOf(day.findViewById(R.id.lytHeader).getBackground()).getCreatedFromResId());
        ListView rows = day.findViewById(R.id.lstEvents);
        // Both events are listed, in the order the phone sent them.
        assertEquals(2, rows.getCount());
        assertEquals("09:30", text(rows.getChildAt(0), R.id.lblTime));
        assertEquals("Dentist", text(rows.getChildAt(0), R.id.lblTitle));
        assertEquals("Main street", text(rows.getChildAt(0), R.id.lblDescription));
        // An all-day event shows a single space where the time would be.
        assertEquals(" ", text(rows.getChildAt(1), R.id.lblTime));
        assertEquals("Trip", text(rows.getChildAt(1), R.id.lblTitle));
    }

    @Test
    public void menuOpensPreferencesAndCreditsOnThePhone() throws Exception {
        Activity calendar = Watch.launch();
        // A right-to-left fling (dx -200 from x 300) opens the menu rather than changing the
        // month.
        Watch.fling(calendar, 300, 100, -200, 0);
        Activity menu = Watch.open(ActivityMenu.class, shadowOf(calendar).getNextStartedActivity());
        Watch.leaveAndComeBack();
        ViewGroup rows = menu.findViewById(R.id.lstMenuOptions);
        assertEquals("Preferences", text(rows.getChildAt(0), R.id.lblTitle));
        assertEquals("Credits", text(rows.getChildAt(1), R.id.lblTitle));

        // The first row asks the phone to open its preferences; the toast only appears after the
        // looper runs.
        rows.getChildAt(0).performClick();
        assertEquals("/start/activity/preferences", phone.received.poll(5, SECONDS).getPath());
        Watch.settle();
        assertEquals(menu.getString(R.string.activity_menu_msg_check_phone), ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).performClick();
        assertEquals("/start/activity/credits", phone.received.poll(5, SECONDS).getPath());
        Watch.closeAll();
        // Destroying the menu must disconnect its client.
        assertFalse(((ActivityMenu) menu).apiClient.isConnected());
    }

    @Test
    public void preferencesFromThePhoneAreStoredAndRedrawTheCalendar() throws Exception {
        Activity calendar = Watch.launch();
        DataMap preferences = new DataMap();
        preferences.putString("accounts", "me@example.com\t");
        preferences.putString("country", "es");
        preferences.putString("firstDayOfWeek", "2");

        // Delivers a changed data item on the preferences path directly to the listener service,
        // as the phone would.
        Robolectric.buildService(ListenerServiceFromPhone.class).create().get().onDataChanged(new DataEventBuffer(
                Collections.singletonList(new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(Uri.parse("wear://phone/preferences/data"), preferences)))));
        assertEquals("me@example.com\t", Watch.preferences().getString("accounts", null));
        assertEquals("es", Watch.preferences().getString("country", null));
        // Lets the broadcast sent after storing reach the open calendar and redraw it.
        Watch.settle();

        // A firstDayOfWeek of "2" (Calendar.MONDAY) now puts Monday first, and the accounts just
        // stored make the calendar ask for events again.
        Watch.assertMonth(calendar, today, Calendar.MONDAY);
        assertEquals("/get/events", phone.received.poll(5, SECONDS).getPath());
    }

    @Test
    public void startMessageFromThePhoneOpensTheCalendarInANewTask() {
        ListenerServiceFromPhone service = Robolectric.buildService(ListenerServiceFromPhone.class).create().get();
        // The start message carries no data.
        service.onMessageReceived(new MessageEvent("/start/activity/calendar", null));

        Intent started = shadowOf(service).getNextStartedActivity();
        assertEquals(ActivityCalendar.class.getName(), started.getComponent().getClassName());
        // The activity is started from a service, so the intent must carry FLAG_ACTIVITY_NEW_TASK;
        // the source extra names the phone.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("phone", started.getStringExtra("source"));
    }
}
