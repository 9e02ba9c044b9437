/*
 * Keeps custom weapons, as the weapon manager judges them, out of container inventories and stops
 * them from being dropped anywhere. The click and drag handlers act only while the open view's top
 * inventory is a BLOCKED type, and they cancel each move that could place a weapon there. The drop
 * handler cancels weapon drops and tells the player.
 */
package com.caldedex.weaponabilities.listener;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;

import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class StorageListener implements Listener {

    private final WeaponAbilitiesPlugin plugin;

    /**
     * Only the top inventory's type is tested, so the player's own inventory is never blocked on
     * its own.
     */
    private static final Set<InventoryType> BLOCKED = Set.of(
        InventoryType.CHEST,
        InventoryType.BARREL,
        InventoryType.ENDER_CHEST,
        InventoryType.SHULKER_BOX,
        InventoryType.DECORATED_POT,
        InventoryType.DISPENSER,
        InventoryType.DROPPER,
        InventoryType.HOPPER
    );

    public StorageListener(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        Inventory topInventory = event.getView().getTopInventory();
        if (!BLOCKED.contains(topInventory.getType())) return;

        // Prevent any click while the weapon is held on the cursor
        if (isWeapon(event.getCursor())) {
            event.setCancelled(true);
            return;
        }

        // Prevent shift-clicking the weapon from inventory into storage
        if (event.isShiftClick() && isWeapon(event.getCurrentItem())) {
            event.setCancelled(true);
        }

        // Prevent a number key from swapping the weapon from the hotbar into a storage slot
        if (event.getClickedInventory() == topInventory && event.getHotbarButton() >= 0
                && isWeapon(event.getWhoClicked().getInventory().getItem(event.getHotbarButton()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        Inventory topInventory = event.getView().getTopInventory();
        if (!BLOCKED.contains(topInventory.getType())) return;

        if (isWeapon(event.getOldCursor())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (isWeapon(event.getItemDrop().getItemStack())) {
            event.setCancelled(true);
            event.getPlayer().sendMessage("§8[§6WeaponAbilities§8] §cYou cannot drop your weapon!");
        }
    }

    private boolean isWeapon(ItemStack stack) {
        return plugin.getWeaponManager().isCustomWeapon(stack);
    }
}
