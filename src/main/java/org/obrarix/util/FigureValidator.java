package org.obrarix.util;

public final class FigureValidator
{
	/**
	 * Validates a figure string.
	 * @param figure The figure string to validate.
	 * @return A value indicating whether or not the figure is valid.
	 */
	public static boolean figureIsValid(String figure)
	{
		if (figure == null || figure.length() == 0)
		{
			return false;
		}
		
		boolean hasHead = false;
		
		try
		{
			String[] sets = figure.split("\\.");
			
			if (sets.length < 4)
			{
				return false;
			}
			
			// Iterate through given sets.
			for (String set : sets)
			{
				String[] parts = set.split("-");
				
				if (parts.length < 3)
				{
					return false;
				}
				
				// We need the part ID, type and color.
				String partId = parts[0];
				int type = Integer.parseInt(parts[1]);
				int color = Integer.parseInt(parts[2]);
				
				if (partId.length() != 2 || type <= 0 || color < 0)
				{
					return false;
				}
				
				// The figure should contain a head.
				if (!hasHead && partId.equals("hd"))
				{
					hasHead = true;
				}
			}
		}
		catch (Exception ex)
		{
			return false;
		}
		
		return hasHead;
	}
}
