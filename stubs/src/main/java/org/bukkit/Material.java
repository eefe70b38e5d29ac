// Stand-in for the Bukkit API: a block type by its numeric id; only the named ones are constants.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public final class Material {
    private static final Map<Integer, Material> BY_ID = new HashMap<Integer, Material>();

    public static final Material WOOL = getMaterial(35);
    public static final Material REDSTONE_WIRE = getMaterial(55);

    private final int id;

    private Material(int id) {
        this.id = id;
    }

    public static Material getMaterial(int id) {
        return BY_ID.computeIfAbsent(id, Material::new);
    }

    public int getId() {
        return id;
    }
}
