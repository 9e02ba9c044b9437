package com.caldedex.weaponabilities.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldedex.weaponabilities.PluginTestBase;
import com.caldedex.weaponabilities.command.WeaponCommand;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import standin.StandinDroppedItem;
import standin.StandinInventory;
import standin.StandinPlayer;
import standin.StandinServer;

class WeaponListenersTest extends PluginTestBase {

    private long weapons(StandinPlayer player) {
        return Arrays.stream(player.getInventory().getContents()).filter(plugin.getWeaponManager()::isCustomWeapon).count();
    }

    private String actionBar(StandinPlayer player) {
        server.tick(10);
        return player.getActionBars().get(player.getActionBars().size() - 1);
    }

    @Test
    void actionBarShowsAbilityAndUltimateStatus() {
        StandinPlayer player = server.join("Alex");
        assertEquals("Equip a custom weapon to view ability status.", actionBar(player));
        plugin.getWeaponManager().giveWeapon(player, WeaponType.HUNTER_BOW);
        assertEquals("[Ability] READY    [Ultimate] LOCKED", actionBar(player));

        PlayerWeaponData data = data(player);
        data.activateAbility(0);
        data.setUltimateUnlocked(true);
        assertEquals("[Ability] ACTIVE 20s    [Ultimate] READY", actionBar(player));
        data.setAbilityActiveUntil(0);
        data.setAbilityCooldownEnd(System.currentTimeMillis() + 4_500);
        data.activateUltimate(0, 0);
        assertEquals("[Ability] CD: 5s    [Ultimate] ACTIVE 15s", actionBar(player));
        data.setUltimateActiveUntil(0);
        assertTrue(actionBar(player).endsWith("[Ultimate] CD: 60s"));
    }

    @Test
    void weaponStaysOutOfStorageAndCannotBeDropped() {
        StandinPlayer player = armed("Alex", WeaponType.BLOODWOOD_AXE);
        ItemStack weapon = player.getInventory().getItem(0);
        ItemStack stone = new ItemStack(Material.STONE);
        InventoryView chest = new InventoryView(new StandinInventory(InventoryType.CHEST, null, 27), player);
        InventoryView table = new InventoryView(new StandinInventory(InventoryType.WORKBENCH, null, 10), player);

        assertTrue(call(new InventoryClickEvent(chest, weapon, null, false)).isCancelled());
        assertTrue(call(new InventoryClickEvent(chest, null, weapon, true)).isCancelled());
        assertFalse(call(new InventoryClickEvent(chest, null, weapon, false)).isCancelled());
        assertFalse(call(new InventoryClickEvent(chest, stone, stone, true)).isCancelled());
        assertFalse(call(new InventoryClickEvent(table, weapon, null, false)).isCancelled());
        assertTrue(call(new InventoryClickEvent(chest, null, null, false, chest.getTopInventory(), 0)).isCancelled());
        assertFalse(call(new InventoryClickEvent(chest, null, stone, false, player.getInventory(), 0)).isCancelled());
        assertTrue(call(new InventoryDragEvent(chest, weapon, Set.of(40))).isCancelled());
        assertFalse(call(new InventoryDragEvent(table, weapon, Set.of(1))).isCancelled());
        assertTrue(call(new PlayerDropItemEvent(player, new StandinDroppedItem(server.getWorld(), player.getLocation(), weapon))).isCancelled());
        assertEquals("[WeaponAbilities] You cannot drop your weapon!", last(player));
        assertFalse(call(new PlayerDropItemEvent(player, new StandinDroppedItem(server.getWorld(), player.getLocation(), stone))).isCancelled());
    }

    @Test
    void deathResetsAndSavesKillsCreditTheKillerAndRespawnGivesTheWeaponBack() throws Exception {
        StandinPlayer victim = armed("Victim", WeaponType.TITANREACH_LONGSWORD);
        StandinPlayer killer = armed("Killer", WeaponType.BLOODWOOD_AXE);
        data(victim).setUltimateUnlocked(true);
        run(killer, "weapon ability");

        PlayerDeathEvent death = die(victim, killer);
        assertTrue(death.getDrops().isEmpty());
        assertNull(data(victim).getWeaponType());
        assertFalse(data(victim).isUltimateUnlocked());
        assertFalse(Files.readString(dir.resolve("WeaponAbilities/players.yml")).contains("TITANREACH"));
        assertEquals(1, killer.getPotionEffect(PotionEffectType.SPEED).getAmplifier());

        call(new PlayerRespawnEvent(victim));
        assertEquals(WeaponType.TITANREACH_LONGSWORD, data(victim).getWeaponType());
        assertEquals(WeaponType.TITANREACH_LONGSWORD, plugin.getWeaponManager().getWeaponType(victim.getInventory().getItem(0)));
        call(new PlayerRespawnEvent(victim));
        assertEquals(1, weapons(victim));

        killer.removePotionEffect(PotionEffectType.SPEED);
        call(new EntityDeathEvent(mobKilledBy(killer), new ArrayList<>()));
        assertEquals(1, killer.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
    }

    private org.bukkit.entity.LivingEntity mobKilledBy(StandinPlayer killer) {
        var mob = mob(3, 64, 3);
        mob.damage(20, killer);
        return mob;
    }

    @Test
    void aboutThreeKillsInTenDropAnUpgradeBook() {
        StandinPlayer killer = armed("Killer", WeaponType.HUNTER_BOW);
        StandinPlayer victim = server.join("Victim");
        for (int i = 0; i < 40; i++) die(victim, killer);
        long books = 0;
        for (ItemStack item : killer.getInventory().getContents()) if (plugin.getWeaponManager().isUpgradeBook(item)) books++;
        long drops = killer.getMessages().stream().filter(m -> m.contains("A Weapon Upgrade book dropped")).count();
        assertEquals(drops, books);
        assertTrue(books > 0 && books < 30, "books: " + books);
    }

    @Test
    void playersYmlKeepsWeaponUnlockAndTimesAcrossQuitAndRestart() throws Exception {
        StandinPlayer player = armed("Alex", WeaponType.VOIDHOOK_CROSSBOW);
        PlayerWeaponData data = data(player);
        data.setUltimateUnlocked(true);
        data.setAbilityCooldownEnd(111L);
        data.setUltimateCooldownEnd(222L);
        data.setNextRerollTime(333L);
        server.quit(player);
        server.stop();

        StandinServer restarted = new StandinServer(dir.toFile());
        var reloaded = load(restarted);
        StandinPlayer back = restarted.join("Alex");
        PlayerWeaponData loaded = reloaded.getWeaponManager().getPlayerData(back.getUniqueId());
        assertEquals(List.of(WeaponType.VOIDHOOK_CROSSBOW, true, 111L, 222L, 333L), List.of(loaded.getWeaponType(),
                loaded.isUltimateUnlocked(), loaded.getAbilityCooldownEnd(), loaded.getUltimateCooldownEnd(), loaded.getNextRerollTime()));
        restarted.stop();

        Path file = dir.resolve("WeaponAbilities/players.yml");
        Files.writeString(file, Files.readString(file).replace("VOIDHOOK_CROSSBOW", "WOODEN_SPOON"));
        StandinServer third = new StandinServer(dir.toFile());
        var again = load(third);
        StandinPlayer alex = third.join("Alex");
        assertNull(again.getWeaponManager().getPlayerData(alex.getUniqueId()).getWeaponType());
        assertTrue(again.getWeaponManager().getPlayerData(alex.getUniqueId()).isUltimateUnlocked());
        third.stop();
    }

    @Test
    void rightClickWithRerollBookUsesOneBookForANewWeapon() {
        WeaponCommand command = new WeaponCommand(plugin);
        StandinPlayer player = server.join("Alex");
        ItemStack books = command.createRerollBook();
        books.setAmount(2);
        player.getInventory().setItem(1, books);
        player.getInventory().setHeldItemSlot(1);
        ItemStack held = player.getInventory().getItemInMainHand();
        assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, EquipmentSlot.HAND)).isCancelled());
        assertEquals("[WeaponAbilities] You don't have a weapon to reroll! Use /weapon give first.", last(player));
        assertEquals(2, held.getAmount());

        plugin.getWeaponManager().giveWeapon(player, WeaponType.HUNTER_BOW);
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, held, EquipmentSlot.OFF_HAND));
        call(new PlayerInteractEvent(player, Action.LEFT_CLICK_AIR, held, EquipmentSlot.HAND));
        assertEquals(2, held.getAmount());
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, held, EquipmentSlot.HAND));
        assertEquals(1, player.getInventory().getItem(1).getAmount());
        assertTrue(player.getMessages().get(player.getMessages().size() - 2).contains("Weapon rerolled!"));
        assertEquals(1, weapons(player));
        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, player.getInventory().getItemInMainHand(), EquipmentSlot.HAND));
        assertNull(player.getInventory().getItem(1));
    }

    @Test
    void onlyAMarkedBookIsARerollBook() {
        WeaponCommand command = new WeaponCommand(plugin);
        ItemStack renamed = new ItemStack(Material.BOOK);
        ItemMeta meta = renamed.getItemMeta();
        meta.setDisplayName("§c§lWeapon Reroll");
        renamed.setItemMeta(meta);
        ItemStack markedBone = new ItemStack(Material.BONE);
        meta = markedBone.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "reroll_book"), PersistentDataType.BYTE, (byte) 1);
        markedBone.setItemMeta(meta);
        assertFalse(command.isRerollBook(renamed));
        assertFalse(command.isRerollBook(markedBone));
        assertFalse(command.isRerollBook(null));
    }
}
