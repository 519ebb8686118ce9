/*
 * Plain pair of tile coordinates, x and y, with no behaviour.
 */
package org.obrarix.rooms.pathfinding;

public final class PathfinderNode
{
    public int x;
    public int y;
}
