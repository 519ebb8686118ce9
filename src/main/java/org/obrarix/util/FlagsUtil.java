package org.obrarix.util;

/**
 * A helper class for working with bit flags.
 */

public final class FlagsUtil
{
	/**
	 * Checks if a single bit flag is successfully set within a set of bit flags.
	 * @param flags The set of flags.
	 * @param flag The flag to check.
	 * @return A value indicating whether or not the input flag was successfully set.
	 */
	public static final boolean isSet(byte flags, byte flag)
	{
		if ((flags & flag) == flag)
		{
			return true;
		}
		
		return false;
	}
}
