/*
 * Mutable holder for an advertisement's id, image URL and click URL.
 */
package pritarex;

public final class RoomAdvertisement {
    public String id;
    public String imageUrl;
    public String clickUrl;
}
