// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.inventory;

import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

import standin.StandinItemMeta;

public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setType(Material type) { this.type = type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }

    public int getMaxStackSize() {
        String name = type.name();
        // Only names ending in _SWORD, _AXE or BOW and the enchanted book give 1 and all others
        // 64, so DIAMOND_PICKAXE gives 64 here where Paper gives 1.
        return name.endsWith("_SWORD") || name.endsWith("_AXE") || name.endsWith("BOW") || type == Material.ENCHANTED_BOOK ? 1 : 64;
    }

    public boolean hasItemMeta() { return meta != null; }

    /** A copy of the meta; changes take effect through setItemMeta. Air has none. */
    public ItemMeta getItemMeta() {
        if (meta != null) return meta.clone();
        return type == Material.AIR ? null : new StandinItemMeta();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Map.of() : meta.getEnchants();
    }

    /** Same type and meta, whatever the amount. */
    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type && Objects.equals(meta, other.meta);
    }

    @Override public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override public String toString() { return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}"; }
}
