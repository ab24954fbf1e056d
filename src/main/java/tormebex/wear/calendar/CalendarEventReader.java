package tormebex.wear.calendar;

import android.widget.RelativeLayout;

import java.util.Vector;

/**
 * One cell of the month grid: its date (month 1-based; day 0 marks an empty cell), whether it is
 * today or a holiday, its layout, and the events of that day.
 */
public class CalendarEventReader {

    private int day;
    private int month;
    private int year;
    private boolean today;
    private boolean holiday;
    private RelativeLayout layout;
    private Vector<CalendarEvent> events = new Vector<CalendarEvent>();

    public CalendarEventReader(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }

    /**
     * Empties the cell for a new month; the layout stays.
     */
    public void reset() {
        day = 0;
        month = 0;
        year = 0;
        today = false;
        holiday = false;
        events.clear();
    }

    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }

    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }

    public boolean isToday() { return today; }
    public void setToday(boolean today) { this.today = today; }

    public boolean isHoliday() { return holiday; }
    public void setHoliday(boolean holiday) { this.holiday = holiday; }

    public RelativeLayout getLayout() { return layout; }
    public void setLayout(RelativeLayout layout) { this.layout = layout; }

    public Vector<CalendarEvent> getEvents() { return events; }
    public void addEvent(CalendarEvent event) { events.add(event); }
}
