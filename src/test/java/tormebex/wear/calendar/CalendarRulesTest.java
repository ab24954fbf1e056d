/*
 * Checks the rules the jobs rest on: the order of weekday columns for each first-day setting,
 * replies and events that must be ignored, when events are requested and which accounts they name,
 * taps that must open nothing, which data items get stored, and the menu with no phone paired. The
 * phone is paired and the screens are closed around each test, as in the job tests.
 */
package tormebex.wear.calendar;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.PhoneNode;

import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRulesTest {

    private final PhoneNode phone = new PhoneNode("phone");
    private final Calendar today = Calendar.getInstance();

    @Before
    public void pairPhone() {
        phone.pair();
    }

    @After
    public void unpairPhone() {
        phone.unpair();
        Watch.closeAll();
    }

    @Test
    public void sundayMondayAndOtherFirstDaysPutEachDayUnderItsWeekday() throws Exception {
        // "1" is Calendar.SUNDAY and "2" is Calendar.MONDAY; each value gets a freshly launched
        // calendar after it is committed.
        for (String firstDayOfWeek : new String[] {"1", "2"}) {
            Watch.preferences().edit().putString("firstDayOfWeek", firstDayOfWeek).commit();
            Activity calendar = Watch.launch();
            Calendar shown = (Calendar) today.clone();
            // Twelve months in a row begin on each of the seven weekdays.
            for (int i = 0; i < 12; i++) {
                // The stored string parses straight to the Calendar day constant that assertMonth
                // expects.
                Watch.assertMonth(calendar, shown, Integer.parseInt(firstDayOfWeek));
                Watch.fling(calendar, 100, 300, 0, -200);
                shown.add(Calendar.MONTH, 1);
            }
        }
        // A first day that the calendar has no order for shows Sunday first.
        Watch.preferences().edit().putString("firstDayOfWeek", "6").commit();
        // "6" is Calendar.FRIDAY, which the calendar has no column order for.
        Watch.assertMonth(Watch.launch(), today, Calendar.SUNDAY);
    }

    @Test
    public void repliesAndEventsThatDoNotFitChangeNothing() throws Exception {
        Activity calendar = Watch.launch();
        int day = today.get(Calendar.DAY_OF_MONTH) % 28 + 1;
        // For example, today the 28th gives day 1 and kept 2. Both differ from today, and kept
        // always differs from day.
        int kept = day % 28 + 1;
        String date = Watch.date(today, day) + " 10:00";
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        String event = Watch.event(false, date, "Lunch", "Cafe");

        // A body that is not JSON, then one with events but no command field; both must be
        // ignored.
        phone.send("/get/events", "not json".getBytes());
        phone.send("/get/events", ("{\"events\": [" + event + "]}").getBytes());
        // An event with no title on day, and one on the same day number next month; only "Kept"
        // may mark a cell.
        phone.send("/get/events", Watch.reply(
                "{\"all_day\": false, \"date\": \"" + date + "\", \"description\": \"no title\"}",
                Watch.event(false, Watch.date(next, day) + " 10:00", "Next month", ""),
                Watch.event(false, Watch.date(today, kept) + " 10:00", "Kept", "")));
        // Waits for the only valid event. After that, day must still be normal, so neither the
        // untitled event nor the command-less "Lunch" reply marked it.
        Watch.settleUntil(() -> Watch.styled(calendar, kept, R.style.day_event));

        assertTrue(Watch.styled(calendar, kept, R.style.day_event));
        assertTrue(Watch.styled(calendar, day, R.style.day_normal));
    }

    @Test
    public void eventsAreAskedForOnlyWithAccountsAndAccountOverridesAccounts() throws Exception {
        Watch.launch();
        // With no accounts stored, nothing must reach the phone within a second.
        assertNull(phone.received.poll(1, SECONDS));

        Watch.preferences().edit().putString("accounts", "a@example.com\tb@example.com\t").putString("account", "solo@example.com").commit();
        Watch.launch();
        JSONObject body = new JSONObject(new String(phone.received.poll(5, SECONDS).getData()));
        // A single account wins over the list and is sent with a trailing tab, like a one-entry
        // list.
        assertEquals("solo@example.com\t", body.getString("accounts"));
    }

    @Test
    public void tapOnAnEmptyCellOrADayWithNothingOpensNothing() throws Exception {
        Activity calendar = Watch.launch();
        // A month ends by index 36 at the latest, so the last cell is always empty.
        Watch.cell(calendar, 41).performClick();
        // Today has no events, and no country is stored, so there is no holiday either; its cell
        // must open nothing.
        Watch.cell(calendar, Watch.indexOf(calendar, today.get(Calendar.DAY_OF_MONTH))).performClick();

        assertNull(shadowOf(calendar).getNextStartedActivity());
    }

    @Test
    public void dataItemsOnOtherPathsOrDeletedAreSkipped() {
        DataMap preferences = new DataMap();
        preferences.putString("country", "es");
        // The first item is on the preferences path but deleted; the second is changed but on
        // another path.
        Robolectric.buildService(ListenerServiceFromPhone.class).create().get().onDataChanged(new DataEventBuffer(Arrays.asList(
                new DataEvent(DataEvent.TYPE_DELETED, new DataItem(Uri.parse("wear://phone/preferences/data"), preferences)),
                new DataEvent(DataEvent.TYPE_CHANGED, new DataItem(Uri.parse("wear://phone/other"), preferences)))));

        assertFalse(Watch.preferences().contains("country"));
        // Neither is stored, and no update broadcast is sent.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void menuTapWithNoPhonePairedSendsNothing() {
        // Unpaired before the menu opens, so the tap finds no node; then no toast must appear.
        phone.unpair();
        Activity menu = Watch.open(ActivityMenu.class, new Intent(RuntimeEnvironment.getApplication(), ActivityMenu.class));
        ((ViewGroup) menu.findViewById(R.id.lstMenuOptions)).getChildAt(0).performClick();
        Watch.settle();

        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
