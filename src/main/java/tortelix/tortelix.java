/*
 * Runs the help tool module. Its constructor binds six message ids (416 to 420, and 440) to
 * handlers for init, categories, viewing a topic, search, topics per category and summoning a
 * guide. It also adds a reloadhelptool chat command. On load it fills the HelpTool singleton.
 */
package tortelix;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

@ModuleInfo(
	name = "tortelix",
	description = "An in-game helptool, a searchable knowledge base with FAQ questions and categories.",
	author = "John Example",
	url = "http://habbo.example/tortelix/",
	version = "1.0.0",
	dependencies = {}
)
public final class tortelix extends Module {

	public tortelix() {

		getAutoLoader().msgHandler(416, new InitHelpToolHandler());
		getAutoLoader().msgHandler(417, new GetHelpCategoriesHandler());
		getAutoLoader().msgHandler(418, new ViewHelpTopicHandler());
		getAutoLoader().msgHandler(419, new SearchHelpTopicsHandler());
		getAutoLoader().msgHandler(420, new GetTopicsInCategoryHandler());
		getAutoLoader().msgHandler(440, new SummonGuideHandler());

		getAutoLoader().chatCmd("reloadhelptool", new ReloadHelpToolCommandHandler());

	}

	// Returns true after the reload without checking its outcome, so this load step never reports
	// failure.
	@Override
	public boolean onLoad() {

		// fill the helptool with its categories and topics
		HelpTool.getInstance().reload();

		return true;

	}

}
