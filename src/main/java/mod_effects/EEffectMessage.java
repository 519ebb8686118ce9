/*
 * Outgoing message ids passed to response.init when sending avatar effect notices to the client.
 */
package mod_effects;

public interface EEffectMessage {

	public static final int AvatarEffects = 460;

	public static final int AvatarEffectAdded = 461;

	public static final int AvatarEffectEnabled = 462;

	public static final int AvatarEffectExpired = 463;

	public static final int AvatarEffectSelected = 464;

}
