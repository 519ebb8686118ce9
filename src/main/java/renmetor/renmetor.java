package renmetor;

import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;

/**
 * Implements the BattleBall: Banzai mod for ObraRix.
 */
@ModuleInfo(
		name = "renmetor",
		description = "Adds support for BattleBall: Banzai! in guestrooms. "
		            + "BattleBall: Banzai! is a fast-paced in-room arcade game where users hop around and steal tiles to score points.",
		author = "Sam 'Sammy'",
		url = "http://modules.example/renmetor/",
		version = "1.0.0",
		dependencies = {}
)
public final class renmetor extends Module {
	
}
