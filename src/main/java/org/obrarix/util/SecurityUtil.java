package org.obrarix.util;

/**
 * Cleans user input of the characters that the game protocol uses as
 * delimiters.
 */
public final class SecurityUtil
{
	/**
	 * Filters a string, line breaks included.
	 * @param str The string to filter.
	 * @return The filtered string.
	 */
	public static String filterStr(String str)
	{
		return filterStr(str, true);
	}
	
	/**
	 * Filters a string.
	 * @param str The string to filter.
	 * @param filterLineBreaks False to keep line breaks, for data that is separated by them.
	 * @return The filtered string.
	 */
	public static String filterStr(String str, boolean filterLineBreaks)
	{
		if (str == null)
		{
			return "";
		}
		
		str = str.replace((char)1, ' ').replace((char)2, ' ').replace((char)9, ' ');
		
		if (filterLineBreaks)
		{
			str = str.replace((char)10, ' ').replace((char)13, ' ');
		}
		
		return str;
	}
	
	public static String[] filterStrArray(String[] strs)
	{
		for (int x = 0; x < strs.length; x++)
		{
			strs[x] = filterStr(strs[x]);
		}
		
		return strs;
	}
	
	/**
	 * Checks a wall position in the form ":w=x,y l=x,y r" (side l or r).
	 * @param position The position sent by the client.
	 * @return The position rebuilt from its numbers, or null if it is invalid.
	 */
	public static String checkWallPosition(String position)
	{
		if (position == null)
		{
			return null;
		}
		
		String[] parts = position.trim().split(" ");
		
		if (parts.length != 3 || !parts[0].startsWith(":w=") || !parts[1].startsWith("l=")
				|| !(parts[2].equals("l") || parts[2].equals("r")))
		{
			return null;
		}
		
		String[] wall = parts[0].substring(3).split(",");
		String[] local = parts[1].substring(2).split(",");
		
		if (wall.length != 2 || local.length != 2)
		{
			return null;
		}
		
		try
		{
			return new StringBuilder(":w=").append(Integer.parseInt(wall[0])).append(',').append(Integer.parseInt(wall[1]))
					.append(" l=").append(Integer.parseInt(local[0])).append(',').append(Integer.parseInt(local[1]))
					.append(' ').append(parts[2]).toString();
		}
		catch (NumberFormatException ex)
		{
			return null;
		}
	}
}
