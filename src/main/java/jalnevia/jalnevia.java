package jalnevia;

import java.util.ArrayList;
import java.util.List;

import jalnevia.msgs.CheckPetNameHandler;
import jalnevia.msgs.GetPetCommandsHandler;
import jalnevia.msgs.GetPetInfoHandler;
import jalnevia.msgs.GetPetRacesHandler;
import jalnevia.msgs.GetPetsInventoryHandler;
import jalnevia.msgs.PickUpPetHandler;
import jalnevia.msgs.PlacePetHandler;
import jalnevia.msgs.RespectPetHandler;

import org.obrarix.ObraRix;
import org.obrarix.modules.Module;
import org.obrarix.modules.ModuleInfo;
import org.obrarix.rooms.instances.RoomInstance;
import org.obrarix.sessions.Session;
import org.obrarix.sessions.SessionManager;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.storage.SQLHelper;

/**
 *   Adds support for Pets to Open Habbo.
 */
@ModuleInfo(name = "jalnevia", description = "Enables support for pet 'furniture items', including advanced AI logic etc.", author = "Example Author", url = "http://modules.example/jalnevia/", version = "1.0.0", dependencies = {})
public final class jalnevia extends Module {
	/**
	 *   Initializes a new instance of the Pets mod.
	 */
	public jalnevia() {
		// Register the item implementations.
		this.getAutoLoader().itemImpl("Pet", PetItem.class);
		
		// Register the chat command handlers.
		this.getAutoLoader().chatCmd("createpet", new CreatePetCommandHandler());
		
		// Register the event listeners.
		this.getAutoLoader().eventListener(Session.onLogin, new LoginHook());
		this.getAutoLoader().eventListener(RoomInstance.onLoad, new RoomInstanceLoadHook());
		this.getAutoLoader().eventListener(RoomInstance.onUnload, new RoomInstanceUnloadHook());
		
		// Register the incoming message handlers.
		this.getAutoLoader().msgHandler(42, new CheckPetNameHandler());
		this.getAutoLoader().msgHandler(3000, new GetPetsInventoryHandler());
		this.getAutoLoader().msgHandler(3001, new GetPetInfoHandler());
		this.getAutoLoader().msgHandler(3002, new PlacePetHandler());
		this.getAutoLoader().msgHandler(3003, new PickUpPetHandler());
		this.getAutoLoader().msgHandler(3004, new GetPetCommandsHandler());
		this.getAutoLoader().msgHandler(3005, new RespectPetHandler());
		this.getAutoLoader().msgHandler(3007, new GetPetRacesHandler());
	}
	
	/**
	 *   Gets a pet by its ID.
	 */
	public static Pet getPetById(int petId) {
		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT p.*,u.username AS owner " +
			"FROM pets p JOIN users u ON u.id=p.owner_id " +
			"WHERE p.id=" + petId);
		
		Pet pet = result.row() ? Pet.parse(result) : null;
		
		result.release();
		
		return pet;
	}
	
	/**
	 *   Creates a new pet.
	 */
	public static void createPet(int userId, String name, int type, int breed, String color) {
		// New, default values.
		int experience = 0;
		int energy = Pet.MAX_ENERGY;
		int nutrition = 0;
		int respect = 0;
		
		// Create the pet in the database.
		int petId = ObraRix.getInstance().getDb().executeReturnKey(
			"INSERT INTO pets(" +
			"name,type,breed,color,experience,energy,nutrition,respect,owner_id,created_at" +
			") VALUES (" +
			"'" + SQLHelper.escape(name) + "'," + type + "," + breed + ",'" + SQLHelper.escape(color) + "'," +
			experience + "," + energy + "," + nutrition + "," + respect + "," + userId + ",'" +
			SQLHelper.getDateTimeStr() + "')");
		
		// Find the user's session and add the new pet to its pet inventory (if the user is logged in).
		Session session = SessionManager.getInstance().getSessionByUserId(userId);
		
		if (session != null) {
			PetInventory inventory = (PetInventory)session.get("pets");
			
			if (inventory != null) {
				inventory.addPet(jalnevia.getPetById(petId));
			}
		}
	}
	
	/**
	 *   Gets the pets contained in the room with the specified room ID.
	 */
	public static List<Pet> getPetsForRoom(int roomId) {
		List<Pet> pets = new ArrayList<>(0);
		
		DatabaseResult result = ObraRix.getInstance().getDb().query(
			"SELECT p.*,u.username AS owner " +
			"FROM pets p JOIN users u ON u.id=p.owner_id " +
			"WHERE p.room_id=" + roomId);
		
		while (result.row()) {
			pets.add(Pet.parse(result));
		}
		
		result.release();
		
		return pets;
	}
}
