package org.obrarix.util;

/**
 * Fixed-length Base64 integers of the game protocol: each byte carries 6 bits
 * (byte = 64 + bits), most significant byte first.
 */
public final class Base64Encoding
{
	public static int decodeInt(byte[] data)
	{
		int value = 0;
		
		for (int x = 0; x < data.length; x++)
		{
			value = (value << 6) | ((data[x] - 64) & 0x3f);
		}
		
		return value;
	}
	
	public static byte[] encodeInt(int value, int length)
	{
		byte[] data = new byte[length];
		
		for (int x = length - 1; x >= 0; x--)
		{
			data[x] = (byte)(64 + (value & 0x3f));
			value >>= 6;
		}
		
		return data;
	}
}
