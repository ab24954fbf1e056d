package tormebex.wear.calendar;

import java.util.Vector;

/**
 * What the app's parts share: the entries of the day that ActivityDay shows, and the broadcast
 * that tells the calendar the phone's preferences were stored.
 */
public class EventStore {

    public static final String ACCOUNTS_UPDATED_ACTION = "tormebex.wear.calendar.ACCOUNTS_UPDATED";

    public static final Vector<CalendarEvent> events = new Vector<CalendarEvent>();
}
