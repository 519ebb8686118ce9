/*
 * Keeps a session user's timed avatar effects in memory, mirrored against the user_effects table.
 * reload rebuilds the list from the database and deletes expired rows instead of keeping them.
 * addEffect inserts a row and notifies the client. checkAndStopExpiredEffects deletes and drops
 * lapsed entries, notifies the client and clears the worn effect through setCurrentEffect. The
 * worn effect id is held separately from the list.
 */
package mod_effects;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.obrarix.ObraRix;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

public final class EffectInventory {

	private final Session session;

	/**
	 * Effect id the avatar wears: 0 at construction, and -1 after the worn effect expires.
	 */
	private int currentEffect;

	private final List<UserEffect> effects;

	public EffectInventory(Session session) {
		this.session = session;
		this.currentEffect = 0;
		// Copy-on-write lets checkAndStopExpiredEffects remove entries while iterating, because
		// its iterator walks a snapshot.
		this.effects = new CopyOnWriteArrayList<UserEffect>();
	}

	public void clear() {
		this.effects.clear();
	}

	public void reload() {
		clear();

		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT * FROM user_effects WHERE user_id=" + this.session.getUser().id
		);
		while(result.row()) {
			UserEffect effect = new UserEffect();
			effect.userId = result.getInt("user_id");
			effect.effectId = result.getInt("effect_id");
			effect.totalDuration = result.getInt("total_duration");
			effect.enabled = result.getBoolean("enabled");
			// enabledAt stays unset for rows that are not enabled.
			if(effect.enabled) effect.enabledAt = result.getTime("enabled_at");
			if(effect.hasExpired()) {
				effect.delete();
			} else {
				effects.add(effect);
			}
		}
		result.release();
	} // reload()

	public void addEffect(int effectId, int totalDuration) {
		UserEffect effect = new UserEffect();
		effect.userId = this.session.getUser().id;
		effect.effectId = effectId;
		effect.totalDuration = totalDuration;
		effect.insert();

		this.effects.add(effect);

		ServerMessage msg = new ServerMessage(EEffectMessage.AvatarEffectAdded);
		msg.appendInt(effect.effectId);
		msg.appendInt(effect.totalDuration);
		this.session.send(msg);
	} // addEffect()

	public int getCurrentEffect() {
		return this.currentEffect;
	} // getCurrentEffect()

	public void setCurrentEffect(int effectId) {
		this.currentEffect = effectId;
		if(this.session.inRoom()) this.session.getRoomUser().setEffect(effectId, true);
	} // setCurrentEffect()

	public void checkAndStopExpiredEffects() {
		if(this.effects.isEmpty()) return;

		Iterator<UserEffect> effects = this.effects.iterator();
		while(effects.hasNext()) {
			UserEffect effect = effects.next();
			if(effect.hasExpired()) {
				effect.delete();
				this.effects.remove(effect);

				ServerMessage msg = new ServerMessage(EEffectMessage.AvatarEffectExpired);
				msg.appendInt(effect.effectId);
				this.session.send(msg);

				// When the worn effect expires it is reset to -1, which also updates the avatar if
				// the user is in a room.
				if(effect.effectId == this.currentEffect) setCurrentEffect(-1);
			}
		}
	} // checkAndStopExpiredEffects()

	public UserEffect getEffect(int effectId) {
		for(UserEffect effect : effects) {
			if(effect.effectId == effectId && !effect.hasExpired()) return effect;
		}
		return null;
	} // getEffect()

	public List<UserEffect> getEffects() {
		// Returns the live list, not a copy, so callers' changes affect this inventory.
		return this.effects;
	} // getEffects()

} // EffectInventory
