/*
 * Searches a room map for a walking route with A*. It keeps one Node per tile in a grid so that a
 * tile's cost can be lowered in place, and a closed grid so that each tile expands at most once.
 * Costs are scaled integers, and the estimate is the octile distance, which never exceeds the real
 * cost.
 */
package org.obrarix.rooms.pathfinding;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;

import org.obrarix.rooms.instances.RoomMap;
import org.obrarix.rooms.instances.RoomTile;

/**
 * A* search over the tiles of a room map, in eight directions. A step needs a
 * tile that the map lets the avatar pass (the goal as the last step), a height
 * difference within the limits, and for a diagonal step both tiles beside it
 * passable.
 */
public final class JoehPathfinderStaticImpl
{
    /**
     * Scaling by ten keeps the arithmetic in integers: 14 approximates ten times the square root
     * of two.
     */
    private static final int STRAIGHT_COST = 10;
    private static final int DIAGONAL_COST = 14;
    
    private static final class Node implements Comparable<Node>
    {
        final int x;
        final int y;
        int cost;
        int estimate;
        Node parent;
        
        Node(int x, int y)
        {
            this.x = x;
            this.y = y;
        }
        
        public int compareTo(Node other)
        {
            // Orders the queue by known cost plus estimate, lowest first.
            return Integer.compare(this.cost + this.estimate, other.cost + other.estimate);
        }
    }
    
    /**
     * Finds a path from x/y to goalX/goalY.
     * @return The tiles of the path, the start tile first; empty if the goal can't be reached.
     */
    public static List<PathfinderNode> findPath(int x, int y, int goalX, int goalY, RoomMap map, float maxStepUp, float maxStepDown, byte allowedOn)
    {
        List<PathfinderNode> path = new ArrayList<PathfinderNode>();
        // A missing start tile, a start equal to the goal, or a goal that can't be entered each
        // return the empty path without searching.
        if(map.getTile(x, y) == null || (x == goalX && y == goalY) || !map.tileIsPassable(goalX, goalY, allowedOn, true))
            return path;
        
        Node[][] nodes = new Node[map.getModel().getMaxX()][map.getModel().getMaxY()];
        boolean[][] closed = new boolean[nodes.length][nodes[0].length];
        PriorityQueue<Node> open = new PriorityQueue<Node>();
        Node start = new Node(x, y);
        nodes[x][y] = start;
        open.add(start);
        
        while(!open.isEmpty())
        {
            Node current = open.poll();
            if(closed[current.x][current.y])
                continue;
            closed[current.x][current.y] = true;
            
            // The goal is tested when it leaves the queue, not when it is first reached, so the
            // cheapest route is settled by then.
            if(current.x == goalX && current.y == goalY)
            {
                // Walks the parents back to the start and prepends each one, which gives
                // start-first order.
                LinkedList<PathfinderNode> reversed = new LinkedList<PathfinderNode>();
                for(Node node = current; node != null; node = node.parent)
                {
                    PathfinderNode step = new PathfinderNode();
                    step.x = node.x;
                    step.y = node.y;
                    reversed.addFirst(step);
                }
                path.addAll(reversed);
                return path;
            }
            
            RoomTile from = map.getTile(current.x, current.y);
            for(int dx = -1; dx <= 1; dx++)
                for(int dy = -1; dy <= 1; dy++)
                {
                    int nx = current.x + dx;
                    int ny = current.y + dy;
                    if((dx == 0 && dy == 0) || !map.tileExists(nx, ny) || closed[nx][ny])
                        continue;
                    
                    boolean isGoal = (nx == goalX && ny == goalY);
                    if(!map.tileIsPassable(nx, ny, allowedOn, isGoal))
                        continue;
                    // A diagonal step needs both orthogonal neighbours passable, so avatars can't
                    // cut across a blocked corner.
                    if(dx != 0 && dy != 0 && (!map.tileIsPassable(current.x + dx, current.y, allowedOn) || !map.tileIsPassable(current.x, current.y + dy, allowedOn)))
                        continue;
                    
                    // Example: going from height 1.0 to 2.5 gives 1.5, which is checked against
                    // maxStepUp; going from 2.5 to 1.0 gives -1.5, which is checked against
                    // maxStepDown.
                    float heightDiff = map.getTile(nx, ny).height - from.height;
                    if(heightDiff > maxStepUp || -heightDiff > maxStepDown)
                        continue;
                    
                    int cost = current.cost + (dx != 0 && dy != 0 ? DIAGONAL_COST : STRAIGHT_COST);
                    // A node already reached keeps its route unless the new cost is strictly
                    // lower.
                    Node next = nodes[nx][ny];
                    if(next == null)
                    {
                        next = new Node(nx, ny);
                        nodes[nx][ny] = next;
                    }
                    else if(next.parent != null && cost >= next.cost)
                        continue;
                    
                    open.remove(next); // its key changes: queued again below
                    next.cost = cost;
                    next.parent = current;
                    int distX = Math.abs(goalX - nx);
                    int distY = Math.abs(goalY - ny);
                    // Example: 3 columns and 1 row away gives 10*3 + 4*1 = 34, which is one
                    // diagonal step plus two straight steps.
                    next.estimate = STRAIGHT_COST * Math.max(distX, distY) + (DIAGONAL_COST - STRAIGHT_COST) * Math.min(distX, distY);
                    open.add(next);
                }
        }
        
        return path;
    }
}
