/*
 * Contract for objects that write their own data into an outgoing message.
 */
package org.obrarix.communication;

public interface SerializableObject {

	void serialize(ServerMessage msg);
	
}
