package tormebex.wear.calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as the watch and its user would: the launcher, flings, taps and time. */
final class Watch {

    private Watch() {}

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the activity that the manifest's launcher intent names. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return open(launcher, intent);
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        opened.add(controller);
        settle();
        return controller.get();
    }

    /** Closes what the test opened, so that no old screen listens to the next test's phone. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        opened.clear();
    }

    /** The user leaves the open screens for another app and comes back to them. */
    static void leaveAndComeBack() {
        for (ActivityController<?> controller : opened) controller.pause().stop().restart().resume();
        settle();
    }

    /** A fling from (x, y) by (dx, dy) pixels, then the time for its animations. */
    static void fling(Activity activity, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        settle();
    }

    /** Lets the main thread run what is due in the next half second, animations included. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main thread until done holds, while other threads post to it; at most 5 s. */
    static void settleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The month grid's cell at index (row * 7 + column); row 0 of the table holds the names. */
    static ViewGroup cell(Activity calendar, int index) {
        ViewGroup table = calendar.findViewById(R.id.tblCalendar);
        return (ViewGroup) ((ViewGroup) table.getChildAt(index / 7 + 1)).getChildAt(index % 7);
    }

    static TextView weekdayName(Activity calendar, int column) {
        ViewGroup table = calendar.findViewById(R.id.tblCalendar);
        return (TextView) ((ViewGroup) table.getChildAt(0)).getChildAt(column);
    }

    /** The index of the cell that shows day, or -1. */
    static int indexOf(Activity calendar, int day) {
        for (int i = 0; i < 42; i++) {
            if (label(calendar, i).getText().toString().equals(String.valueOf(day))) return i;
        }
        return -1;
    }

    static TextView label(Activity calendar, int index) {
        return cell(calendar, index).findViewById(R.id.lblDay);
    }

    /** Whether the cell of day shows the text style given. */
    static boolean styled(Activity calendar, int day, int style) {
        int color = calendar.obtainStyledAttributes(style, new int[] {android.R.attr.textColor}).getColor(0, 0);
        return label(calendar, indexOf(calendar, day)).getCurrentTextColor() == color;
    }

    /** "yyyy/MM/dd", the date part of an event, for day of the month of month. */
    static String date(Calendar month, int day) {
        return String.format("%1$tY/%1$tm/%2$02d", month, day);
    }

    /** The phone's answer to /get/events, with the given events as JSON objects. */
    static byte[] reply(String... events) {
        return ("{\"command\": \"/get/events\", \"events\": [" + String.join(",", events) + "]}").getBytes();
    }

    static String event(boolean allDay, String date, String title, String description) {
        return String.format("{\"all_day\": %b, \"date\": \"%s\", \"title\": \"%s\", \"description\": \"%s\"}",
                allDay, date, title, description);
    }

    /**
     * Asserts the header and the grid of the month of shown: weekday names from firstDay (a
     * Calendar day constant) on, and every day under its own weekday name.
     */
    static void assertMonth(Activity calendar, Calendar shown, int firstDay) {
        assertEquals(String.valueOf(shown.get(Calendar.YEAR)), text(calendar, R.id.lblYear));
        assertEquals(new DateFormatSymbols().getMonths()[shown.get(Calendar.MONTH)], text(calendar, R.id.lblMonth));
        String[] names = new DateFormatSymbols().getWeekdays();
        for (int column = 0; column < 7; column++) {
            assertEquals(names[(firstDay - 1 + column) % 7 + 1].substring(0, 3), weekdayName(calendar, column).getText().toString());
        }
        Calendar first = (Calendar) shown.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int start = (first.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
        for (int i = 0; i < 42; i++) {
            int day = i - start + 1;
            boolean inMonth = day >= 1 && day <= first.getActualMaximum(Calendar.DAY_OF_MONTH);
            assertEquals(inMonth ? String.valueOf(day) : "", label(calendar, i).getText().toString());
        }
    }
}
