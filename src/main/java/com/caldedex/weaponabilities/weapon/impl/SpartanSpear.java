/*
 * Spartan Spear weapon. Its ability turns on double jump through the ability manager and turns it
 * off when the ability expires. Its ultimate launches the player upward and registers them as
 * leaping. applyShockwave damages and knocks back nearby entities. Then, while the ultimate runs
 * and a relaunch is left, it launches the player again; otherwise it ends the ultimate.
 * relaunchCounts is the per-player dive state that activateUltimate, onUltimateExpire and
 * applyShockwave share.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class SpartanSpear extends AbstractWeapon {

    /**
     * With 1, the first shockwave (used 0) relaunches once, and the second (used 1) ends the
     * ultimate.
     */
    private static final int    MAX_RELAUNCHES = 1;
    /**
     * Per-player relaunch count, held in memory. Entries are removed on expiry or when the last
     * dive is used.
     */
    private final Map<UUID, Integer> relaunchCounts = new HashMap<>();

    public SpartanSpear(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.SPARTAN_SPEAR);
    }

    // ── Activate ability ────────────────────────────────────────────────
    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        data.activateAbility(0);
        plugin.getAbilityManager().enableDoubleJump(player);
        player.sendMessage(prefix() + "§eDouble Jump §7activated! Press jump in the air for §f20s§7 (§f2s§7 cooldown between jumps).");
        XSound.matchXSound("ENTITY_FIREWORK_ROCKET_LAUNCH").ifPresent(s -> s.play(player));
    }

    // ── Activate ultimate ───────────────────────────────────────────────
    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        data.activateUltimate(0, 0);
        // Reset to 0 before launching, so the first shockwave is allowed a relaunch.
        relaunchCounts.put(player.getUniqueId(), 0);

        plugin.getAbilityManager().addLeapingPlayer(player);
        player.setVelocity(new Vector(0, 1.5, 0));
        player.sendMessage(prefix() + "§eSpartan's Leap! §7Brace for impact! §8(2 dives)");
        XSound.matchXSound("ENTITY_WITHER_SPAWN").ifPresent(s -> s.play(player));
    }

    @Override
    public void onAbilityExpire(Player player) {
        plugin.getAbilityManager().disableDoubleJump(player);
        player.sendMessage(prefix() + "§7Your §eDouble Jump §7has ended.");
    }

    @Override
    public void onUltimateExpire(Player player) {
        // Removed before the final shockwave, so getOrDefault in applyShockwave returns 1 and no
        // relaunch follows.
        relaunchCounts.remove(player.getUniqueId());
        if (plugin.getAbilityManager().isLeaping(player.getUniqueId())) {
            // Ultimate expired mid-jump -- trigger one last shockwave
            double apex = plugin.getAbilityManager().getLeapMaxY(player.getUniqueId());
            // Fall height is the apex minus the current Y, floored at 0. For example, apex 80 and
            // Y 72 give 8.
            double fall = Math.max(0, apex - player.getLocation().getY());
            // Removed before the shockwave, so the player is not left registered as leaping.
            plugin.getAbilityManager().removeLeapingPlayer(player.getUniqueId());
            applyShockwave(player, fall);
        }
    }

    // ── Shockwave: damages and knocks back nearby entities, scaled by fall height ─
    public void applyShockwave(Player player, double fallHeight) {
        double base  = 8.0;
        double scale = 0.75;
        // For example, a fall of 10 gives 8 + 10 × 0.75 = 15.5 damage. The 25 cap is reached at a
        // fall of about 22.7.
        double dmg   = Math.min(base + fallHeight * scale, 25.0);

        int hit = 0;
        // The box reaches 6 blocks horizontally and 3 vertically around the player.
        for (Entity entity : player.getNearbyEntities(6, 3, 6)) {
            if (!(entity instanceof LivingEntity le) || entity.equals(player)) continue;
            double before = le.getHealth();
            le.damage(dmg, player);
            // Floor enforcement: always 5 hearts minimum
            double dealt = before - le.getHealth();
            if (dealt < 10.0 && le.getHealth() > 0) {
                le.setHealth(Math.max(0, le.getHealth() - (10.0 - dealt)));
            }
            // Points horizontally away from the player. Y is set to 0.6 after normalizing, then
            // everything is scaled by 2.5, so the upward velocity is 1.5.
            Vector kb = le.getLocation().toVector()
                    .subtract(player.getLocation().toVector())
                    .normalize().setY(0.6).multiply(2.5);
            le.setVelocity(kb);
            hit++;
        }

        if (hit > 0) {
            player.sendMessage("                                                            ");
        } else {
            player.sendMessage("                                    ");
        }
        XSound.matchXSound("ENTITY_GENERIC_EXPLODE").ifPresent(s -> s.play(player.getLocation()));

        // Check if player still has ultimate time and relaunches left
        UUID uuid = player.getUniqueId();
        // The default of 1 treats a player with no entry, such as after onUltimateExpire, as
        // having no dives left.
        int used = relaunchCounts.getOrDefault(uuid, 1);
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(uuid);
        if (data.isUltimateActive() && used < MAX_RELAUNCHES) {
            relaunchCounts.put(uuid, used + 1);
            plugin.getAbilityManager().addLeapingPlayer(player);
            player.setVelocity(new Vector(0, 1.5, 0));
            player.sendMessage("                                             ");
            XSound.matchXSound("ENTITY_WITHER_SPAWN").ifPresent(s -> s.play(player));
        } else {
            // Last dive used -- end ultimate early
            relaunchCounts.remove(uuid);
            // Setting the end time to 0 ends the ultimate early.
            data.setUltimateActiveUntil(0);
            player.sendMessage(prefix() + "§7Both dives used. Ultimate ended.");
        }
    }
}
