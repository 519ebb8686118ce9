package org.obrarix.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.obrarix.rooms.instances.RoomInstance;

/**
 * Contains common/useful game side functions.
 */

public final class GameUtil
{
	/** Random number generator. */
	private static final Random random = new SecureRandom();
	
	/** Formats a date. */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyy");
	
	/** Formats a date with time. */
	private static final SimpleDateFormat DATETIME_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
	
	/** Used for serialization and parsing data. */
	public static final String DATA_DELIMITER = "/";

	/**
	 * Returns a random value element from an array of elements.
	 * @param elements The elements.
	 * @return A random value from one of the elements.
	 */
	public static <T> T getRandomElement(T[] elements)
	{
		// An empty array makes nextInt(0) throw IllegalArgumentException.
		return elements[random.nextInt(elements.length)];
	}
	
	/**
	 * Returns a random value element from a list of elements.
	 * @param elements The elements.
	 * @return A random value from one of the elements.
	 */
	public static <T> T getRandomElement(List<T> elements)
	{
		return elements.get(random.nextInt(elements.size()));
	}
	
	/**
	 * Generates a random int between a min and max value.
	 * @param min The lower-bound for the value.
	 * @param max The higher-bound for the value.
	 * @return A random int value between the lower and higher-bounds.
	 */
	public static int getRandomInt(int min, int max)
	{
		// Both bounds are inclusive, e.g. (3, 5) yields 3, 4 or 5. Requires max >= min.
		return min + random.nextInt((max - min) + 1);
	}
	
	/**
	 * Gets a random delta value between a min and max value.
	 * @param min The lower-bound for the delta value.
	 * @param max The higher-bound for the delta value.
	 * @return The random delta value.
	 */
	public static int getRandomDelta(int min, int max)
	{
		int delta = 0;
		
		// Draws again until the value is non-zero. If min and max are both 0, this never returns.
		while (delta == 0)
		{
			delta = GameUtil.getRandomInt(min, max);
		}
		
		return delta;
	}
	
	/**
	 * Formats a date in the following format: dd-MM-yyyy.
	 * @param millis The date's milliseconds.
	 * @return The formatted date.
	 */
	public static final String formatDate(long millis)
	{
		return formatDate(new Date(millis));
	}
	
	/**
	 * Formats a date in the following format: dd-MM-yyyy.
	 * @param date The date.
	 * @return The formatted date.
	 */
	public static final synchronized String formatDate(Date date)
	{
		// Synchronized because SimpleDateFormat is not thread-safe and the formatter is a shared
		// static.
		return DATE_FORMAT.format(date);
	}
	
	/**
	 * Gets the formatted date for todays date.
	 * @return Todays date.
	 */
	public static final String getCurrentDate()
	{
		return formatDate(new Date());
	}
	
	/**
	 * Formats a date+time in the following format: dd-MM-yyyy HH:mm:ss.
	 * @param millis The date's milliseconds.
	 * @return The formatted date+time string.
	 */
	public static final String formatDateTime(long millis)
	{
		return formatDateTime(new Date(millis));
	}
	
	/**
	 * Gets the formatted date for the current date/time.
	 * @return The current date/time.
	 */
	public static final String getCurrentDateTime()
	{
		return formatDateTime(new Date());
	}
	
	public static final synchronized String formatDateTime(Date date)
	{
		return DATETIME_FORMATTER.format(date);
	}
	
	/**
	 * Converts seconds to room pulses.
	 * @param seconds The seconds to convert.
	 * @return The converted room pulses.
	 */
	public static final int secondsToRoomPulses(int seconds)
	{
		// Converts to milliseconds before dividing so the result rounds down to whole pulses only
		// once.
		return (seconds * 1000) / RoomInstance.PULSE_INTERVAL;
	}
	
	/**
	 * Converts seconds to days.
	 * @param seconds The seconds to convert.
	 * @return The converted days.
	 */
	public static final int secondsToDays(int seconds)
	{
		// Partial days round up, e.g. 1 second and 86400 both give 1, 86401 gives 2, and 0 gives
		// 0.
		return (int) Math.ceil(seconds / 86400.0);
	}
	
	/**
	 * Counts the number of days between a given amount of milliseconds
	 * @param millis1 The first amount of millis.
	 * @param millis2 The second amount of millis.
	 * @return The number of days between both given milliseconds.
	 */
	public static final int daysBetween(long millis1, long millis2)
	{
		long diff = (millis2 - millis1);
		// The millisecond difference is truncated to whole seconds before day rounding. The result
		// is negative when millis2 is earlier than millis1.
		return secondsToDays((int) (diff / 1000));
	}
	
	/**
	 * Counts the number of days from a given amount of milliseconds and current time in millis.
	 * @param millis The amount of milliseconds.
	 * @return The number of days between the given milliseconds and now.
	 */
	public static final int daysSince(long millis)
	{
		return daysBetween(millis, System.currentTimeMillis());
	}
	
	public static final int parseInt(String s)
	{
		// Null, empty and non-numeric input all give 0, so a real 0 cannot be told apart from bad
		// input.
		if (s == null || s.isEmpty())
		{
			return 0;
		}
		
		try
		{
			return Integer.parseInt(s);
		}
		catch (Exception ex)
		{
			return 0;
		}
	}
}
