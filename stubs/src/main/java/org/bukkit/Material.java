// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/** The materials the plug-in and its tests name; XSeries reads BY_NAME reflectively. */
public enum Material {
    AIR, STONE, DIRT, OAK_LOG, BIRCH_LOG, STRIPPED_OAK_WOOD, OAK_LEAVES, OAK_PLANKS, CHEST, HOPPER,
    DIAMOND_BLOCK, GOLD_BLOCK, BOOK, ENCHANTED_BOOK, BONE, WHEAT_SEEDS, ARROW,
    IRON_SWORD, DIAMOND_SWORD, NETHERITE_SWORD, DIAMOND_AXE, NETHERITE_AXE, BOW, CROSSBOW;

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material m : values()) BY_NAME.put(m.name(), m);
    }

    public static Material getMaterial(String name) { return BY_NAME.get(name); }
}
