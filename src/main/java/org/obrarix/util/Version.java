package org.obrarix.util;

/**
 * A class representing a software version number.
 */

public final class Version
{
	public static final Version DEFAULT_VERSION = new Version(1, 0, 0);
	
	/** Major. */
	public final int major;
	
	/** Minor. */
	public final int minor;
	
	/** Build. */
	public final int build;
	
	/** Suffix. */
	public final String suffix;

	public Version(int major, int minor, int build)
	{
		this(major, minor, build, null);
	}
	
	public Version(int major, int minor, int build, String suffix)
	{
		this.major = major;
		this.minor = minor;
		this.build = build;
		this.suffix = (suffix != null && suffix.length() > 0 ? suffix : null);
	}
	
	/**
	 * Gets a value indicating whether or not this version indicates that this is a beta release.
	 * @return A value indicating whether or not this version indicates that this is a beta release.
	 */
	public boolean isBeta()
	{
		if (suffix != null && suffix.equals("beta"))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Compares this version with another version, and checks if this version resognizes the other version as being newer.
	 * @param other The other version to compare with.
	 * @return A value indicating whether or not this version recognizes the other version as being newer.
	 */
	public boolean isOlder(Version other)
	{
		if (major != other.major)
		{
			return major < other.major;
		}
		if (minor != other.minor)
		{
			return minor < other.minor;
		}
		if (build != other.build)
		{
			return build < other.build;
		}
		
		if (other.suffix != null && (suffix == null || !suffix.equals(other.suffix)))
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Checks if this version has an equal or newer major, minor and build version.
	 * @param other The other version to compare with.
	 * @return A value indicating whether or not this version has an equal or newer major, minor and build version.
	 */
	public boolean isAtleast(Version other)
	{
		return !isOlder(other);
	}
	
	/**
	 * Version equality check; not implemented and always returns false.
	 * @param other The other version to compare with.
	 * @return Always false.
	 */
	public boolean equals(Version other)
	{
		return false;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder(8);
		sb.append(major);
		sb.append('.');
		sb.append(minor);
		sb.append('.');
		sb.append(build);
		
		if (suffix != null)
		{
			sb.append('-');
			sb.append(suffix);
		}
		
		return sb.toString();
	}
	
	// "Constructor" for Version that parses a string in selected formats into a Version instance.
	public static Version parse(String str)
	{
		try
		{
			String[] segments = str.split("\\.");
			
			int major = Integer.parseInt(segments[0]);
			int minor = Integer.parseInt(segments[1]);
			int build;
			
			String suffix;
			
			if (segments[2].indexOf('-') == -1)
			{
				build = Integer.parseInt(segments[2]);
				suffix = null;
			}
			else
			{
				segments = segments[2].split("-", 2);
	
				build = Integer.parseInt(segments[0]);
				suffix = segments[1];
			}
			
			return new Version(major, minor, build, suffix);
		}
		catch (Exception ex)
		{
			// TODO Default version shouldn't be hardcoded.
			return new Version(1, 0, 0, null);
		}
	}
	
	public static void main(String[] args)
	{
		Version v1 = new Version(1, 1, 1);
		Version v2 = new Version(1, 1, 0);
		
		System.out.println(v1.isOlder(v2));
	}
}
