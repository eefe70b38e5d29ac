// Stand-in for the Bukkit API: one position in a world, read from the world's current state.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Unlike Bukkit, where Block is an interface and its instances come from the world, anyone can
 * construct this class, and every getter reads the world's state afresh.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getTypeId() {
        return world.stateAt(x, y, z)[0];
    }

    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    public byte getData() {
        return (byte) world.stateAt(x, y, z)[1];
    }

    public byte getLightLevel() {
        return (byte) world.stateAt(x, y, z)[2];
    }

    public boolean isEmpty() {
        return getTypeId() == 0;
    }

    public boolean isLiquid() {
        return getTypeId() >= 8 && getTypeId() <= 11;
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.modX, y + face.modY, z + face.modZ);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
