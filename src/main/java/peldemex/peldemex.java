/*
 * Registers the Exchange Furni module: its constructor maps the "Exchange" item implementation
 * name to ExchangeItem and sends message 183 to a new instance of the core ToggleItemHandler. It
 * defines nothing else.
 */
package peldemex;

import org.obrarix.communication.requests.room.items.ToggleItemHandler;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "peldemex",
	description = "Enables support for Exchange Furni, furniture items that can be redeemed to credits.",
	author = "Sam 'Sammy'",
	url = "http://modules.example/peldemex/",
	version = "1.0.0",
	dependencies = {}
)
public final class peldemex extends org.obrarix.modules.Module
{
	public peldemex()
	{
		getAutoLoader().itemImpl("Exchange", ExchangeItem.class);
		getAutoLoader().msgHandler(183, new ToggleItemHandler());
	}

}
