package belmeria.dpp4.mithril;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Miscellaneous helper methods used across the application.
 */

public final class Utils {

	/**
	 * Tells whether an array contains a given String.
	 *
	 * @param  array An array with items
	 * @param  searchTerm String to search in the array
	 * @return True if there is an occurrence in array
	 */

	public static boolean containsString (String[] array, String searchTerm) {

		// A null searchTerm gives false; the array itself must not be null.
		if(searchTerm != null) {
			for(int i = 0; i < array.length; i++) {
				if(searchTerm.equals(array[i])) return true;
			}
		}
		return false;
	}

	/**
	 * Similar to String.split, except that it only works with a single char
	 *
	 * @param  og    The String to be splitted
	 * @param  split Just a character on which the split must be done (',', ';', etc.)
	 * @return Array containing the non-empty String splits
	 */
	public static String[] split (String og, char split) {

		int i = 0, k = 0;
		Vector parts = new Vector();
		for(i = 0; i < og.length(); i++) {
			if(og.charAt(i) == split) {
				// Empty pieces are dropped: split("a,,b,", ',') gives ["a", "b"].
				if(k < i) parts.addElement(og.substring(k, i));
				k = i + 1;
			}
		}

		// The text after the last separator is kept only when non-empty.
		if(k < og.length()) parts.addElement(og.substring(k, og.length())); // Add last element

		String[] result = new String[parts.size()];
		for(int r = 0; r < parts.size(); r++) result[r] = (String)parts.elementAt(r);
		return result;
	}

	/**
	 * Shift a date in YYYYMMDD format by a specified number of days
	 *
	 * @param date YYYYMMDD format string
	 * @param  daysIncrement Number of days to add to the date
	 * @return Same date with days increment in YYYYMMDD
	 */

	public static String shiftDate (String date, int daysIncrement) {

		// Requires at least 8 leading digits; characters after them are ignored.
		int year  = Integer.parseInt(date.substring(0,4));
		int month = Integer.parseInt(date.substring(4,6));
		int day   = Integer.parseInt(date.substring(6,8));
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		// Calendar months are zero-based.
		cal.set(Calendar.MONTH, month - 1);
		cal.set(Calendar.DATE, day);
		cal.set(Calendar.HOUR_OF_DAY, 12); // Noon, so a day shortened or lengthened by daylight saving stays on its date
		// The long literal keeps the product from overflowing int: 30 days is 2592000000 ms, above
		// the int limit.
		long millis = cal.getTime().getTime() + (86400000L * daysIncrement); // Milliseconds per day multiplied by number of days
		cal.setTime(new Date(millis));

		// Day and month are zero-padded to two digits; the year is used as returned.
		String ld = cal.get(Calendar.DATE) + "";
		if(ld.length() == 1) ld = "0" + ld;
		String lm = (cal.get(Calendar.MONTH) + 1) + ""; // Calendar months start at 0
		if(lm.length() == 1) lm = "0" + lm;
		return cal.get(Calendar.YEAR) + lm + ld;
	}

	/**
	 * Converts an hour in HH24:MI:SS into HH24MI
	 *
	 * @param hhmiss Source hour format
	 * @return Converted hour
	 */
	public static String compactTime (String hhmiss) {
		// Expects a separator at index 2: "14:05:30" gives "1405".
		return hhmiss.substring(0, 2) + hhmiss.substring(3, 5);
	}
}
