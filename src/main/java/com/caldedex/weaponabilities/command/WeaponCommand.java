/*
 * Runs the /weapon command and its tab completion for players. onCommand turns away non-player
 * senders and sends the first argument to one handler per subcommand. Each handler reads the
 * player's PlayerWeaponData from the weapon manager, checks ownership, the held item, active state
 * or cooldown, and then calls into the weapon manager or ability manager. A successful ability or
 * ultimate activation saves the player's data right after the weapon's activate call. Reroll books
 * carry a byte flag under the plugin's reroll key, which isRerollBook looks for.
 */
package com.caldedex.weaponabilities.command;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Acts as both executor and tab completer, so one instance can be registered for both roles of the
 * same command.
 */
public class WeaponCommand implements CommandExecutor, TabCompleter {

    /**
     * Legacy section-sign colour codes that start most messages. Continuation lines in lists and
     * help are sent without it.
     */
    private static final String PREFIX = "§8[§6WeaponAbilities§8] §r";

    private final WeaponAbilitiesPlugin plugin;

    public WeaponCommand(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * True only when the player owns a weapon type and the main-hand item resolves to that same
     * type. The early null check matters: without it, a player with no weapon holding a non-weapon
     * item could match null against null and count as holding a weapon.
     */
    private boolean isHoldingWeapon(Player player) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return false;
        ItemStack held = player.getInventory().getItemInMainHand();
        WeaponType heldType = plugin.getWeaponManager().getWeaponType(held);
        return data.getWeaponType() == heldType;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The pattern binds player for the rest of the method. Console and command blocks get a
        // message, and true is returned so Bukkit prints no usage text.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(PREFIX + "§cOnly players can use this command.");
            return true;
        }

        if (args.length == 0) {
            sendHelp(player);
            return true;
        }

        // Subcommands match case-insensitively, and anything unknown falls through to the help
        // listing.
        switch (args[0].toLowerCase()) {
            case "give" -> handleGive(player, args);
            case "ability" -> handleAbility(player);
            case "ultimate" -> handleUltimate(player);
            case "upgrade" -> handleUpgrade(player, args);
            case "reroll" -> handleReroll(player);
            case "crossbow" -> handleCrossbow(player, args);
            case "list" -> handleList(player);
            case "info" -> handleInfo(player);
            default -> sendHelp(player);
        }

        // Always true, including after help or errors, so the usage string from plugin.yml is
        // never shown.
        return true;
    }

    /**
     * Has two modes: with a name it is an admin give of any type, with no repeat limit. With no
     * name it is a one-time self-service give.
     */
    private void handleGive(Player player, String[] args) {
        if (args.length >= 2) {
            // Specific weapon give (admin)
            if (!player.hasPermission("weaponabilities.admin")) {
                player.sendMessage(PREFIX + "§cYou don't have permission.");
                return;
            }
            // The rest of the line is the name, so a display name with spaces resolves too.
            String name = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            Optional<WeaponType> weaponType = WeaponType.fromName(name);
            if (weaponType.isPresent()) {
                WeaponType type = weaponType.get();
                plugin.getWeaponManager().giveWeapon(player, type);
                player.sendMessage(PREFIX + "§aYou received the §r" + type.getDisplayName() + "§a!");
            } else {
                player.sendMessage(PREFIX + "§cUnknown weapon: §f" + name);
            }
            return;
        }

        // No arg — check if already has weapon
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        // A player who already owns a weapon cannot get another this way. Only the admin form or a
        // reroll book path changes the type.
        if (data.getWeaponType() != null) {
            player.sendMessage(PREFIX + "§cYou already have a weapon! Ask an admin for a §dWeapon Reroll §cbook to get a new one.");
            return;
        }

        // Give a weapon derived from the player's UUID
        WeaponType[] types = WeaponType.values();
        // XORs the two halves of the UUID, takes the absolute value and reduces it modulo the
        // number of types, so the same player always gets the same type. Example: an XOR of -23
        // becomes 23, and with 4 types 23 % 4 = 3 picks the fourth constant.
        WeaponType derived = types[(int) (Math.abs(player.getUniqueId().getMostSignificantBits() ^ player.getUniqueId().getLeastSignificantBits()) % types.length)];
        plugin.getWeaponManager().giveWeapon(player, derived);
        player.sendMessage(PREFIX + "§aYou received a weapon: §r" + derived.getDisplayName() + "§a!");
        player.sendMessage(PREFIX + "§7Use §f/weapon ability §7and §f/weapon ultimate §7to use your powers.");
    }

    /**
     * Checks run in this order: owns a weapon, holds it, not already active, off cooldown. The
     * active check comes before the cooldown check, so a running ability reports its remaining
     * duration rather than a cooldown.
     */
    private void handleAbility(Player player) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) {
            player.sendMessage(PREFIX + "§cYou don't have a weapon! Use §f/weapon give §cfirst.");
            return;
        }
        if (!isHoldingWeapon(player)) {
            player.sendMessage(PREFIX + "§cYou must be §fholding your weapon §cin your main hand to use the ability!");
            return;
        }
        if (data.isAbilityActive()) {
            player.sendMessage(PREFIX + "§cYour ability is already active! (§f" +
                    formatTime(data.getAbilityRemainingTime()) + "§c remaining)");
            return;
        }
        if (!data.canUseAbility()) {
            player.sendMessage(PREFIX + "§cAbility on cooldown! §f" +
                    formatTime(data.getAbilityRemainingCooldown()) + " §cremaining.");
            return;
        }

        plugin.getWeaponManager().getWeapon(data.getWeaponType()).activateAbility(player, data);
        // Persists whatever activateAbility changed in data, so active and cooldown state are
        // written out straight after use.
        plugin.getWeaponManager().savePlayer(player.getUniqueId());
    }

    /**
     * Uses the same gate sequence as handleAbility, with an unlock check added. A locked ultimate
     * is reported before the held-item check, so the player learns about the upgrade book first.
     */
    private void handleUltimate(Player player) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) {
            player.sendMessage(PREFIX + "§cYou don't have a weapon!");
            return;
        }
        if (!data.isUltimateUnlocked()) {
            player.sendMessage(PREFIX + "§cUltimate not unlocked! Use §f/weapon upgrade §cwith a Weapon Upgrade book.");
            return;
        }
        if (!isHoldingWeapon(player)) {
            player.sendMessage(PREFIX + "§cYou must be §fholding your weapon §cin your main hand to use the ultimate!");
            return;
        }
        if (data.isUltimateActive()) {
            player.sendMessage(PREFIX + "§cUltimate already active! (§f" +
                    formatTime(data.getUltimateRemainingTime()) + "§c remaining)");
            return;
        }
        if (!data.canUseUltimate()) {
            player.sendMessage(PREFIX + "§cUltimate on cooldown! §f" +
                    formatTime(data.getUltimateRemainingCooldown()) + " §cremaining.");
            return;
        }

        plugin.getWeaponManager().getWeapon(data.getWeaponType()).activateUltimate(player, data);
        plugin.getWeaponManager().savePlayer(player.getUniqueId());
    }

    /**
     * The give branch is gated by operator status, not by the admin permission used elsewhere.
     * Every other form consumes a book to unlock the ultimate.
     */
    private void handleUpgrade(Player player, String[] args) {
        // /weapon upgrade give — OP only
        if (args.length >= 2 && args[1].equalsIgnoreCase("give")) {
            if (!player.isOp()) {
                player.sendMessage(PREFIX + "§cOnly OPs can use this command.");
                return;
            }
            ItemStack book = plugin.getWeaponManager().createUpgradeBook();
            player.getInventory().addItem(book);
            player.sendMessage(PREFIX + "§aYou received a §dWeapon Upgrade §abook!");
            return;
        }

        // Player uses an upgrade book from their inventory
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) {
            player.sendMessage(PREFIX + "§cYou don't have a weapon!");
            return;
        }
        // Stops before consuming a book, so an already-unlocked player keeps their book.
        if (data.isUltimateUnlocked()) {
            player.sendMessage(PREFIX + "§cYour ultimate is already unlocked!");
            return;
        }

        // Consume an upgrade book from the inventory
        if (!plugin.getWeaponManager().removeUpgradeBookFromInventory(player)) {
            player.sendMessage(PREFIX + "§cYou need a §dWeapon Upgrade §cbook! They drop from PvP kills (30% chance).");
            return;
        }

        // Updates the weapon item itself. The confirmation then reads the type from data, which
        // this method does not change.
        plugin.getWeaponManager().upgradeWeaponInInventory(player);
        player.sendMessage(PREFIX + "§aUltimate unlocked for §r" + data.getWeaponType().getDisplayName() + "§a!");
        player.sendMessage(PREFIX + "§7Use §f/weapon ultimate §7to activate it.");
    }

    /**
     * Puts the reroll book in the admin's own inventory. Handing it on to a player is left to the
     * admin.
     */
    private void handleReroll(Player player) {
        if (!player.hasPermission("weaponabilities.admin")) {
            player.sendMessage(PREFIX + "§cYou don't have permission to use this command.");
            return;
        }
        ItemStack book = createRerollBook();
        player.getInventory().addItem(book);
        player.sendMessage(PREFIX + "§aYou received a §cWeapon Reroll §abook! Give it to a player to let them reroll their weapon.");
    }

    /**
     * Creates a Weapon Reroll book item which can be given to players.
     */
    public ItemStack createRerollBook() {
        // If the item has no meta, a plain book without the flag is returned, and isRerollBook
        // will not accept it.
        ItemStack book = new ItemStack(Material.BOOK);
        ItemMeta meta = book.getItemMeta();
        if (meta != null) {
            meta.setDisplayName("§c§lWeapon Reroll");
            List<String> lore = new ArrayList<>();
            lore.add("§7Right-click to reroll your weapon.");
            lore.add("§8This item will be consumed on use.");
            meta.setLore(lore);
            // Only the presence of this key with BYTE type is checked later; the stored value 1 is
            // not read back.
            meta.getPersistentDataContainer().set(plugin.getRerollBookKey(), PersistentDataType.BYTE, (byte) 1);
            book.setItemMeta(meta);
        }
        return book;
    }

    /**
     * Check if an item is a Weapon Reroll book.
     */
    public boolean isRerollBook(ItemStack item) {
        // Checks the material first, so a flagged item of another type is still rejected.
        if (item == null || item.getType() != Material.BOOK) return false;
        ItemMeta meta = item.getItemMeta();
        if (meta == null) return false;
        return meta.getPersistentDataContainer().has(plugin.getRerollBookKey(), PersistentDataType.BYTE);
    }

    /**
     * Only works when the stored weapon type is the Voidhook Crossbow. Unlike ability and
     * ultimate, it does not require the weapon to be held.
     */
    private void handleCrossbow(Player player, String[] args) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() != WeaponType.VOIDHOOK_CROSSBOW) {
            player.sendMessage(PREFIX + "§cThis command is only for the §5Voidhook Crossbow§c.");
            return;
        }
        if (args.length >= 2 && args[1].equalsIgnoreCase("toggle")) {
            // Toggles first, then reads the display string, so the message shows the mode after
            // the switch.
            plugin.getAbilityManager().toggleCrossbowMode(player.getUniqueId());
            String newMode = plugin.getAbilityManager().getCrossbowModeDisplay(player.getUniqueId());
            player.sendMessage(PREFIX + "§5Voidhook §7mode switched to §f" + newMode + "§7.");
            return;
        }
        player.sendMessage(PREFIX + "§7Usage: §f/weapon crossbow toggle");
    }

    /**
     * Lists display names, while tab completion for give offers enum constant names.
     */
    private void handleList(Player player) {
        player.sendMessage(PREFIX + "§6Available Weapons:");
        for (WeaponType type : WeaponType.values()) {
            player.sendMessage("  §7• " + type.getDisplayName());
        }
    }

    private void handleInfo(Player player) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) {
            player.sendMessage(PREFIX + "§7You have no weapon. Use §f/weapon give §7to get one.");
            return;
        }

        WeaponType type = data.getWeaponType();
        player.sendMessage(PREFIX + "§6Weapon Info:");
        player.sendMessage("  §7Weapon: §r" + type.getDisplayName());
        // Always shows the lock state. The detailed ultimate status further down appears only once
        // it is unlocked.
        player.sendMessage("  §7Ultimate: " + (data.isUltimateUnlocked() ? "§aUnlocked" : "§cLocked"));

        // Active is tested before cooldown, matching the order used in handleAbility.
        if (data.isAbilityActive()) {
            player.sendMessage("  §7Ability: §aActive (§f" + formatTime(data.getAbilityRemainingTime()) + "§a left)");
        } else if (!data.canUseAbility()) {
            player.sendMessage("  §7Ability: §cCooldown (§f" + formatTime(data.getAbilityRemainingCooldown()) + "§c)");
        } else {
            player.sendMessage("  §7Ability: §aReady");
        }

        if (data.isUltimateUnlocked()) {
            if (data.isUltimateActive()) {
                player.sendMessage("  §7Ultimate: §aActive (§f" + formatTime(data.getUltimateRemainingTime()) + "§a left)");
            } else if (!data.canUseUltimate()) {
                player.sendMessage("  §7Ultimate: §cCooldown (§f" + formatTime(data.getUltimateRemainingCooldown()) + "§c)");
            } else {
                player.sendMessage("  §7Ultimate: §aReady");
            }
        }

        // Show crossbow mode if relevant
        if (type == WeaponType.VOIDHOOK_CROSSBOW) {
            player.sendMessage("  §7Crossbow Mode: §f" + plugin.getAbilityManager().getCrossbowModeDisplay(player.getUniqueId()));
        }
    }

    /**
     * Admin lines depend on the permission and the upgrade-give line on operator status, mirroring
     * the checks inside the handlers.
     */
    private void sendHelp(Player player) {
        player.sendMessage(PREFIX + "§6Commands:");
        player.sendMessage("  §f/weapon give §7— Get your weapon");
        player.sendMessage("  §f/weapon ability §7— Activate your weapon ability");
        player.sendMessage("  §f/weapon ultimate §7— Activate your weapon ultimate");
        player.sendMessage("  §f/weapon upgrade §7— Unlock ultimate with upgrade book");
        player.sendMessage("  §f/weapon crossbow toggle §7— Switch crossbow mode");
        player.sendMessage("  §f/weapon list §7— List all weapons");
        player.sendMessage("  §f/weapon info §7— View your weapon info");
        if (player.hasPermission("weaponabilities.admin")) {
            player.sendMessage("  §f/weapon give <weapon> §7— Admin: give specific weapon");
            player.sendMessage("  §f/weapon reroll §7— Admin: get a Reroll Book to give a player");
        }
        if (player.isOp()) {
            player.sendMessage("  §f/weapon upgrade give §7— OP: give yourself an upgrade book");
        }
    }

    /**
     * Formats a duration in milliseconds, truncating every unit. For 90,000,000 ms (25 hours) it
     * gives "1d 1h", and for 7,500,000 ms it gives "2h 5m". Under an hour, minutes are not split
     * out: 65,900 ms gives "65s". Zero or negative gives "0s".
     */
    private String formatTime(long ms) {
        if (ms <= 0) return "0s";
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(ms);

        if (TimeUnit.MILLISECONDS.toDays(ms) > 0) {
            return TimeUnit.MILLISECONDS.toDays(ms) + "d " + (TimeUnit.MILLISECONDS.toHours(ms) % 24) + "h";
        }
        if (TimeUnit.MILLISECONDS.toHours(ms) > 0) {
            return TimeUnit.MILLISECONDS.toHours(ms) + "h " + (TimeUnit.MILLISECONDS.toMinutes(ms) % 60) + "m";
        }
        // A tenths digit is added only under ten seconds and only when there is a leftover
        // fraction. For example, 4,370 ms has totalSeconds 4 and millis 370, giving "4.3s", while
        // 4,000 ms gives "4s".
        long millis = (ms % 1000);
        if (millis > 0 && totalSeconds < 10) {
            return totalSeconds + "." + (millis / 100) + "s";
        }
        return totalSeconds + "s";
    }

    /**
     * Builds every candidate for the current argument position, then keeps only those starting
     * with what has been typed.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (args.length == 1) {
            // reroll is added separately, so players without the admin permission are never
            // offered it.
            completions.addAll(Arrays.asList("give", "ability", "ultimate", "upgrade", "crossbow", "list", "info"));
            if (sender.hasPermission("weaponabilities.admin")) {
                completions.add("reroll");
            }
        } else if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give") && sender.hasPermission("weaponabilities.admin")) {
                for (WeaponType type : WeaponType.values()) {
                    // Weapon names are offered only to admins, matching the permission check in
                    // handleGive.
                    completions.add(type.name());
                }
            } else if (args[0].equalsIgnoreCase("crossbow")) {
                completions.add("toggle");
            } else if (args[0].equalsIgnoreCase("upgrade") && sender instanceof Player p && p.isOp()) {
                completions.add("give");
            }
        }

        // Filters on the last argument without regard to case. From the third argument on, the
        // candidate list is already empty.
        String partial = args[args.length - 1].toLowerCase();
        completions.removeIf(s -> !s.toLowerCase().startsWith(partial));

        return completions;
    }
}
