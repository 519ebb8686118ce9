/*
 * Plain mutable quest record with no behaviour of its own.
 */
package synefen;

public final class Quest {
    public int id;
    public String type;
    public String action;
    public int needForLevel;
    public int level;
    public int pixelReward;
}
