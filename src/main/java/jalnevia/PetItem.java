package jalnevia;

import java.util.List;

import org.obrarix.items.Item;
import org.obrarix.users.User;

/**
 *   Represents a Pet, a single instance of a pet-purchaser 'furniture item'.
 */
public final class PetItem extends Item {
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String processPurchaseDataToState(User user, String data) {
		String[] petData = data.split("\n", 3);
		
		// Validate the pet name.
		String petName = petData[0];
		
		if (!PetUtil.validatePetName(petName)) {
			return Item.ERROR_DATA;
		}
		
		// The purchase data must also carry the breed and the color.
		if (petData.length < 3) {
			return Item.ERROR_DATA;
		}
		
		// Validate the pet breed.
		try {
			Integer.parseInt(petData[1]);
		}
		catch (NumberFormatException e) {
			return Item.ERROR_DATA;
		}
		
		return data;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onPurchase(List<Item> shipping) {
		String[] petData = this.state.split("\n", 3);
		
		String petName = petData[0];
		int petBreed = Integer.parseInt(petData[1]);
		String petColor = petData[2];
		
		// Find the pet type from the sprite name, which contains 'pet' + <number>.
		// E.g.: pet1001 gives the pet type 1001.
		int petType = PetUtil.productNameToPetType(this.definition.sprite);
		
		// Create the pet.
		jalnevia.createPet(this.ownerId, petName, petType, petBreed, petColor);
	}
}
