package org.obrarix.util;

/**
 * The Flash cross-domain policy sent to a client that asks for it.
 */
public final class CrossdomainPolicy
{
	/**
	 * Allows every domain on every port; the trailing NUL ends the reply, as Flash socket clients
	 * expect.
	 */
	private static final String XML = "<?xml version=\"1.0\"?>\r\n"
			+ "<!DOCTYPE cross-domain-policy SYSTEM \"/xml/dtds/cross-domain-policy.dtd\">\r\n"
			+ "<cross-domain-policy>\r\n"
			+ "<allow-access-from domain=\"*\" to-ports=\"*\" />\r\n"
			+ "</cross-domain-policy>\0";
	
	public static String getXml()
	{
		return XML;
	}
}
