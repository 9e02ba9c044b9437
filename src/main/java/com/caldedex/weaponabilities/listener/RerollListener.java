/*
 * Turns a right click with the reroll book into a weapon reroll. The click is cancelled, one book
 * is used up, old ability state is cleaned up, a random weapon type is given, and the player's
 * data is saved. Players with no weapon keep the book.
 */
package com.caldedex.weaponabilities.listener;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.command.WeaponCommand;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class RerollListener implements Listener {

    private final WeaponAbilitiesPlugin plugin;
    private final WeaponCommand weaponCommand;

    public RerollListener(WeaponAbilitiesPlugin plugin, WeaponCommand weaponCommand) {
        this.plugin = plugin;
        this.weaponCommand = weaponCommand;
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Bukkit fires this event once per hand, so reacting only to the main-hand copy keeps one
        // click from using up two books; it also makes the item checked below the main-hand item.
        if (event.getHand() != EquipmentSlot.HAND) return;

        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;

        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        // Check if the item in hand is the reroll book
        if (!weaponCommand.isRerollBook(item)) return;

        // Prevent block interaction
        event.setCancelled(true);

        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());

        // Check if player has a weapon
        if (data.getWeaponType() == null) {
            player.sendMessage("§8[§6WeaponAbilities§8] §r§cYou don't have a weapon to reroll! Use §f/weapon give §cfirst.");
            return;
        }

        // Consume the book
        if (item.getAmount() > 1) {
            item.setAmount(item.getAmount() - 1);
        } else {
            player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));
        }

        // Reroll
        plugin.getAbilityManager().cleanup(player.getUniqueId());
        WeaponType newType = plugin.getWeaponManager().getRandomWeaponType();
        plugin.getWeaponManager().giveWeapon(player, newType);
        plugin.getWeaponManager().savePlayer(player.getUniqueId());

        player.sendMessage("§8[§6WeaponAbilities§8] §r§aWeapon rerolled! Your new weapon: §r" + newType.getDisplayName() + "§a!");
        player.sendMessage("§8[§6WeaponAbilities§8] §r§7Use §f/weapon ability §7and §f/weapon ultimate §7to use your new powers.");
    }
}
