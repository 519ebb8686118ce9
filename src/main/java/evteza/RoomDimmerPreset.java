/*
 * Holds one preset's fields and checks proposed values: a color must exactly match one of a fixed
 * list of codes, and an intensity must lie between 0 and 255.
 */
package evteza;

public final class RoomDimmerPreset
{
    private final static String[] ALLOWED_COLORS = new String[]
    {
        "#000000", "#0053F7", "#EA4532", "#82F349", "#74F5F5", "#E759DE", "#F2F851"
    };

    /**
     * The first allowed color is the default that reset gives every preset.
     */
    public final static String DEFAULT_COLOR = ALLOWED_COLORS[0];

    public int     id;
    public String  color;
    public int     intensity;
    public boolean backgroundOnly;

    public static boolean isValidColor(String color)
    {
        for (int x = 0; x < ALLOWED_COLORS.length; x++)
            if (ALLOWED_COLORS[x].equals(color))
                return true;

        return false;
    }

    public static boolean isValidIntensity(int intensity)
    {
        return intensity >= 0 && intensity <= 255;
    }
}
