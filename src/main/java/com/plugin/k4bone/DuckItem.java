/*
 * Builds and recognizes a tagged wheat-seeds item. create sets its name, lore and an enchantment,
 * and stores a byte flag in the item's persistent data under a plugin-scoped key. is reports
 * whether an item carries that key; both methods build the key from the same plugin and constant.
 */
package com.plugin.k4bone;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class DuckItem {

    /**
     * Changing this string makes items created earlier stop matching in is().
     */
    static final String PDC_KEY = "k4_duck_seed";

    public static ItemStack create(JavaPlugin plugin) {
        ItemStack item = new ItemStack(Material.WHEAT_SEEDS);
        ItemMeta meta = item.getItemMeta();
        // Without meta the plain seeds are returned untagged, so is() rejects them.
        if (meta == null) return item;

        meta.setDisplayName("§e§lPerformance enchanting duck food");
        meta.setLore(Arrays.asList(
                "§7Right-click to gain §a30 seconds of Saturation§7.",
                "§8[1 minute cooldown]"
        ));
        meta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);

        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);

        item.setItemMeta(meta);
        return item;
    }

    public static boolean is(JavaPlugin plugin, ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        // Only the key's presence with byte type is checked; the stored value 1 is never read.
        return item.getItemMeta().getPersistentDataContainer()
                .has(key, PersistentDataType.BYTE);
    }
}
