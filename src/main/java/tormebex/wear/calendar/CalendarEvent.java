package tormebex.wear.calendar;

/**
 * One entry of a day: an event sent by the phone, dated "yyyy/MM/dd kk:mm", or a holiday.
 */
public class CalendarEvent {

    private String title;
    private String description;
    private String date;
    private boolean allDay;
    private boolean holiday;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }

    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }

    public boolean isHoliday() { return holiday; }
    public void setHoliday(boolean holiday) { this.holiday = holiday; }
}
