package solvelin;

public final class Marketplace {

	public void reload() {
	}

	private static final Marketplace instance = new Marketplace();

	public static final Marketplace getInstance() {
		return instance;
	}

}
