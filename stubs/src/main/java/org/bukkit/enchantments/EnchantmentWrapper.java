// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.enchantments;

import org.bukkit.NamespacedKey;

public abstract class EnchantmentWrapper extends Enchantment {
    protected EnchantmentWrapper(NamespacedKey key) { super(key); }

    public Enchantment getEnchantment() { return getByKey(getKey()); }
}
