// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;

/** An item's name, lore, flags, enchantments, model data and persistent data. */
public class StandinItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private boolean unbreakable;
    private Integer customModelData;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private StandinDataContainer data = new StandinDataContainer();

    @Override public String getDisplayName() { return displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null && !lore.isEmpty(); }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    @Override public boolean isUnbreakable() { return unbreakable; }
    @Override public void setUnbreakable(boolean unbreakable) { this.unbreakable = unbreakable; }
    /**
     * Unset model data throws NullPointerException here on unboxing, where Bukkit throws
     * IllegalStateException.
     */
    @Override public int getCustomModelData() { return customModelData; }
    @Override public void setCustomModelData(Integer data) { customModelData = data; }
    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    /**
     * ignoreLevelRestriction is not used, so any level is stored. Bukkit refuses a level outside
     * the enchantment's range unless the flag is set, and then returns false.
     */
    @Override public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override public void addItemFlags(ItemFlag... add) { flags.addAll(List.of(add)); }
    @Override public void removeItemFlags(ItemFlag... remove) { flags.removeAll(List.of(remove)); }
    @Override public Set<ItemFlag> getItemFlags() { return EnumSet.copyOf(flags); }
    @Override public StandinDataContainer getPersistentDataContainer() { return data; }

    @Override public StandinItemMeta clone() {
        try {
            StandinItemMeta copy = (StandinItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            copy.data = data.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    private List<Object> state() { return Arrays.asList(displayName, lore, unbreakable, customModelData, enchants, flags, data); }

    @Override public boolean equals(Object o) { return o instanceof StandinItemMeta m && m.state().equals(state()); }
    @Override public int hashCode() { return state().hashCode(); }
    @Override public String toString() { return "meta{name=" + displayName + ", lore=" + lore + "}"; }
}
