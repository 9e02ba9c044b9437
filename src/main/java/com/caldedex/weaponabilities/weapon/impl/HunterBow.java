/*
 * Hunter Bow weapon. Its ability makes arrow hits blind living targets. Its ultimate marks arrows
 * as homing through a persistent data tag. A per-arrow timer steers each tagged arrow toward the
 * nearest living entity other than the shooter, and the +4 damage bonus is exposed as a separate
 * method. The plugin supplies the tag key and the ability manager that tracks homing arrows, which
 * onProjectileHit clears when a tagged arrow lands.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class HunterBow extends AbstractWeapon {

    public HunterBow(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.HUNTER_BOW);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        data.activateAbility(0);
        player.sendMessage(prefix() + "§aBlinding Shot §7activated! Arrows will §fblind§7 enemies for §f3s§7 for §f20s§7.");
        XSound.matchXSound("ENTITY_ARROW_SHOOT").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        data.activateUltimate(0, 0);
        player.sendMessage(prefix() + "§aPredator's Mark! §7All arrows §fhome in§7 on enemies and deal §f+4 bonus damage§7 for §f15s§7.");
        XSound.matchXSound("ENTITY_PHANTOM_HURT").ifPresent(s -> s.play(player));
    }

    @Override
    public void onProjectileHit(Player player, ProjectileHitEvent event) {
        // Only arrows are handled, and the pattern binds the cast arrow.
        if (!(event.getEntity() instanceof Arrow arrow)) return;

        // Block hits and non-living entities return early. Neither blindness nor homing cleanup
        // happens for them.
        if (!(event.getHitEntity() instanceof LivingEntity target)) return;

        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());

        // Blinding effect
        if (data.isAbilityActive()) {
            PotionEffectType blindness = PotionEffectType.getByName("BLINDNESS");
            // 20 × 3 = 60 ticks, or 3 s, at amplifier 0, which is level I.
            if (blindness != null)
                target.addPotionEffect(new PotionEffect(blindness, 20 * 3, 0, false, true, true));
        }

        // Clean up homing arrow tracking if this was a homing arrow
        if (data.isUltimateActive() && isHomingArrow(arrow)) {
            // Hit particle burst on hit
            target.getWorld().spawnParticle(Particle.END_ROD, target.getLocation().add(0, 1, 0), 20, 0.2, 0.5, 0.2, 0.0);
            plugin.getAbilityManager().removeHomingArrow(arrow.getUniqueId());
        }
    }

    // Adds the Predator's Mark damage bonus to the hit event
    public void applyMarkBonus(EntityDamageByEntityEvent event) {
        // Adds a flat +4 to whatever damage the event already carries. This method does not check
        // whether the ultimate is active.
        event.setDamage(event.getDamage() + 4.0);
    }

    // Tag an arrow as homing so we can clean it up later
    public void tagAsHoming(Arrow arrow) {
        // Only the key's presence matters, because isHomingArrow ignores the stored byte value.
        arrow.getPersistentDataContainer()
             .set(plugin.getHomingArrowKey(), PersistentDataType.BYTE, (byte) 1);
    }

    public boolean isHomingArrow(Arrow arrow) {
        return arrow.getPersistentDataContainer()
                    .has(plugin.getHomingArrowKey(), PersistentDataType.BYTE);
    }

    // Steers a single arrow toward the nearest target each tick, for up to 40 ticks
    public void startHomingTask(Arrow arrow, Player player) {
        // Starts one tick later and runs every tick. Because ticks++ > 40 is tested before
        // incrementing, runs 0 to 40 steer the arrow (41 passes), and the 42nd run cancels the
        // task. The task also cancels once the arrow is invalid, grounded or dead.
        new BukkitRunnable() {
            private int ticks = 0;
            @Override
            public void run() {
                if (ticks++ > 40 || !arrow.isValid() || arrow.isOnGround() || arrow.isDead()) {
                    cancel(); return;
                }
                // The search box extends 20 blocks each way from the arrow.
                LivingEntity target = findNearestTarget(arrow, player, 20.0);
                // With no target, the arrow keeps its current velocity and the task keeps running.
                if (target == null) return;
                // Aims 1.62 blocks above the target's feet and sets the speed to exactly 1.5
                // blocks per tick, whatever the arrow's earlier speed was.
                Vector dir = target.getLocation().add(0, 1.62, 0).toVector()
                        .subtract(arrow.getLocation().toVector()).normalize().multiply(1.5);
                arrow.setVelocity(dir);
            }
        }.runTaskTimer(plugin, 1L, 1L);
    }

    private LivingEntity findNearestTarget(Arrow arrow, Player player, double radius) {
        LivingEntity nearest = null;
        // Starting at radius squared keeps the search to a sphere. Box corners lie up to 3r² away
        // and are rejected. For r = 20 the limit is 400.
        double nearestDistSq = radius * radius;
        Location loc = arrow.getLocation();
        for (Entity e : loc.getWorld().getNearbyEntities(loc, radius, radius, radius)) {
            // Skips the shooter and non-living entities. Other players and mobs are all
            // candidates.
            if (!(e instanceof LivingEntity living) || e.getUniqueId().equals(player.getUniqueId())) continue;
            double distSq = e.getLocation().distanceSquared(loc);
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = living;
            }
        }
        return nearest;
    }
}
