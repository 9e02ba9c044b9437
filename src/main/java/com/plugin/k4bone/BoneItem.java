package com.plugin.k4bone;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Builds and recognises the Bone of Power. The item is identified only by a byte tag stored under
 * PDC_KEY in this plugin's namespace.
 */
public class BoneItem {

    /**
     * Changing this text stops existing bones from being recognised, because is() looks up only
     * this key.
     */
    static final String PDC_KEY = "k4_special_bone";

    /**
     * Creates a fresh copy of the Bone of Power item.
     *
     * @param plugin the owning plugin (used to build the NamespacedKey)
     * @return a ready-to-give ItemStack
     */
    public static ItemStack create(JavaPlugin plugin) {
        ItemStack bone = new ItemStack(Material.BONE);
        ItemMeta meta = bone.getItemMeta();

        meta.setDisplayName("§c§lBone of Power");
        meta.setLore(Arrays.asList(
                "§7Grants §c+5 extra hearts §7while in inventory.",
                "§8[Cannot be stored in containers]"
        ));
        // HIDE_ENCHANTS below hides this enchantment, so the item keeps the enchant glint without
        // a tooltip line.
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(
                ItemFlag.HIDE_ENCHANTS,
                ItemFlag.HIDE_ATTRIBUTES,
                ItemFlag.HIDE_UNBREAKABLE
        );
        meta.setUnbreakable(true);

        // Tag the item so we can identify it later without relying on display name
        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        meta.getPersistentDataContainer().set(key, PersistentDataType.BYTE, (byte) 1);

        bone.setItemMeta(meta);
        return bone;
    }

    /**
     * Returns true if the given ItemStack is the special Bone of Power.
     *
     * @param plugin owning plugin
     * @param item   the item to check (may be null)
     * @return true if this is the special bone
     */
    public static boolean is(JavaPlugin plugin, ItemStack item) {
        // Only the tag's presence counts; the stored byte and the display name are ignored, so a
        // renamed bone still matches.
        if (item == null || !item.hasItemMeta()) return false;
        // Built on each call; it equals the key used in create() because both the namespace and
        // the key text are the same.
        NamespacedKey key = new NamespacedKey(plugin, PDC_KEY);
        return item.getItemMeta().getPersistentDataContainer()
                .has(key, PersistentDataType.BYTE);
    }
}
