/*
 * A game error for a failed moderation action whose notification wraps the message, so "x" becomes
 * "Moderation action failed, reason: x.".
 */
package calrizo;

import org.obrarix.util.GameError;

public final class ModerationActionError extends GameError {
    private static final long serialVersionUID = 1L;

    public ModerationActionError(String message) {
        super(message);
    }

    public String generateNotif() {
        return String.format("Moderation action failed, reason: %s.", getMessage());
    }
}
