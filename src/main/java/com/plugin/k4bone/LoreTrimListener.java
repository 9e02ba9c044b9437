package com.plugin.k4bone;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Strips extra lines from weapon item lore whenever
 * players join, switch held item, or close any inventory.
 *
 * <p>Removed lines:
 * <ul>
 *   <li>Lines containing "Use /weapon"</li>
 *   <li>"Ultimate Locked" / "Ultimate Unlocked" status lines</li>
 *   <li>Blank lines</li>
 * </ul>
 *
 * <p>Kept lines:
 * <ul>
 *   <li>Ability: lines (cut before " §7—" or " §7- ")</li>
 *   <li>Ultimate: lines (cut the same way)</li>
 *   <li>All other lines unchanged</li>
 * </ul>
 */
public class LoreTrimListener implements Listener {

    private final JavaPlugin plugin;

    public LoreTrimListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // Load: clean inventory 1 tick after join
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR)
    public void onJoin(PlayerJoinEvent event) {
        // Deferred by one tick; MONITOR priority means this handler runs after all others for the
        // event.
        Bukkit.getScheduler().runTaskLater(plugin, () ->
                cleanInventory(event.getPlayer()), 1L);
    }

    // -------------------------------------------------------------------------
    // Equip: clean the newly held slot 1 tick after switch
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR)
    public void onItemHeld(PlayerItemHeldEvent event) {
        Bukkit.getScheduler().runTaskLater(plugin, () -> {
            Player player = event.getPlayer();
            // Runs after the switch has taken effect; getNewSlot is a hotbar index from 0 to 8
            // that getItem uses directly.
            ItemStack item = player.getInventory().getItem(event.getNewSlot());
            // cleanItem changes this stack's meta, and setItem writes the stack back into the
            // slot.
            if (cleanItem(item)) {
                player.getInventory().setItem(event.getNewSlot(), item);
            }
        }, 1L);
    }

    // -------------------------------------------------------------------------
    // Close inventory: clean the whole inventory after any window closes
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.MONITOR)
    public void onInventoryClose(InventoryCloseEvent event) {
        // The closing entity is a HumanEntity, which need not be a Player.
        if (!(event.getPlayer() instanceof Player player)) return;
        Bukkit.getScheduler().runTaskLater(plugin, () ->
                cleanInventory(player), 1L);
    }

    // -------------------------------------------------------------------------
    // Core logic
    // -------------------------------------------------------------------------

    /** Cleans every slot in a player's inventory that has weapon lore. */
    static void cleanInventory(Player player) {
        // Edits are made in the array and take effect only through setContents, which writes all
        // slots back and runs only when something changed.
        ItemStack[] contents = player.getInventory().getContents();
        boolean changed = false;
        for (int i = 0; i < contents.length; i++) {
            if (cleanItem(contents[i])) changed = true;
        }
        if (changed) player.getInventory().setContents(contents);
    }

    /**
     * Strips extra lines from one item's lore in-place.
     *
     * @return true if the item's meta was modified
     */
    static boolean cleanItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasLore()) return false;

        // Only touch items that carry WeaponAbilities lore
        List<String> lore = meta.getLore();
        // Lore without an "§7Ability:" line is left unchanged, including lore added by other
        // plugins.
        if (!isWeaponItem(lore)) return false;

        List<String> newLore = buildMinimalLore(lore);
        // Already-trimmed items give an equal list and are not rewritten; running the trim twice
        // gives the same result as once.
        if (newLore.equals(lore)) return false; // nothing changed

        meta.setLore(newLore);
        item.setItemMeta(meta);
        return true;
    }

    /** Returns true if the lore belongs to a WeaponAbilities weapon. */
    private static boolean isWeaponItem(List<String> lore) {
        if (lore == null) return false;
        for (String line : lore) {
            // Matches the raw text including the colour code, so the same line with a different
            // colour is not recognised.
            if (line != null && line.startsWith("§7Ability:")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds the stripped-down lore list:
     * <ul>
     *   <li>Lines containing "Use /weapon" → removed</li>
     *   <li>"Ultimate Locked" and "Ultimate Unlocked" → removed</li>
     *   <li>"§7Ability: ..." and "§7Ultimate: ..." → cut before " §7—" or " §7- "</li>
     *   <li>Blank lines → removed</li>
     * </ul>
     */
    private static List<String> buildMinimalLore(List<String> original) {
        List<String> result = new ArrayList<>();

        for (String line : original) {
            if (line == null) continue;

            // The filters test colour-stripped text, so codes inside a phrase cannot hide it; the
            // cut below works on the raw line so colours are kept.
            String stripped = ChatColor.stripColor(line);

            // Remove blank lines, command hints and ultimate status
            if (stripped.trim().isEmpty()) continue;
            if (stripped.contains("Use /weapon")) continue;
            if (stripped.contains("Ultimate Locked")) continue;
            if (stripped.contains("Ultimate Unlocked")) continue;

            if (line.startsWith("§7Ability:") || line.startsWith("§7Ultimate:")) {
                // Cut from " §7—" (em dash) or " §7- " (hyphen) onwards
                int cutIdx = line.indexOf(" §7—");
                if (cutIdx == -1) cutIdx = line.indexOf(" §7- ");
                // With neither separator, the line is kept whole.
                if (cutIdx != -1) {
                    result.add(line.substring(0, cutIdx));
                    continue;
                }
            }

            result.add(line);
        }

        return result;
    }
}
