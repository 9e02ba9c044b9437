package com.plugin.k4bone;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Duck Item system.
 *
 * <p>Only {@link #ALLOWED} players can use this.  Typing {@code /weapon duck}
 * gives the player the Performance Enchanting Duck item.  Right-clicking it
 * starts a 1-minute cooldown and fills saturation for 30 seconds.
 *
 * <ul>
 *   <li>Command interception runs at {@link EventPriority#LOWEST} and cancels
 *       the command so {@code /weapon duck} never reaches the command executor.</li>
 *   <li>Right-click saturation is refreshed each tick for 30 s via a
 *       {@link BukkitRunnable}.</li>
 * </ul>
 */
public class DuckListener implements Listener {

    /** Players allowed to receive / use the Duck Item. */
    static final List<String> ALLOWED = Arrays.asList("PlayerOne", "PlayerTwo");

    /**
     * Wall-clock cooldown from activation. The 30 s effect ends first, leaving 30 s without an
     * effect.
     */
    private static final long COOLDOWN_MS    = 60_000L;
    /**
     * Counted in runnable runs, one per tick: 600 / 20 = 30 seconds.
     */
    private static final int  DURATION_TICKS = 600; // 30 seconds

    private final JavaPlugin plugin;

    /** Tracks per-player cooldown expiry time (System.currentTimeMillis based). */
    private final Map<UUID, Long> cooldowns = new HashMap<>();

    public DuckListener(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // -------------------------------------------------------------------------
    // Intercept /weapon duck
    // -------------------------------------------------------------------------

    @EventHandler(priority = EventPriority.LOWEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        // Matches the prefix case-insensitively, so "/WEAPON DUCK" also matches; trim drops
        // surrounding spaces.
        String msg = event.getMessage().trim();
        if (!msg.toLowerCase().startsWith("/weapon duck")) return;

        // Make sure the remainder is either empty or starts with a space
        String remainder = msg.substring("/weapon duck".length());
        // Rejects "/weapon ducky" but accepts "/weapon duck extra".
        if (!remainder.isEmpty() && !remainder.startsWith(" ")) return;

        // Keep the command from reaching the /weapon executor
        event.setCancelled(true);

        Player player = event.getPlayer();
        // The command is already cancelled, so for unlisted players /weapon duck does nothing at
        // all.
        if (!ALLOWED.contains(player.getName())) {
            // Silently ignore — player gets no feedback indicating the command exists
            return;
        }

        // Anything addItem cannot fit is dropped at the player's feet.
        player.getInventory().addItem(DuckItem.create(plugin)).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        player.sendMessage("§a§lYou received the §e§lPerformance enchanting duck food§a§l. Right-click to activate!");
    }

    // -------------------------------------------------------------------------
    // Right-click → saturation burst + cooldown
    // -------------------------------------------------------------------------

    @EventHandler
    public void onRightClick(PlayerInteractEvent event) {
        // Main hand only — avoids double-firing for offhand duplicate events
        if (event.getHand() != EquipmentSlot.HAND) return;

        Player player = event.getPlayer();
        // An unlisted player holding the item gets normal seed behaviour, because the event is not
        // cancelled.
        if (!ALLOWED.contains(player.getName())) return;

        ItemStack item = event.getItem();
        if (!DuckItem.is(plugin, item)) return;

        Action action = event.getAction();
        // Left clicks and physical actions pass through unchanged.
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        // Block so the duck item can't be planted
        event.setCancelled(true);

        UUID uuid = player.getUniqueId();
        long now  = System.currentTimeMillis();

        // Check cooldown
        Long cooldownUntil = cooldowns.get(uuid);
        // Expired entries stay in the map and count the same as having no entry.
        if (cooldownUntil != null && cooldownUntil > now) {
            // Ceiling division: 1,500 ms left gives (1500 + 999) / 1000 = 2 s, and 1 ms gives 1 s.
            long remaining = (cooldownUntil - now + 999) / 1000; // round up to next second
            player.sendMessage("§c§lPerformance enchanting duck food is on cooldown! §7(" + remaining + "s remaining)");
            return;
        }

        // Apply first tick immediately
        player.setFoodLevel(20);
        player.setSaturation(20f);

        player.sendMessage("§a§lPerformance enchanting duck food activated! §7Saturation restored for 30 seconds.");

        // Set 1-minute cooldown
        cooldowns.put(uuid, now + COOLDOWN_MS);

        // Maintain full saturation every tick for 30 seconds
        new BukkitRunnable() {
            // Each activation starts its own task with its own counter.
            int ticks = 0;

            @Override
            public void run() {
                // Stops after 600 runs or as soon as the player is offline; the task does not
                // resume on rejoin.
                if (ticks >= DURATION_TICKS || !player.isOnline()) {
                    cancel();
                    return;
                }
                player.setFoodLevel(20);
                player.setSaturation(20f);
                ticks++;
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }
}
