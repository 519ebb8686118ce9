/*
 * Plain holder for a bot's id, name, figure and motto.
 */
package org.obrarix.rooms.bots;

public final class Bot 
{
    public int id;
    public String name;
    public String figure;
    public String motto;
}
