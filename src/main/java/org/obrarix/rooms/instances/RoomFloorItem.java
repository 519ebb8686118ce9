/*
 * Floor entity that adds a float z coordinate.
 */
package org.obrarix.rooms.instances;

public class RoomFloorItem extends FloorEntity
{
    public float z;

}
