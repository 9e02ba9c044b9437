package com.caldedex.weaponabilities.listener;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.ability.AbilityManager;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;

/**
 * Turns a jump in the air into the Spartan Spear's double jump, and a landing back into a ready
 * jump, using the state AbilityManager keeps.
 */
public class AbilityListener implements Listener {

    private final WeaponAbilitiesPlugin plugin;

    public AbilityListener(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onToggleFlight(PlayerToggleFlightEvent event) {
        Player player = event.getPlayer();
        AbilityManager abilities = plugin.getAbilityManager();
        // Pressing jump in the air only asks for flight because enableDoubleJump allowed it.
        if (!event.isFlying() || !abilities.hasDoubleJumpEnabled(player.getUniqueId())) return;
        if (player.getGameMode() == GameMode.CREATIVE || player.getGameMode() == GameMode.SPECTATOR) return;

        event.setCancelled(true);
        if (!abilities.canDoubleJump(player.getUniqueId())) return;

        // Launch upward and forward along the look direction.
        player.setVelocity(player.getLocation().getDirection().multiply(0.8).setY(1.0));
        // Flight comes back from the tick task or onPlayerLand once the cooldown allows it.
        player.setAllowFlight(false);
        abilities.consumeDoubleJump(player.getUniqueId());
    }

    @EventHandler
    public void onMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        if (!player.isOnGround()) return;
        if (!plugin.getAbilityManager().hasDoubleJumpEnabled(player.getUniqueId())) return;
        plugin.getAbilityManager().onPlayerLand(player.getUniqueId());
    }
}
