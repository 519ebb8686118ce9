package org.obrarix.rooms.pathfinding;

/**
 * Rotations as the client draws them: 0 north (y - 1), 2 east (x + 1),
 * 4 south (y + 1), 6 west (x - 1), the odd values in between.
 */
public final class RotationCalculator
{
    private static final byte[][] ROTATIONS = {
        { 7, 6, 5 },                                            //x - 1: y - 1, y, y + 1
        { 0, 0, 4 },                                            //same x
        { 1, 2, 3 }                                             //x + 1
    };
    
    //rotation of an avatar stepping from one tile to the next
    public static byte calcAvatarMoveDirection(int x, int y, int toX, int toY)
    {
        return calculateDirection(x, y, toX, toY);
    }
    
    //rotation to look from x/y towards toX/toY
    public static byte calculateDirection(int x, int y, int toX, int toY)
    {
        return ROTATIONS[Integer.signum(toX - x) + 1][Integer.signum(toY - y) + 1];
    }
}
