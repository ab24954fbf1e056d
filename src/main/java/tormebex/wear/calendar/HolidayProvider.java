package tormebex.wear.calendar;

import java.time.LocalDate;
import java.util.Locale;

import de.jollyday.Holiday;
import de.jollyday.HolidayManager;
import de.jollyday.ManagerParameters;

/**
 * A country's public holidays, from jollyday's data. Months are 1-based.
 */
public class HolidayProvider {

    private final HolidayManager manager;

    private HolidayProvider(HolidayManager manager) {
        this.manager = manager;
    }

    /**
     * Gives null for an empty or unknown two-letter country code.
     */
    public static HolidayProvider forCountry(String country) {
        if (country == null || !HolidayManager.getSupportedCalendarCodes().contains(country.toUpperCase(Locale.ROOT))) {
            return null;
        }
        return new HolidayProvider(HolidayManager.getInstance(ManagerParameters.create(country)));
    }

    public boolean isHoliday(int year, int month, int day) {
        return getHolidayName(year, month, day) != null;
    }

    /**
     * The holiday's name in the device's language, or null when the day is no public holiday.
     */
    public String getHolidayName(int year, int month, int day) {
        LocalDate date = LocalDate.of(year, month, day);
        for (Holiday holiday : manager.getHolidays(year)) {
            if (holiday.getDate().equals(date) && holiday.getType().isOfficialHoliday()) {
                return holiday.getDescription();
            }
        }
        return null;
    }
}
