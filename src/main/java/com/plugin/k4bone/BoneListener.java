package com.plugin.k4bone;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.weapon.WeaponManager;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.UUID;

import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the Bone out of containers, refreshes its health bonus on join and quit, and records and
 * returns custom weapons across death.
 */
public class BoneListener implements Listener {

    private final JavaPlugin plugin;

    public BoneListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    private boolean isSpecialBone(ItemStack item) {
        return BoneItem.is(plugin, item);
    }

    /**
     * Returns true if the given inventory belongs to a block container
     * (chests, barrels, shulker boxes, etc.) or has a container type.
     */
    private boolean isContainer(Inventory inv) {
        // A null inventory is never treated as a container.
        if (inv == null) return false;
        // getHolder() returns a block Container for chests, barrels, shulkers, etc.
        if (inv.getHolder() instanceof Container) return true;
        // Otherwise decide by inventory type
        InventoryType type = inv.getType();
        // Fallback for inventories of these types whose holder is not a block Container.
        return type == InventoryType.CHEST
                || type == InventoryType.BARREL
                || type == InventoryType.SHULKER_BOX
                || type == InventoryType.DISPENSER
                || type == InventoryType.DROPPER
                || type == InventoryType.HOPPER
                || type == InventoryType.FURNACE
                || type == InventoryType.BLAST_FURNACE
                || type == InventoryType.SMOKER
                || type == InventoryType.BREWING
                || type == InventoryType.ENDER_CHEST;
    }

    // -------------------------------------------------------------------------
    // Keep the bone out of containers
    // -------------------------------------------------------------------------

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        // Only act when the open top inventory is a container.
        Inventory top = event.getView().getTopInventory();
        // When the top inventory is not a container, every click is allowed, including clicks in
        // the crafting or player inventory.
        if (!isContainer(top)) return;

        // Cursor has the bone and they're about to drop it into the container
        if (isSpecialBone(event.getCursor())) {
            // Cancels any click in the view while the bone is on the cursor, including clicks on
            // the player's own bottom slots.
            event.setCancelled(true);
            return;
        }

        // The slot they're clicking holds the bone and a shift-click would move it into the container
        if (event.isShiftClick() && isSpecialBone(event.getCurrentItem())) {
            // Cancelled whichever side was clicked, because a shift-click moves the stack to the
            // other inventory.
            event.setCancelled(true);
        }

        // A number key over a container slot would swap the bone from that hotbar slot into it
        if (event.getClickedInventory() == top && event.getHotbarButton() >= 0
                && isSpecialBone(event.getWhoClicked().getInventory().getItem(event.getHotbarButton()))) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;

        // Only act when dragging into a block container (raw slot index < top size).
        Inventory top = event.getView().getTopInventory();
        if (!isContainer(top)) return;

        int topSize = top.getSize();

        // Raw slots below the top size belong to the container; slots at or above it are the
        // player's own inventory.
        for (int slot : event.getRawSlots()) {
            if (slot < topSize) {
                // Dragging the bone into a container slot
                if (isSpecialBone(event.getOldCursor())) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // Covers block-to-block transfers such as hopper pulls, where no player is involved.
        if (isSpecialBone(event.getItem())) {
            // Blocks such as hoppers or droppers must never move the bone into a container.
            if (isContainer(event.getDestination())) {
                event.setCancelled(true);
            }
        }
    }

    // -------------------------------------------------------------------------
    // Health scaling — apply/remove +10 max HP modifier on join/quit.
    //    Checks during gameplay are handled by BoneBootstrap's repeating runnable.
    // -------------------------------------------------------------------------

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // Applies the bonus at once instead of waiting up to 10 ticks for the scanner.
        BoneBootstrap.updateHealth(plugin, event.getPlayer());
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Runs while the player is still online, so the saved modifier matches their inventory at
        // logout.
        BoneBootstrap.updateHealth(plugin, event.getPlayer());
    }

    // -------------------------------------------------------------------------
    // Death weapon tracking
    // -------------------------------------------------------------------------

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();

        // If WeaponAbilities is absent or is not that class, nothing is recorded.
        Plugin weaponPlugin = plugin.getServer().getPluginManager().getPlugin("WeaponAbilities");
        if (!(weaponPlugin instanceof WeaponAbilitiesPlugin weaponAbilities)) return;
        WeaponManager weaponManager = weaponAbilities.getWeaponManager();

        // Search order is main hand, then off hand, then the whole inventory; the first custom
        // weapon found wins.
        WeaponType type = findWeaponType(weaponManager, player.getInventory().getItemInMainHand());
        if (type == null) type = findWeaponType(weaponManager, player.getInventory().getItemInOffHand());
        if (type == null) {
            for (ItemStack item : player.getInventory().getContents()) {
                type = findWeaponType(weaponManager, item);
                if (type != null) break;
            }
        }

        if (type != null) {
            // Overwrites any earlier record; a death without a custom weapon leaves the previous
            // record in place.
            DeathTracker.setLastWeapon(player.getUniqueId(), type);
        }
    }

    private WeaponType findWeaponType(WeaponManager manager, ItemStack item) {
        if (item != null && manager.isCustomWeapon(item)) {
            return manager.getWeaponType(item);
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // Auto-give on respawn
    // -------------------------------------------------------------------------

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        WeaponType storedType = DeathTracker.getLastWeapon(uuid);
        // With no record, nothing is given.
        if (storedType == null) return;

        // Cleared before giving, so each record is used once; it is also dropped when
        // WeaponAbilities is missing, and /weapon give then finds nothing.
        DeathTracker.clearLastWeapon(uuid);

        Plugin weaponPlugin = plugin.getServer().getPluginManager().getPlugin("WeaponAbilities");
        if (!(weaponPlugin instanceof WeaponAbilitiesPlugin weaponAbilities)) return;

        weaponAbilities.getWeaponManager().giveWeapon(player, storedType);
    }
}
