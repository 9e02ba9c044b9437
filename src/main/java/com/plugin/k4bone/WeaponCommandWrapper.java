package com.plugin.k4bone;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Wraps /weapon to intercept two custom subcommands:
 * <ul>
 *   <li>{@code /weapon give} — restores your last custom weapon held before death</li>
 *   <li>{@code /weapon test} — gives the Bone of Power item to one allowed player</li>
 * </ul>
 * All other subcommands are forwarded to the original executor untouched.
 */
public class WeaponCommandWrapper implements CommandExecutor, TabCompleter {

    /**
     * Exact, case-sensitive name match.
     */
    private static final String ALLOWED_PLAYER = "PlayerOne";

    private final JavaPlugin plugin;
    private final CommandExecutor original;
    private final TabCompleter originalTab;

    public WeaponCommandWrapper(JavaPlugin plugin, CommandExecutor original, TabCompleter originalTab) {
        this.plugin      = plugin;
        this.original    = original;
        this.originalTab = originalTab;
    }

    // -------------------------------------------------------------------------
    // CommandExecutor
    // -------------------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no arguments, everything goes to the original executor.
        if (args.length >= 1) {
            // Lower-cased, so "TEST" and "Give" are intercepted too.
            String sub = args[0].toLowerCase();

            // --- /weapon test ---
            // Only ALLOWED_PLAYER may use this subcommand.
            if (sub.equals("test")) {
                // The console and other players get no reply, and the original executor never sees
                // "test".
                if (!(sender instanceof Player tester)) return true;
                if (!tester.getName().equals(ALLOWED_PLAYER)) return true;

                // Create the bone, add Curse of Vanishing, and give it
                ItemStack bone = BoneItem.create(plugin);
                ItemMeta boneMeta = bone.getItemMeta();
                if (boneMeta != null) {
                    // Added only here, so bones from BoneItem.create called elsewhere lack the
                    // curse.
                    boneMeta.addEnchant(Enchantment.VANISHING_CURSE, 1, true);
                    bone.setItemMeta(boneMeta);
                }
                // Anything addItem cannot fit is dropped at the tester's feet.
                tester.getInventory().addItem(bone).values()
                        .forEach(left -> tester.getWorld().dropItemNaturally(tester.getLocation(), left));
                tester.sendMessage("§6§lYou received the §c§lBone of Power§6§l.");
                return true;
            }

            // --- /weapon give ---
            // Only intercepts the bare subcommand ("give" with no target argument).
            if (sub.equals("give") && args.length == 1 && sender instanceof Player player) {
                UUID uuid = player.getUniqueId();
                WeaponType storedType = DeathTracker.getLastWeapon(uuid);

                if (storedType != null) {
                    WeaponAbilitiesPlugin weaponPlugin = getWeaponPlugin();
                    if (weaponPlugin != null) {
                        // Cleared only when the plugin is present; otherwise the record stays for
                        // a later attempt or respawn.
                        DeathTracker.clearLastWeapon(uuid);
                        weaponPlugin.getWeaponManager().giveWeapon(player, storedType);
                        player.sendMessage("§8[§6WeaponAbilities§8] §r§aYour §f"
                                + storedType.getDisplayName() + " §awas restored from before you died!");

                        // Strip extra lore from every slot after the give lands
                        plugin.getServer().getScheduler()
                                .runTaskLater(plugin, () -> LoreTrimListener.cleanInventory(player), 2L);
                        return true;
                    }
                }
                // Fallthrough: no stored weapon or plugin missing — original executor handles it
            }
        }

        // Unhandled or passthrough — delegate to the original executor
        return original.onCommand(sender, command, label, args);
    }

    // -------------------------------------------------------------------------
    // TabCompleter — delegate to original then add our subcommands
    // -------------------------------------------------------------------------

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        // Get completions from the previous tab completer, or from the
        // original executor if it is itself a TabCompleter.
        TabCompleter delegate = originalTab != null ? originalTab
                : (original instanceof TabCompleter originalCompleter ? originalCompleter : null);
        if (delegate != null) {
            List<String> base = delegate.onTabComplete(sender, command, label, args);
            // A null result from the delegate is treated as no suggestions.
            if (base != null) completions.addAll(base);
        }

        // The "duck" option is only shown to players allowed to use the Duck Item.
        if (args.length == 1 && sender instanceof Player p) {
            if (DuckListener.ALLOWED.contains(p.getName()) && "duck".startsWith(args[0].toLowerCase())) {
                completions.add("duck");
            }
        }

        // "test" and "give" are never added here; they appear only if the delegate lists them.
        return completions;
    }

    /** Returns the WeaponAbilitiesPlugin instance, or null if not loaded. */
    private WeaponAbilitiesPlugin getWeaponPlugin() {
        // Looked up on every call, so a plugin loaded or unloaded later is picked up.
        Plugin p = plugin.getServer().getPluginManager().getPlugin("WeaponAbilities");
        return p instanceof WeaponAbilitiesPlugin weaponPlugin ? weaponPlugin : null;
    }
}
