// Stand-in for the Bukkit API: a player; what the player would see is printed as "to <name>: ...".
package org.bukkit.entity;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;

/**
 * Permissions are a plain set here, and an op holds every one, whereas Bukkit grants an op only
 * permissions whose default allows ops; block changes are printed, not sent.
 */
public class Player extends Entity implements CommandSender {
    private final PrintStream out;
    private final Set<String> permissions = new HashSet<String>();
    private boolean op;
    private int health = 20;

    public Player(String name, Location location, PrintStream out) {
        super(name, location);
        this.out = out;
    }

    public void sendMessage(String message) {
        out.println("to " + getName() + ": " + message);
    }

    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public boolean isDead() {
        return health <= 0;
    }

    public void sendBlockChange(Location loc, int material, byte data) {
        out.println("to " + getName() + ": block " + loc.getWorld().getName() + " " + loc.getBlockX() + ","
                + loc.getBlockY() + "," + loc.getBlockZ() + " = " + material + ":" + data);
    }

    public void sendBlockChange(Location loc, Material material, byte data) {
        sendBlockChange(loc, material.getId(), data);
    }
}
