/*
 * Sets up the plugin when the server enables it. It creates the persistent-data keys, builds the
 * two managers and registers a shaped crafting recipe whose result comes from the command
 * handler's reroll book. It then registers four listeners and the weapon command, and starts a
 * repeating task that draws each online player's ability and ultimate status on the action bar.
 * The keys and managers are created before the listeners and command, so those objects can read
 * them through the getters from the start. On disable, the weapon manager's saveAll is called.
 */
package com.caldedex.weaponabilities;

import com.caldedex.weaponabilities.ability.AbilityManager;
import com.caldedex.weaponabilities.command.WeaponCommand;
import com.caldedex.weaponabilities.listener.AbilityListener;
import com.caldedex.weaponabilities.listener.RerollListener;
import com.caldedex.weaponabilities.listener.StorageListener;
import com.caldedex.weaponabilities.listener.WeaponListener;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponManager;
import com.caldedex.weaponabilities.weapon.WeaponType;
import com.plugin.k4bone.BoneBootstrap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class WeaponAbilitiesPlugin extends JavaPlugin {

    /**
     * Assigned in onEnable and returned by getInstance, so it is null until the plugin has been
     * enabled.
     */
    private static WeaponAbilitiesPlugin instance;

    private WeaponManager weaponManager;
    private AbilityManager abilityManager;

    /**
     * Each key uses this plugin as its namespace, so its data is kept apart from other plugins'
     * keys; all of them stay null until onEnable runs.
     */
    private NamespacedKey weaponTypeKey;
    private NamespacedKey upgradeBookKey;
    private NamespacedKey rerollBookKey;
    private NamespacedKey homingArrowKey;
    private NamespacedKey pierceCountKey;
    private NamespacedKey crossbowModeKey;
    private NamespacedKey rerollRecipeKey;

    @Override
    public void onEnable() {
        // This runs before instance is assigned, so any code reached from this call sees
        // getInstance return null on the first enable.
        BoneBootstrap.init(this);
        instance = this;

        // Init NamespacedKeys
        weaponTypeKey = new NamespacedKey(this, "weapon_type");
        upgradeBookKey = new NamespacedKey(this, "upgrade_book");
        rerollBookKey = new NamespacedKey(this, "reroll_book");
        homingArrowKey = new NamespacedKey(this, "homing_arrow");
        pierceCountKey = new NamespacedKey(this, "pierce_count");
        crossbowModeKey = new NamespacedKey(this, "crossbow_mode");
        rerollRecipeKey = new NamespacedKey(this, "reroll_book_recipe");

        // Init managers
        weaponManager = new WeaponManager(this);
        // The AbilityManager constructor starts repeating tasks that call getWeaponManager, so
        // weaponManager must be assigned on the line above first.
        abilityManager = new AbilityManager(this);

        // Register reroll recipe
        WeaponCommand weaponCommand = new WeaponCommand(this);
        ItemStack rerollBookResult = weaponCommand.createRerollBook();
        ShapedRecipe rerollRecipe = new ShapedRecipe(rerollRecipeKey, rerollBookResult);
        // Diamond block + Gold block pattern
        // Layout:
        // D G D
        // G B G    (B = Book)
        // D G D
        // D = Diamond Block, G = Gold Block, B = Book
        rerollRecipe.shape("DGD", "GBG", "DGD");
        rerollRecipe.setIngredient('D', Material.DIAMOND_BLOCK);
        rerollRecipe.setIngredient('G', Material.GOLD_BLOCK);
        rerollRecipe.setIngredient('B', Material.BOOK);
        Bukkit.addRecipe(rerollRecipe);

        // Register event listeners
        getServer().getPluginManager().registerEvents(new WeaponListener(this), this);
        getServer().getPluginManager().registerEvents(new AbilityListener(this), this);
        getServer().getPluginManager().registerEvents(new StorageListener(this), this);
        getServer().getPluginManager().registerEvents(new RerollListener(this, weaponCommand), this);

        // Register command
        getCommand("weapon").setExecutor(weaponCommand);
        getCommand("weapon").setTabCompleter(weaponCommand);

        // Action bar update task — runs every 10 ticks (0.5s)
        new BukkitRunnable() {
            @Override
            public void run() {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    updateActionBar(player);
                }
            }
        }.runTaskTimer(this, 0L, 10L);

        getLogger().info("WeaponAbilities enabled!");
    }

    @Override
    public void onDisable() {
        // The null check covers the case where onEnable stopped before the manager was created.
        if (weaponManager != null) {
            weaponManager.saveAll();
        }
        getLogger().info("WeaponAbilities disabled.");
    }

    /**
     * Reads the player's stored weapon data. If no weapon type is stored, it falls back to the
     * custom weapon in the main hand, and if there is none, it shows a gray hint and returns.
     */
    private void updateActionBar(Player player) {
        PlayerWeaponData data = weaponManager.getPlayerData(player.getUniqueId());
        WeaponType weapon = data.getWeaponType();

        if (weapon == null) {
            // Check if holding a weapon even without stored type
            WeaponType heldWeapon = weaponManager.getWeaponType(player.getInventory().getItemInMainHand());
            if (heldWeapon == null) {
                player.sendActionBar(Component.text("Equip a custom weapon to view ability status.", NamedTextColor.GRAY));
                return;
            }
            // The held-weapon fallback only decides whether the bar is shown; the statuses below
            // still come from the same stored data object.
            weapon = heldWeapon;
        }

        // Ability status
        String abilityText;
        NamedTextColor abilityColor;

        if (data.isAbilityActive()) {
            // Remaining milliseconds are rounded up to whole seconds, so 1200 ms shows as "ACTIVE
            // 2s" and 1 ms as "ACTIVE 1s".
            long remaining = (long) Math.ceil(data.getAbilityRemainingTime() / 1000.0);
            abilityText = "ACTIVE " + remaining + "s";
            abilityColor = NamedTextColor.GOLD;
        } else if (data.canUseAbility()) {
            abilityText = "READY";
            abilityColor = NamedTextColor.GREEN;
        } else {
            long remaining = (long) Math.ceil(data.getAbilityRemainingCooldown() / 1000.0);
            abilityText = "CD: " + remaining + "s";
            abilityColor = NamedTextColor.RED;
        }

        // Ultimate status
        String ultText;
        NamedTextColor ultColor;

        // The locked check comes first, so a locked ultimate shows LOCKED whatever its timers
        // hold.
        if (!data.isUltimateUnlocked()) {
            ultText = "LOCKED";
            ultColor = NamedTextColor.DARK_GRAY;
        } else if (data.isUltimateActive()) {
            long remaining = (long) Math.ceil(data.getUltimateRemainingTime() / 1000.0);
            ultText = "ACTIVE " + remaining + "s";
            ultColor = NamedTextColor.LIGHT_PURPLE;
        } else if (data.canUseUltimate()) {
            ultText = "READY";
            ultColor = NamedTextColor.GREEN;
        } else {
            long remaining = (long) Math.ceil(data.getUltimateRemainingCooldown() / 1000.0);
            ultText = "CD: " + remaining + "s";
            ultColor = NamedTextColor.RED;
        }

        // Build action bar: [Ability] STATUS    [Ultimate] STATUS
        Component bar = Component.text("[", NamedTextColor.DARK_GRAY)
                .append(Component.text("Ability", NamedTextColor.GREEN))
                .append(Component.text("] ", NamedTextColor.DARK_GRAY))
                .append(Component.text(abilityText, abilityColor))
                .append(Component.text("    [", NamedTextColor.DARK_GRAY))
                .append(Component.text("Ultimate", NamedTextColor.AQUA))
                .append(Component.text("] ", NamedTextColor.DARK_GRAY))
                .append(Component.text(ultText, ultColor));

        // The appends produce text such as "[Ability] READY    [Ultimate] CD: 5s", with the
        // brackets in dark gray and each status in its own color.
        player.sendActionBar(bar);
    }

    /**
     * Gives static access to code without a plugin reference; it returns null before onEnable.
     */
    public static WeaponAbilitiesPlugin getInstance() {
        return instance;
    }

    public WeaponManager getWeaponManager() {
        return weaponManager;
    }

    public AbilityManager getAbilityManager() {
        return abilityManager;
    }

    // Key getters
    public NamespacedKey getWeaponTypeKey() { return weaponTypeKey; }
    public NamespacedKey getUpgradeBookKey() { return upgradeBookKey; }
    public NamespacedKey getRerollBookKey() { return rerollBookKey; }
    public NamespacedKey getHomingArrowKey() { return homingArrowKey; }
    public NamespacedKey getPierceCountKey() { return pierceCountKey; }
    public NamespacedKey getCrossbowModeKey() { return crossbowModeKey; }
    public NamespacedKey getRerollRecipeKey() { return rerollRecipeKey; }
}
