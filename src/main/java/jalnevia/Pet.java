package jalnevia;

import org.obrarix.ObraRix;
import org.obrarix.communication.SerializableObject;
import org.obrarix.communication.ServerMessage;
import org.obrarix.storage.DatabaseResult;
import org.obrarix.util.GameUtil;

/**
 *   Represents a pet.
 */
public final class Pet implements SerializableObject {
	/**
	 *   The experience goal required for each pet level.
	 */
	public static final int[] LEVELS = { 100, 200, 400, 600, 1000, 1300, 1800, 2400, 3200, 4300, 7200, 8500, 10100, 13300, 17500, 23000, 51900 };
	
	/**
	 *   The maximum pet level.
	 */
	public static final int MAX_LEVEL = 20;
	
	/**
	 *   Maximum amount of energy the pet may have.
	 */
	public static final int MAX_ENERGY = 100;
	
	/**
	 *   Maximum amount of nutrition the pet may have.
	 */
	public static final int MAX_NUTRITION = 150;
	
	/**
	 *   The ID of the pet.
	 */
	public int id;
	
	/**
	 *   The name of the pet.
	 */
	public String name;
	
	/**
	 *   The type of the pet.
	 */
	public int type;
	
	/**
	 *   The breed of the pet.
	 */
	public int breed;
	
	/**
	 *   The color of the pet.
	 */
	public String color;
	
	/**
	 *   The ID of the owner of the pet.
	 */
	public int ownerId;
	
	/**
	 *   The name of the owner of the pet.
	 */
	public String ownerName;
	
	/**
	 *   The time the pet was created.
	 */
	public long createdTime;
	
	/**
	 *   The pet's level.
	 */
	public int level;
	
	/**
	 *   The pet's experience.
	 */
	public int experience;
	
	/**
	 *   The pet's energy.
	 */
	public int energy;
	
	/**
	 *   The pet's nutrition.
	 */
	public int nutrition;
	
	/**
	 *   The pet's respect.
	 */
	public int respect;
	
	/**
	 *   Whether the pet's information requires to be updated.
	 */
	public boolean requiresUpdate;
	
	/**
	 *   ID of the room the pet is in.
	 */
	public int roomId;
	
	/**
	 *   The pet's X coordinate inside the room it's in.
	 */
	public int x;
	
	/**
	 *   The pet's Y coordinate inside the room it's in.
	 */
	public int y;
	
	/**
	 *   The pet's Z coordinate inside the room it's in.
	 */
	public float z;
	
	/**
	 *   Gets the pet's figure string.
	 */
	public String getFigure() {
		return type + " " + String.format("%03d", breed) + " " + color;
	}
	
	/**
	 *   Gets the pet's age (in number of days).
	 */
	public int getAgeInDays() {
		return GameUtil.daysSince(createdTime);
	}
	
	/**
	 *   Adds experience to the pet's experience count.
	 */
	public void addExperience(int experience) {
		this.experience += experience;
	}
	
	/**
	 *   Gets the required experience for the next level.
	 */
	public int getExperienceGoal() {
		return LEVELS[Math.min(this.level, LEVELS.length) - 1];
	}
	
	/**
	 *   Recalculates the pet's level.
	 */
	public void recalcLevel() {
		this.level = (LEVELS.length + 1);
		
		for (int tmpLevel = 0; tmpLevel < LEVELS.length; tmpLevel++) {
			if (this.experience < LEVELS[tmpLevel]) {
				this.level = (tmpLevel + 1);
				break;
			}
		}
	}
	
	/**
	 *   Saves the pet's data to the database.
	 */
	public void save() {
		ObraRix.getInstance().getDb().execute(
			"UPDATE pets SET " +
			"experience=" + this.experience + ",energy=" + this.energy + ",nutrition=" + this.nutrition + ",respect=" + this.respect + ',' +
			"room_id=" + this.roomId + ",x=" + this.x + ",y=" + this.y + ",z=" + this.z + " " +
			"WHERE id=" + this.id);
	}
	
	/**
	 *   Adds the pet's data to a server message.
	 */
	@Override
	public void serialize(ServerMessage msg) {
		msg.appendInt(this.id);
		msg.appendStr(this.name);
		msg.appendInt(this.type);
		msg.appendInt(this.breed);
		msg.appendStr(this.color);
	}
	
	/**
	 *   Parses a pet using data from a SQL result.
	 */
	public static Pet parse(DatabaseResult result) {
		Pet pet = new Pet();
		
		pet.id = result.getInt("id");
		pet.name = result.getString("name");
		pet.type = result.getByte("type");
		pet.breed = result.getByte("breed");
		pet.color = result.getString("color");
		
		pet.experience = result.getInt("experience");
		pet.energy = result.getInt("energy");
		pet.nutrition = result.getInt("nutrition");
		pet.respect = result.getInt("respect");
		
		pet.ownerId = result.getInt("owner_id");
		pet.ownerName = result.getString("owner");
		pet.createdTime = result.getTime("created_at");
		
		pet.roomId = result.getInt("room_id");
		pet.x = result.getInt("x");
		pet.y = result.getInt("y");
		pet.z = result.getFloat("z");
		
		pet.recalcLevel();
		
		return pet;
	}
}
