package solnebex;

/**
 * A single saved wardrobe slot of a user.
 */
public final class WardrobeEntry {
    public int slot;
    public String figure;
    public char gender;
}
