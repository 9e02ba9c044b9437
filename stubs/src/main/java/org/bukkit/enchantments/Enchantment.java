// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.enchantments;

import java.util.Locale;

import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;

public abstract class Enchantment implements Keyed {
    public static final Enchantment DURABILITY = new Simple("unbreaking", "DURABILITY");
    public static final Enchantment VANISHING_CURSE = new Simple("vanishing_curse", "VANISHING_CURSE");

    /**
     * Only these two are known, so getByKey and getByName give null for every other enchantment,
     * which Paper resolves.
     */
    private static final Enchantment[] ALL = {DURABILITY, VANISHING_CURSE};

    private final NamespacedKey key;

    protected Enchantment(NamespacedKey key) { this.key = key; }

    @Override public NamespacedKey getKey() { return key; }
    public abstract String getName();

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : ALL) if (e.key.equals(key)) return e;
        return null;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment e : ALL) if (e.getName().equals(name)) return e;
        return null;
    }

    @Override public String toString() { return getName(); }

    private static final class Simple extends Enchantment {
        private final String name;

        Simple(String key, String name) {
            super(NamespacedKey.minecraft(key.toLowerCase(Locale.ROOT)));
            this.name = name;
        }

        @Override public String getName() { return name; }
    }
}
