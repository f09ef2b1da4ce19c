package sun.servlet.http;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**************************************************************************
* A date in the HTTP (RFC 1123) form, e.g. "Sun, 06 Nov 1994 08:49:37 GMT",
* kept as its GMT fields.
***************************************************************************/

public class HttpDate {

    /**************************************************************************
    * Length of the RFC 1123 form.
    ***************************************************************************/

    public static final int DATELEN = 29;

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    private static final String days[] = {
	"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"
    };
    private static final String months[] = {
	"Jan", "Feb", "Mar", "Apr", "May", "Jun",
	"Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    };

    /**************************************************************************
    * GMT fields: mon counts from 0 (January), wday from 0 (Sunday).
    ***************************************************************************/

    public int sec, min, hour, mday, mon, year, wday;

    /**************************************************************************
    * Sets the fields from milliseconds since the epoch.
    ***************************************************************************/

    public void setTime(long time) {
	// Locale.US gives a Gregorian calendar, so YEAR is the Gregorian year whatever the default
	// locale.
	Calendar c = Calendar.getInstance(GMT, Locale.US);
	c.setTimeInMillis(time);
	sec = c.get(Calendar.SECOND);
	min = c.get(Calendar.MINUTE);
	hour = c.get(Calendar.HOUR_OF_DAY);
	mday = c.get(Calendar.DAY_OF_MONTH);
	mon = c.get(Calendar.MONTH);
	year = c.get(Calendar.YEAR);
	// DAY_OF_WEEK runs from 1 (SUNDAY) to 7. Subtracting SUNDAY gives 0 to 6 for indexing days,
	// e.g. Saturday is 7 - 1 = 6.
	wday = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    /**************************************************************************
    * Writes the RFC 1123 form into buf at off, at most len bytes, and
    * returns the number written.
    ***************************************************************************/

    public int getBytes(byte buf[], int off, int len) {
	// DATELEN is the 29 characters of, e.g., "Sun, 06 Nov 1994 08:49:37 GMT", which holds while
	// the year has four digits. A smaller len writes only that many leading characters. buf needs
	// room for off + len bytes.
	if (len > DATELEN)
	    len = DATELEN;
	// This String.getBytes overload copies the low byte of each of the first len characters.
	toString().getBytes(0, len, buf, off);
	return len;
    }

    public String toString() {
	// Day, hour, minute and second are padded to two digits; the year is printed as it is.
	return days[wday] + ", " + twoDigits(mday) + " " + months[mon] + " " + year + " " +
	    twoDigits(hour) + ":" + twoDigits(min) + ":" + twoDigits(sec) + " GMT";
    }

    private static String twoDigits(int n) {
	return (n < 10) ? "0" + n : String.valueOf(n);
    }

    /**************************************************************************
    * Parses the RFC 1123 form into milliseconds since the epoch.  Throws
    * IllegalArgumentException when the text is not in that form.
    ***************************************************************************/

    public static long parse(String s) {
	// A new SimpleDateFormat is made per call because instances are not thread-safe. Locale.US is
	// needed to match the English day and month names.
	SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
	format.setTimeZone(GMT);
	try {
	    return format.parse(s).getTime();
	} catch (ParseException e) {
	    throw new IllegalArgumentException("invalid date " + s);
	}
    }
}
