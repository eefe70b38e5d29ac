// Stand-in for the Bukkit API: a flat world, stone (1) below y 64 and air (0) from 64 up, light 0,
// holding only the blocks that were set.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World {
    private final String name;
    /** "x,y,z" to {type id, data, light}. */
    private final Map<String, int[]> changed = new HashMap<String, int[]>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public void setBlock(int x, int y, int z, int typeId, int data, int light) {
        changed.put(x + "," + y + "," + z, new int[] {typeId, data, light});
    }

    /** The type id, data and light of the block at x, y, z. */
    public int[] stateAt(int x, int y, int z) {
        int[] state = changed.get(x + "," + y + "," + z);
        return state != null ? state : new int[] {y < 64 ? 1 : 0, 0, 0};
    }
}
