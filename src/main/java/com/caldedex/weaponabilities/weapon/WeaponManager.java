/*
 * Keeps one ability implementation per weapon type, builds weapon and upgrade-book items tagged in
 * their persistent data container, and recognises items by those tags. Per-player state lives in
 * an in-memory map keyed by UUID and is mirrored to players.yml under "players.<uuid>". loadPlayer
 * must run before a player's data is read, or getPlayerData hands out a blank record. Inventory
 * helpers match items against the type stored in the player's record, so that record must name the
 * weapon before its items can be found, replaced or removed.
 */
package com.caldedex.weaponabilities.weapon;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XEnchantment;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XItemFlag;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XMaterial;
import com.caldedex.weaponabilities.weapon.impl.BloodwoodAxe;
import com.caldedex.weaponabilities.weapon.impl.HeartreaverBlade;
import com.caldedex.weaponabilities.weapon.impl.HunterBow;
import com.caldedex.weaponabilities.weapon.impl.SpartanSpear;
import com.caldedex.weaponabilities.weapon.impl.StormcleaverAxe;
import com.caldedex.weaponabilities.weapon.impl.TitanreachLongsword;
import com.caldedex.weaponabilities.weapon.impl.VoidhookCrossbow;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class WeaponManager {

    private final WeaponAbilitiesPlugin plugin;
    /**
     * Filled by getPlayerData and loadPlayer and never emptied here, so saveAll writes every
     * player seen since startup.
     */
    private final Map<UUID, PlayerWeaponData> playerDataMap = new HashMap<>();
    private final Map<WeaponType, AbstractWeapon> weapons = new EnumMap<>(WeaponType.class);
    private final File dataFile;
    /**
     * Whole-file YAML tree; each savePlayer writes all of it back to dataFile.
     */
    private YamlConfiguration dataConfig;

    public WeaponManager(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "players.yml");
        loadDataFile();
        registerWeapons();
    }

    // ── Weapon Registration ──

    private void registerWeapons() {
        // A type missing from this map makes getWeapon return null, so callers must check for it.
        weapons.put(WeaponType.TITANREACH_LONGSWORD, new TitanreachLongsword(plugin));
        weapons.put(WeaponType.HEARTREAVER_BLADE, new HeartreaverBlade(plugin));
        weapons.put(WeaponType.STORMCLEAVER_AXE,   new StormcleaverAxe(plugin));
        weapons.put(WeaponType.BLOODWOOD_AXE,       new BloodwoodAxe(plugin));
        weapons.put(WeaponType.HUNTER_BOW,          new HunterBow(plugin));
        weapons.put(WeaponType.VOIDHOOK_CROSSBOW,   new VoidhookCrossbow(plugin));
        weapons.put(WeaponType.SPARTAN_SPEAR,        new SpartanSpear(plugin));
    }

    /**
     * Returns the weapon ability implementation for the given type,
     * or null if none is registered.
     */
    public AbstractWeapon getWeapon(WeaponType type) {
        return weapons.get(type);
    }

    // ── CustomModelData mapping ──
    //
    // 1001 – 1007  custom weapon item CMD values
    //

    private int getCustomModelData(WeaponType type) {
        // Each listed type gets a fixed value from 1001 to 1007; any other type gets 0.
        switch (type) {
            case TITANREACH_LONGSWORD: return 1001;
            case HEARTREAVER_BLADE:     return 1002;
            case STORMCLEAVER_AXE:      return 1003;
            case BLOODWOOD_AXE:         return 1004;
            case HUNTER_BOW:            return 1005;
            case VOIDHOOK_CROSSBOW:     return 1006;
            case SPARTAN_SPEAR:         return 1007;
            default: return 0;
        }
    }

    // ── Weapon Assignment ──

    public WeaponType getRandomWeaponType() {
        WeaponType[] types = WeaponType.values();
        // Uniform over all enum constants, e.g. with seven constants each has a 1 in 7 chance; a
        // new Random is made on every call.
        return types[new Random().nextInt(types.length)];
    }

    // ── Item Creation ──

    public ItemStack createWeaponItem(WeaponType type, boolean ultimateUnlocked) {
        // The type's material name is resolved through XMaterial, and an unmatched name falls back
        // to an iron sword.
        Material mat = XMaterial.matchXMaterial(type.getMaterial())
                .map(XMaterial::parseMaterial)
                .orElse(Material.IRON_SWORD);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        // Without meta the item gets no type tag, so getWeaponType will not recognise it as a
        // custom weapon.
        if (meta == null) return item;

        meta.setDisplayName(type.getDisplayName());
        meta.setUnbreakable(true);

        List<String> lore = new ArrayList<>();
        lore.add("");
        lore.add(type.getAbilityLore());
        lore.add(type.getUltimateLore());
        lore.add("");
        // The lock line depends only on the flag passed in, not on the stored player data.
        if (ultimateUnlocked) {
            lore.add("§a✔ Ultimate Unlocked");
        } else {
            lore.add("§7✘ Ultimate Locked §8(Use /weapon upgrade)");
        }
        lore.add("§8Use /weapon ability | /weapon ultimate");
        meta.setLore(lore);

        // Give the item an enchant glow
        XEnchantment.matchXEnchantment("UNBREAKING")
                .ifPresent(e -> meta.addEnchant(e.getEnchant(), 3, true));

        // Hide the enchant text in tooltip
        XItemFlag.of("HIDE_ENCHANTS").ifPresent(f -> f.set(meta));
        // Hides the unbreakable line as the enchant flag above hides the glow enchant; a flag the
        // server cannot resolve is skipped by ifPresent.
        XItemFlag.of("HIDE_UNBREAKABLE").ifPresent(f -> f.set(meta));

        // CustomModelData per weapon type
        meta.setCustomModelData(getCustomModelData(type));

        // Mark as custom weapon
        meta.getPersistentDataContainer().set(
                plugin.getWeaponTypeKey(),
                PersistentDataType.STRING,
                type.name()
        );

        // Meta is written back only after every change, including the tag holding type.name(),
        // which getWeaponType parses back with valueOf.
        item.setItemMeta(meta);
        return item;
    }

    public ItemStack createUpgradeBook() {
        // Falls back to a plain book when ENCHANTED_BOOK cannot be resolved.
        Material mat = XMaterial.matchXMaterial("ENCHANTED_BOOK")
                .map(XMaterial::parseMaterial)
                .orElse(Material.BOOK);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return item;

        meta.setDisplayName("§d§lWeapon Upgrade");

        List<String> lore = new ArrayList<>();
        lore.add("§7Use this to unlock your weapon's ultimate.");
        lore.add("§7Run §f/weapon upgrade §7while holding this.");
        meta.setLore(lore);
        // Mark as upgrade book
        meta.getPersistentDataContainer().set(
                plugin.getUpgradeBookKey(),
                PersistentDataType.BYTE,
                (byte) 1
        );

        // The book is identified by the byte tag under the upgrade-book key; isUpgradeBook checks
        // only that the tag is present, not its value.
        item.setItemMeta(meta);
        return item;
    }

    public WeaponType getWeaponType(ItemStack item) {
        // Returns null for a null item, an item without meta, an untagged item, or a tag naming no
        // current WeaponType constant.
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return null;
        String type = meta.getPersistentDataContainer().get(
                plugin.getWeaponTypeKey(), PersistentDataType.STRING
        );
        if (type == null) return null;
        try {
            // valueOf is case-sensitive and throws for unknown names, which the catch turns into
            // null.
            return WeaponType.valueOf(type);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public boolean isCustomWeapon(ItemStack item) {
        return getWeaponType(item) != null;
    }

    public boolean isUpgradeBook(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(
                plugin.getUpgradeBookKey(), PersistentDataType.BYTE
        );
    }

    // ── Player Data Management ──

    public PlayerWeaponData getPlayerData(UUID playerId) {
        // Creates and stores a blank record on first lookup, so lookups that must not add entries
        // use playerDataMap.get instead.
        return playerDataMap.computeIfAbsent(playerId, PlayerWeaponData::new);
    }

    public void giveWeapon(Player player, WeaponType type) {
        // Must run before setWeaponType below, because removal matches items against the type
        // already stored for the player.
        removeWeaponFromInventory(player);

        PlayerWeaponData data = getPlayerData(player.getUniqueId());
        // Reset everything to fresh state
        data.setWeaponType(type);
        data.setUltimateUnlocked(false);
        data.setAbilityActiveUntil(0);
        data.setUltimateActiveUntil(0);
        data.setAbilityCooldownEnd(0);
        data.setUltimateCooldownEnd(0);
        // (next-reroll is kept)

        ItemStack item = createWeaponItem(type, false);
        player.getInventory().addItem(item);
        // Saved at once so the new assignment and the reset cooldowns survive a restart.
        savePlayer(player.getUniqueId());
    }

    public void removeWeaponFromInventory(Player player) {
        // Uses get rather than getPlayerData so an unknown player is not added to the map.
        PlayerWeaponData data = playerDataMap.get(player.getUniqueId());
        if (data == null || data.getWeaponType() == null) return;

        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            // Every slot holding the assigned type is cleared; custom weapons of other types stay.
            if (item != null && getWeaponType(item) == data.getWeaponType()) {
                player.getInventory().setItem(i, null);
            }
        }
    }

    public void upgradeWeaponInInventory(Player player) {
        PlayerWeaponData data = getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;

        data.setUltimateUnlocked(true);
        WeaponType type = data.getWeaponType();

        // Built once, and only the first matching slot is replaced, because the return below stops
        // the scan.
        ItemStack newItem = createWeaponItem(type, true);

        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && getWeaponType(item) == type) {
                // Preserve enchantments from old item
                Map<Enchantment, Integer> oldEnchants = item.getEnchantments();
                if (oldEnchants != null && !oldEnchants.isEmpty()) {
                    ItemMeta newMeta = newItem.getItemMeta();
                    if (newMeta != null) {
                        for (Map.Entry<Enchantment, Integer> e : oldEnchants.entrySet()) {
                            // Copies the old item's enchantments, ignoring level limits, over the
                            // new item's built-in glow enchant; an old level for the same
                            // enchantment replaces the new one.
                            newMeta.addEnchant(e.getKey(), e.getValue(), true);
                        }
                        newItem.setItemMeta(newMeta);
                    }
                }
                player.getInventory().setItem(i, newItem);
                savePlayer(player.getUniqueId());
                return;
            }
        }

        // Weapon missing from inventory — give a fresh one
        player.getInventory().addItem(newItem);
        // Reached only when no slot held the weapon: the new item is added instead of replacing
        // one, and the unlock is still saved.
        savePlayer(player.getUniqueId());
    }

    public boolean removeUpgradeBookFromInventory(Player player) {
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (isUpgradeBook(item)) {
                // Takes one from the first book stack found, e.g. a stack of 3 becomes 2; the
                // method returns false if no slot holds a book.
                item.setAmount(item.getAmount() - 1);
                return true;
            }
        }
        return false;
    }

    public boolean hasWeaponInInventory(Player player) {
        PlayerWeaponData data = playerDataMap.get(player.getUniqueId());
        if (data == null || data.getWeaponType() == null) return false;
        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && getWeaponType(item) == data.getWeaponType()) {
                return true;
            }
        }
        return false;
    }

    // ── Persistence ──

    private void loadDataFile() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }
        if (!dataFile.exists()) {
            try {
                dataFile.createNewFile();
            } catch (IOException ignored) {}
        }
        // createNewFile errors are ignored above; an empty file loads as an empty tree.
        dataConfig = YamlConfiguration.loadConfiguration(dataFile);
    }

    public void loadPlayer(UUID playerId) {
        String path = "players." + playerId;
        // With no saved section no record is created here, and getPlayerData later supplies a
        // blank one.
        if (!dataConfig.contains(path)) return;

        PlayerWeaponData data = getPlayerData(playerId);

        String weaponStr = dataConfig.getString(path + ".weapon");
        if (weaponStr != null) {
            try {
                // An unrecognised stored name leaves the record's current type unchanged.
                data.setWeaponType(WeaponType.valueOf(weaponStr));
            } catch (IllegalArgumentException ignored) {}
        }

        data.setUltimateUnlocked(dataConfig.getBoolean(path + ".ultimate-unlocked", false));
        data.setNextRerollTime(dataConfig.getLong(path + ".next-reroll", 0));
        // Active-until times are neither read nor saved, so an ability running at save time is not
        // restored; a missing cooldown key defaults to 0, meaning usable now.
        data.setAbilityCooldownEnd(dataConfig.getLong(path + ".ability-cooldown-end", 0));
        data.setUltimateCooldownEnd(dataConfig.getLong(path + ".ultimate-cooldown-end", 0));
    }

    public void savePlayer(UUID playerId) {
        PlayerWeaponData data = playerDataMap.get(playerId);
        if (data == null) return;

        String path = "players." + playerId;
        // A null weapon writes null, which removes the key from the YAML tree.
        dataConfig.set(path + ".weapon",
                data.getWeaponType() != null ? data.getWeaponType().name() : null);
        dataConfig.set(path + ".ultimate-unlocked", data.isUltimateUnlocked());
        dataConfig.set(path + ".next-reroll", data.getNextRerollTime());
        dataConfig.set(path + ".ability-cooldown-end", data.getAbilityCooldownEnd());
        dataConfig.set(path + ".ultimate-cooldown-end", data.getUltimateCooldownEnd());

        try {
            // Writes the entire file on every call, so saveAll rewrites it once per player.
            dataConfig.save(dataFile);
        } catch (IOException e) {
            // I/O errors are printed and otherwise swallowed; callers are not told that the save
            // failed.
            e.printStackTrace();
        }
    }

    /**
     * Saves every player's data to disk.
     */
    public void saveAll() {
        for (UUID id : playerDataMap.keySet()) {
            savePlayer(id);
        }
    }
}
