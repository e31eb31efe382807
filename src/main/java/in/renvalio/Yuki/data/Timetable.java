/*
 * Holds one day of an anime schedule: a date string in yyyy-MM-dd form and an array of Anime,
 * which sort() reorders with the upcoming-episode comparator. Both weekday labels come from
 * parsing the date in getCalendar, so they depend on setDate having received a string that pattern
 * accepts. The Entity content-value conversions return null here.
 */
package in.renvalio.Yuki.data;

import android.content.ContentValues;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class Timetable extends Entity {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by every instance; it parses the date field in getCalendar.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Anime[] animes;
    private String date;

    /**
     * Items with an upcoming episode sort after the rest; a null item sorts with those without one.
     */
    private Comparator<Anime> animeComparator = new Comparator<Anime>() {

        @Override
        public int compare(Anime lhs, Anime rhs) {
            // Each side maps to 1 or 0, so the result is -1, 0 or 1. With lhs upcoming and rhs
            // not, 1 - 0 = 1 places lhs later.
            int l = lhs != null && lhs.isNewEpUpComming() ? 1 : 0;
            int r = rhs != null && rhs.isNewEpUpComming() ? 1 : 0;
            return l - r;
        }
    };

    @Override
    public ContentValues toContentValues() {
        return null;
    }

    @Override
    public ContentValues toUpdateContentValues() {
        return null;
    }

    public Anime[] getAnimes() {
        return animes;
    }

    public void setAnimes(Anime[] animes) {
        this.animes = animes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Get date description in Chinese format.
     * 
     * @return String like: '星期一'
     */
    public String getDateChineseDescription() {

        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so one of the seven cases below
        // matches each parsed day.
        int weekday = getCalendar().get(Calendar.DAY_OF_WEEK);

        String chineseDescription = null;

        switch (weekday) {
            case Calendar.SUNDAY:
                chineseDescription = "星期日";
                break;
            case Calendar.MONDAY:
                chineseDescription = "星期一";
                break;
            case Calendar.TUESDAY:
                chineseDescription = "星期二";
                break;
            case Calendar.WEDNESDAY:
                chineseDescription = "星期三";
                break;
            case Calendar.THURSDAY:
                chineseDescription = "星期四";
                break;
            case Calendar.FRIDAY:
                chineseDescription = "星期五";
                break;
            case Calendar.SATURDAY:
                chineseDescription = "星期六";
                break;
            default:
                break;
        }

        return chineseDescription;

    }

    /**
     * Starts from the current time and overwrites it with the parsed date. If parsing throws
     * ParseException, the stack trace is printed and the calendar still holds the current moment,
     * so the weekday labels then describe today.
     */
    protected Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = dateFormat.parse(getDate());

            calendar.setTime(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    /**
     * Get date description in Japanese format.
     * 
     * @return String like: '月'
     */
    public String getDataJapaneseDescription() {

        Integer weekday = getCalendar().get(Calendar.DAY_OF_WEEK);

        String[] desc = {
                "日", "月", "火", "水", "木", "金", "土"
        };

        // DAY_OF_WEEK is 1-based and starts at Sunday, so subtracting one gives the array index:
        // Monday is 2, giving desc[1], which is 月.
        return desc[weekday - 1];
    }

    /**
     * Arrays.sort on objects is stable, so items keep their existing relative order within each of
     * the two groups the comparator forms. A null array is left untouched.
     */
    public void sort() {
        if (animes != null) {
            Arrays.sort(animes, animeComparator);
        }
    }

}
