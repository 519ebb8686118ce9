package jalnevia;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.obrarix.ObraRix;
import org.obrarix.communication.ServerMessage;
import org.obrarix.sessions.Session;
import org.obrarix.storage.DatabaseResult;

/**
 *   Represents an inventory for pets.
 */
public final class PetInventory {
	/**
	 *   The session the inventory belongs to.
	 */
	private final Session session;
	
	/**
	 *   A registry for the pets contained.
	 */
	private final Map<Integer, Pet> pets;
	
	/**
	 *   Initializes a new, empty inventory object.
	 */
	public PetInventory(Session session) {
		this.session = session;
		this.pets = new HashMap<Integer, Pet>();
	}
	
	/**
	 *   Reloads the inventory.
	 */
	public void reload() {
		this.pets.clear();
		
		DatabaseResult result = ObraRix.getInstance().getDb().query("SELECT p.*,u.username AS owner FROM pets p JOIN users u ON u.id=p.owner_id WHERE owner_id=" + this.session.getUser().id + " AND room_id=0");
		
		while (result.row()) {
			Pet pet = Pet.parse(result);
			
			if (pet != null) {
				this.pets.put(pet.id, pet);
			}
		}
		
		result.release();
	}
	
	/**
	 *   Gets whether the inventory contains a pet object with the specified ID.
	 */
	public boolean containsPet(int petId) {
		return this.pets.containsKey(petId);
	}
	
	/**
	 *   Gets a Pet object with the specified pet ID.
	 */
	public Pet getPet(int petId) {
		return this.pets.get(petId);
	}
	
	/**
	 *   Adds a pet to the inventory.
	 */
	public void addPet(Pet pet) {
		// Add the pet to the registry.
		this.pets.put(pet.id, pet);
		
		// Tell the user about the new pet.
		ServerMessage msg = new ServerMessage(603);
		msg.appendObject(pet);
		
		session.send(msg);
	}
	
	/**
	 *   Removes a pet from the inventory.
	 */
	public Pet removePet(int petId) {
		Pet pet = this.pets.remove(petId);
		
		if (pet != null) {
			// Tell the user the pet was removed from his inventory.
			ServerMessage msg = new ServerMessage(604);
			msg.appendInt(petId);
			
			session.send(msg);
		}
		
		return pet;
	}
	
	/**
	 *   Gets a collection of all pets in the inventory.
	 */
	public final Collection<Pet> getPets() {
		return this.pets.values();
	}
}
