package org.obrarix.rooms;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.storage.DatabaseResult;

/**
 * The shape of a room: its heightmap ('x' for no tile, a digit for the height
 * of a tile) and its door.
 */
public final class RoomModel
{
    public String name;
    public boolean clubOnly;
    public int doorX;
    public int doorY;
    public byte doorRotation;
    public float doorZ;
    
    private String[] rows;
    private char[][] map;                                       //indexed [x][y]
    
    public static RoomModel parse(DatabaseResult row)
    {
        RoomModel model = new RoomModel();
        model.name = row.getString("name");
        model.clubOnly = row.getBoolean("club_only");
        model.doorX = row.getInt("door_x");
        model.doorY = row.getInt("door_y");
        model.doorZ = row.getFloat("door_z");
        model.doorRotation = row.getByte("door_dir");
        model.rows = row.getString("heightmap").trim().split("\\s+");
        
        model.map = new char[model.rows[0].length()][model.rows.length];
        for(int y = 0; y < model.rows.length; y++)
            for(int x = 0; x < model.map.length; x++)
                model.map[x][y] = (x < model.rows[y].length() ? model.rows[y].charAt(x) : 'x');
        
        return model;
    }
    
    //a new, empty map of this model for a room instance
    public RoomMap createMap()
    {
        RoomMap map = new RoomMap(this);
        map.reset();
        return map;
    }
    
    public char[][] getMap()
    {
        return this.map;
    }
    
    public int getMaxX()
    {
        return this.map.length;
    }
    
    public int getMaxY()
    {
        return this.rows.length;
    }
    
    //the heightmap as the client draws it, rows ending with a carriage return
    public String getHeightMapString()
    {
        StringBuilder sb = new StringBuilder();
        for(int y = 0; y < this.getMaxY(); y++)
        {
            for(int x = 0; x < this.getMaxX(); x++)
                sb.append(this.map[x][y]);
            sb.append('\r');
        }
        return sb.toString();
    }
    
    //the heightmap the avatars stand on, with the door at its own height
    public String getFloorMapString()
    {
        StringBuilder sb = new StringBuilder();
        for(int y = 0; y < this.getMaxY(); y++)
        {
            for(int x = 0; x < this.getMaxX(); x++)
            {
                if(x == this.doorX && y == this.doorY)
                    sb.append((int)this.doorZ);
                else
                    sb.append(this.map[x][y]);
            }
            sb.append('\r');
        }
        return sb.toString();
    }
}
