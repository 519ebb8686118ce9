package org.obrarix.util;

/**
 * Variable-length integers (VL64) of the game protocol. The first byte holds
 * 64, the two lowest bits of the value, 4 for a negative value and the byte
 * count shifted left by 3; each further byte holds 64 plus the next 6 bits,
 * least significant first.
 */
public final class WireEncoding
{
	public static final int MAX_BYTES = 6;
	
	public static byte[] encodeInt(int value)
	{
		byte[] buffer = new byte[MAX_BYTES];
		long rest = Math.abs((long)value);
		int count = 1;
		
		buffer[0] = (byte)(64 + (rest & 3));
		
		for (rest >>= 2; rest != 0; rest >>= 6)
		{
			buffer[count++] = (byte)(64 + (rest & 0x3f));
		}
		
		buffer[0] |= (count << 3) | (value < 0 ? 4 : 0);
		
		byte[] data = new byte[count];
		System.arraycopy(buffer, 0, data, 0, count);
		
		return data;
	}
	
	public static String encodeIntToStr(int value)
	{
		return new String(encodeInt(value));
	}
	
	/**
	 * Decodes the integer at the start of the given bytes.
	 * @return {value, number of bytes used}
	 */
	public static int[] decodeInt(byte[] data)
	{
		if (data.length == 0)
		{
			return new int[] { 0, 0 };
		}
		
		int count = Math.min((data[0] >> 3) & 7, data.length);
		int value = data[0] & 3;
		int shift = 2;
		
		for (int x = 1; x < count; x++)
		{
			value |= (data[x] & 0x3f) << shift;
			shift += 6;
		}
		
		if ((data[0] & 4) == 4)
		{
			value = -value;
		}
		
		return new int[] { value, Math.max(count, 1) };
	}
}
