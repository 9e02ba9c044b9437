package com.plugin.k4bone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldedex.weaponabilities.PluginTestBase;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.List;
import java.util.Set;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.StandinInventory;
import standin.StandinPlayer;

class BundledExtrasTest extends PluginTestBase {

    /**
     * The two lore lines a Titanreach Longsword keeps once trimmed, against the six it is given
     * with.
     */
    private static final List<String> TRIMMED_TITANREACH = List.of("§7Ability: §fExtended Reach", "§7Ultimate: §fTitan's Judgment");

    /**
     * Reads the lore of the item in a slot; an empty slot makes this throw, so callers use it only
     * on filled slots.
     */
    private List<String> lore(StandinPlayer player, int slot) {
        return player.getInventory().getItem(slot).getItemMeta().getLore();
    }

    @Test
    void boneOfPowerGoesToPlayerOneAndAddsTenHealthOnceWhileCarried() {
        StandinPlayer other = server.join("Alex");
        // A player not named PlayerOne gets no reply and no item, and all 36 storage slots stay
        // empty.
        assertTrue(run(other, "weapon test").isEmpty());
        assertEquals(36, countEmpty(other));

        StandinPlayer player = server.join("PlayerOne");
        assertEquals(List.of("You received the Bone of Power."), run(player, "weapon test"));
        ItemStack bone = player.getInventory().getItem(0);
        assertTrue(BoneItem.is(plugin, bone));
        assertTrue(bone.getItemMeta().getEnchants().containsKey(Enchantment.VANISHING_CURSE));

        AttributeInstance maxHealth = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        server.tick(30);
        assertEquals(30, maxHealth.getValue());
        // A single modifier after 30 ticks shows repeated checks do not stack the bonus.
        assertEquals(1, maxHealth.getModifiers().size());

        player.getInventory().setItem(0, null);
        server.tick(10);
        assertEquals(20, maxHealth.getValue());

        player.getInventory().setItem(5, bone);
        // The join event applies the bonus without waiting for ticks, with the bone in slot 5
        // rather than slot 0.
        call(new PlayerJoinEvent(player));
        assertEquals(30, maxHealth.getValue());
        player.getInventory().setItem(5, null);
        // Quitting removes the modifier even though no tick has run since the bone was taken away.
        server.quit(player);
        assertEquals(20, maxHealth.getValue());
    }

    /**
     * Counts null slots; 36 means the inventory received nothing.
     */
    private int countEmpty(StandinPlayer player) {
        int empty = 0;
        for (ItemStack item : player.getInventory().getContents()) if (item == null) empty++;
        return empty;
    }

    @Test
    void boneStaysOutOfContainers() {
        StandinPlayer player = server.join("PlayerOne");
        run(player, "weapon test");
        ItemStack bone = player.getInventory().getItem(0);
        StandinInventory chest = new StandinInventory(InventoryType.CHEST, null, 27);
        InventoryView view = new InventoryView(chest, player);
        InventoryView furnace = new InventoryView(new StandinInventory(InventoryType.FURNACE, null, 3), player);
        InventoryView table = new InventoryView(new StandinInventory(InventoryType.WORKBENCH, null, 10), player);

        assertTrue(call(new InventoryClickEvent(view, bone, null, false)).isCancelled());
        assertTrue(call(new InventoryClickEvent(furnace, null, bone, true)).isCancelled());
        assertFalse(call(new InventoryClickEvent(table, bone, null, false)).isCancelled());
        assertTrue(call(new InventoryClickEvent(view, null, null, false, chest, 0)).isCancelled());
        // In a 27-slot chest view, raw slots 0 to 26 are the chest, so slot 3 makes this drag
        // blocked, while 27 and 40 both lie in the player's own rows.
        assertTrue(call(new InventoryDragEvent(view, bone, Set.of(30, 3))).isCancelled());
        assertFalse(call(new InventoryDragEvent(view, bone, Set.of(27, 40))).isCancelled());
        // Moving the bone into a chest is cancelled, but moving it into a player inventory is not.
        assertTrue(call(new InventoryMoveItemEvent(bone, chest)).isCancelled());
        assertFalse(call(new InventoryMoveItemEvent(bone, player.getInventory())).isCancelled());
    }

    @Test
    void duckFoodKeepsSaturationFullForThirtySecondsWithAMinuteCooldown() {
        StandinPlayer other = server.join("Alex");
        assertTrue(run(other, "weapon duck").isEmpty());
        assertEquals(36, countEmpty(other));

        StandinPlayer player = server.join("PlayerTwo");
        assertEquals(List.of("You received the Performance enchanting duck food. Right-click to activate!"), run(player, "weapon duck"));
        ItemStack duck = player.getInventory().getItem(0);
        assertTrue(DuckItem.is(plugin, duck));

        player.setFoodLevel(3);
        // Right-clicking cancels the event and fills food to 20 at once.
        assertTrue(call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, duck, EquipmentSlot.HAND)).isCancelled());
        assertEquals(20, player.getFoodLevel());
        player.setFoodLevel(3);
        player.setSaturation(0);
        server.tick(599);
        assertEquals(20, player.getFoodLevel());
        assertEquals(20f, player.getSaturation());
        server.tick(2);
        player.setFoodLevel(3);
        // After the window ends, a food level set to 3 stays at 3.
        server.tick(5);
        assertEquals(3, player.getFoodLevel());

        call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, duck, EquipmentSlot.HAND));
        // The pattern accepts either 60 or 59 seconds remaining.
        assertTrue(last(player).matches("Performance enchanting duck food is on cooldown! \\((60|59)s remaining\\)"), last(player));
        // Alex, who was not given the duck, gets no handling when using that item; the event is
        // left uncancelled.
        assertFalse(call(new PlayerInteractEvent(other, Action.RIGHT_CLICK_AIR, duck, EquipmentSlot.HAND)).isCancelled());
    }

    @Test
    void weaponLoreIsTrimmedOnJoinHoldAndClose() {
        StandinPlayer player = armed("Alex", WeaponType.TITANREACH_LONGSWORD);
        plugin.getWeaponManager().giveWeapon(server.join("Blake"), WeaponType.TITANREACH_LONGSWORD);
        assertEquals(6, lore(player, 0).size());

        call(new PlayerItemHeldEvent(player, 1, 0));
        // Each trim is checked only after a tick has run.
        server.tick();
        assertEquals(TRIMMED_TITANREACH, lore(player, 0));

        plugin.getWeaponManager().upgradeWeaponInInventory(player);
        // The copy in slot 7 checks that closing an inventory trims every weapon carried, not only
        // the one in slot 0.
        player.getInventory().setItem(7, player.getInventory().getItem(0).clone());
        call(new InventoryCloseEvent(new InventoryView(new StandinInventory(InventoryType.CHEST, null, 27), player)));
        server.tick();
        assertEquals(TRIMMED_TITANREACH, lore(player, 0));
        assertEquals(TRIMMED_TITANREACH, lore(player, 7));

        StandinPlayer blake = (StandinPlayer) server.getOnlinePlayers().stream().filter(p -> p.getName().equals("Blake")).findFirst().orElseThrow();
        call(new PlayerJoinEvent(blake));
        server.tick();
        assertEquals(TRIMMED_TITANREACH, lore(blake, 0));
        // The trimmed item is still recognised as a custom weapon.
        assertTrue(plugin.getWeaponManager().isCustomWeapon(blake.getInventory().getItem(0)));
    }

    @Test
    void plainGiveAfterDeathRestoresTheWeaponHeldAtDeath() {
        StandinPlayer player = armed("Fallen", WeaponType.STORMCLEAVER_AXE);
        die(player, null);
        assertEquals("[WeaponAbilities] Your Stormcleaver Axe was restored from before you died!", run(player, "weapon give").get(0));
        assertEquals(WeaponType.STORMCLEAVER_AXE, data(player).getWeaponType());
        assertEquals(6, lore(player, 0).size());
        server.tick(2);
        assertEquals(2, lore(player, 0).size());
        assertTrue(run(player, "weapon give").get(0).contains("You already have a weapon!"));
    }
}
