// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

/** Effect types under their 1.20.4 Bukkit names (SLOW, SLOW_DIGGING, ...). */
public final class PotionEffectType implements Keyed {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = new PotionEffectType("SPEED", "speed");
    public static final PotionEffectType SLOW = new PotionEffectType("SLOW", "slowness");
    public static final PotionEffectType SLOW_DIGGING = new PotionEffectType("SLOW_DIGGING", "mining_fatigue");
    public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS", "blindness");
    public static final PotionEffectType HUNGER = new PotionEffectType("HUNGER", "hunger");
    public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS", "weakness");
    public static final PotionEffectType POISON = new PotionEffectType("POISON", "poison");
    public static final PotionEffectType WITHER = new PotionEffectType("WITHER", "wither");

    private final String name;
    private final NamespacedKey key;

    private PotionEffectType(String name, String key) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        BY_NAME.put(name, this);
    }

    /**
     * Only eight types are registered here, so getByName gives null for types that Bukkit has,
     * such as REGENERATION.
     */
    public static PotionEffectType getByName(String name) { return BY_NAME.get(name.toUpperCase(Locale.ROOT)); }

    public String getName() { return name; }
    @Override public NamespacedKey getKey() { return key; }
    @Override public String toString() { return name; }
}
