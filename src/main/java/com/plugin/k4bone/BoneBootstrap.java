package com.plugin.k4bone;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Bootstrap for the K4Bone plugin's self-contained systems.
 *
 * <p>Registers:
 * <ul>
 *   <li>{@link WeaponCommandWrapper} on the {@code /weapon} command</li>
 *   <li>{@link BoneListener} event listener (container guard, death tracking, respawn give)</li>
 *   <li>{@link DuckListener} event listener (duck item command and right-click use)</li>
 *   <li>{@link LoreTrimListener} event listener (strips extra lines from weapon lore)</li>
 *   <li>Periodic health scanner that grants +10 max HP to any player carrying the Bone</li>
 * </ul>
 */
public class BoneBootstrap {

    // Stable UUID for the health modifier — same value in every plugin session
    static final UUID BONE_MOD_UUID = UUID.fromString("a1b2c3d4-e5f6-7890-abcd-ef1234567890");

    /** +10 max HP = 5 extra hearts. */
    private static final double HEALTH_BONUS = 10.0;

    /**
     * Initialize all subsystems.
     *
     * @param plugin your plugin instance
     */
    public static void init(final JavaPlugin plugin) {
        // Runs on the next server tick
        Bukkit.getScheduler().runTask(plugin, () -> {
            // --- Wrap /weapon ---
            final PluginCommand cmd = plugin.getServer().getPluginCommand("weapon");
            // If the command is not declared, nothing is wrapped, but the listeners and the
            // scanner below still start.
            if (cmd != null) {
                // Read the current completer before replacing it, so the wrapper can delegate to
                // it; reading it after setTabCompleter would return the wrapper itself.
                final TabCompleter originalTabCompleter = cmd.getTabCompleter();
                WeaponCommandWrapper wrapper = new WeaponCommandWrapper(
                        plugin, cmd.getExecutor(), originalTabCompleter);
                // The wrapper forwards unhandled subcommands to the executor read just above, so
                // that read must come before this replacement.
                cmd.setExecutor(wrapper);
                cmd.setTabCompleter(wrapper);
            }

            // --- Register event listeners ---
            plugin.getServer().getPluginManager().registerEvents(new BoneListener(plugin), plugin);
            // Each listener gets its own instance, so the duck cooldown map lives only in this
            // DuckListener.
            plugin.getServer().getPluginManager().registerEvents(new DuckListener(plugin), plugin);
            plugin.getServer().getPluginManager().registerEvents(new LoreTrimListener(plugin), plugin);

            // --- Health scanner — checks Bone presence every 10 ticks (0.5 s) ---
            new BukkitRunnable() {
                @Override
                public void run() {
                    for (Player player : Bukkit.getOnlinePlayers()) {
                        // Period 10L at 20 ticks per second gives two scans a second; the delay of
                        // 0L runs the first scan at once.
                        updateHealth(plugin, player);
                    }
                }
            }.runTaskTimer(plugin, 0L, 10L);
        });
    }

    /**
     * Adds or removes the +10 HP modifier for a player based on whether
     * they currently carry the special Bone item anywhere in their inventory.
     *
     * @param plugin the owning plugin
     * @param player the player to update
     */
    static void updateHealth(JavaPlugin plugin, Player player) {
        boolean hasBone = hasBoneInInventory(plugin, player);

        // Without a max-health attribute there is nothing to adjust, so the player is left
        // untouched.
        AttributeInstance attr = player.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        if (attr == null) return;

        // Find our existing modifier if present
        AttributeModifier existing = null;
        // The modifier is matched by its fixed UUID, not its name, so one added in an earlier
        // session is found and not stacked a second time.
        for (AttributeModifier mod : attr.getModifiers()) {
            if (mod.getUniqueId().equals(BONE_MOD_UUID)) {
                existing = mod;
                break;
            }
        }

        // A modifier is only added when missing and only removed when present, so most scans
        // change nothing. Example: a base of 20 plus 10 gives 30 max HP, or 15 hearts.
        if (hasBone && existing == null) {
            attr.addModifier(new AttributeModifier(
                    BONE_MOD_UUID, "k4_health_boost", HEALTH_BONUS, AttributeModifier.Operation.ADD_NUMBER));
        } else if (!hasBone && existing != null) {
            attr.removeModifier(existing);
        }
    }

    /**
     * Returns true if the player has the special Bone anywhere in their inventory.
     */
    private static boolean hasBoneInInventory(JavaPlugin plugin, Player player) {
        // Returns at the first tagged stack; empty slots come back as null, and BoneItem.is
        // rejects null.
        for (ItemStack item : player.getInventory().getContents()) {
            if (BoneItem.is(plugin, item)) return true;
        }
        return false;
    }
}
