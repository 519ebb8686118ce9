/*
 * Sticky-note module that registers PostItItem under the item name "PostIt" and four request
 * handlers. It also keeps the fixed list of allowed note colours, exposing the first entry as the
 * default and an exact-match validity check.
 */
package welrifen;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
		name = "welrifen",
		description = "Enables support for post.it / sticky note furniture items.",
		author = "Example Author",
		url = "http://modules.example/welrifen/",
		version = "1.0.0",
		dependencies = {})
public final class welrifen extends Module
{
	// Hex RGB colour strings; the order matters because index 0 is returned as the default.
	private static final String[] ALLOWED_COLORS = { "FFFF33", "FF9CFF", "9CCEFF", "9CFF9C" };  
	
	public welrifen()
	{
		// This module allocates following request IDs:
		// 3254 (PlacePostItHandler)
		//   83 (OpenPostItHandler)
		//   84 (SavePostItHandler)
		//   85 (DeletePostItHandler)
		
		getAutoLoader().itemImpl("PostIt", PostItItem.class);
		getAutoLoader().msgHandler(3254, new PlacePostItHandler());
		getAutoLoader().msgHandler(83, new OpenPostItHandler());
		getAutoLoader().msgHandler(84, new SavePostItHandler());
		getAutoLoader().msgHandler(85, new DeletePostItHandler());
	}
	
	public static String getDefaultColor()
	{
		return ALLOWED_COLORS[0];
	}
	
	public static boolean colorIsValid(String color)
	{
		// Matching uses String.equals, so it is case-sensitive and exact: "ffff33" or null returns
		// false, while "FFFF33" returns true.
		for(int x = 0; x < ALLOWED_COLORS.length; x++)
			if(ALLOWED_COLORS[x].equals(color))
				return true;
		return false;
	}
}
