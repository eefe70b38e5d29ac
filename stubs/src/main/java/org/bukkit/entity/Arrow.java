// Stand-in for the Bukkit API: an arrow and the entity that shot it.
package org.bukkit.entity;

public class Arrow extends Entity {
    private final Entity shooter;

    public Arrow(Entity shooter) {
        super("arrow", shooter.getLocation());
        this.shooter = shooter;
    }

    public Entity getShooter() {
        return shooter;
    }
}
