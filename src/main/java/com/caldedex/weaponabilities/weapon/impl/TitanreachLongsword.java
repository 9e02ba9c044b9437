/*
 * Gives a longsword a reach ability and a stun ultimate, both keyed to the player's
 * PlayerWeaponData. While the ability is active, doExtendedReachHit deals bonus damage to a
 * looked-at entity between 3.5 and 6 blocks away, throttled per player through lastReachAttack.
 * The ultimate stuns living entities within 5 blocks at once. While the ultimate flag stays set,
 * onHit also stuns each entity the player strikes. A stun combines slowness, weakness and
 * blindness for 100 ticks, with each effect looked up by its modern or legacy name.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class TitanreachLongsword extends AbstractWeapon {

    /**
     * Time in ms at which each player's reach hit last passed the throttle; it is stored before
     * the target lookup, so a swing that finds no target still starts a new 500 ms window.
     */
    private final Map<UUID, Long> lastReachAttack = new ConcurrentHashMap<>();

    public TitanreachLongsword(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.TITANREACH_LONGSWORD);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        data.activateAbility(0L);
        player.sendMessage(prefix() + "§6Extended Reach §7activated! Hit enemies up to §f6 blocks§7 away for §f20s§7.");
        XSound.matchXSound("ENTITY_PLAYER_ATTACK_STRONG").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        data.activateUltimate(0L, 0L);
        player.sendMessage(prefix() + "§6Titan's Judgment! §7Enemies you hit are §ccompletely stunned §7for §f5s§7 for §f15s§7!");

        // Stun all nearby enemies
        for (Entity entity : player.getNearbyEntities(5.0, 5.0, 5.0)) {
            if (!(entity instanceof LivingEntity living)) continue;
            // The caster is skipped by UUID.
            if (entity.getUniqueId().equals(player.getUniqueId())) continue;
            // 100 ticks is 5 s at 20 ticks per second; only entities in range at this moment are
            // stunned here, and later targets are stunned through onHit.
            applyStun(living, 100); // 5s
        }
        XSound.matchXSound("ENTITY_WITHER_SHOOT").ifPresent(s -> s.play(player));
    }

    /** Ultimate: every hit on an enemy also stuns them. */
    @Override
    public void onHit(Player player, LivingEntity target, EntityDamageByEntityEvent event) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (!data.isUltimateActive()) return;
        applyStun(target, 100); // 5s
        player.sendMessage("" + "                                       ");
        XSound.matchXSound("ENTITY_RAVAGER_STUNNED").ifPresent(s -> s.play(player));
    }

    /**
     * Complete stun: maximum slowness + maximum weakness + blindness.
     */
    private void applyStun(LivingEntity target, int ticks) {
        // A name unknown to the server yields null, and the matching effect is then skipped below.
        PotionEffectType slow  = getPotionEffectType("SLOWNESS", "SLOW");
        PotionEffectType weak  = getPotionEffectType("WEAKNESS", null);
        PotionEffectType blind = getPotionEffectType("BLINDNESS", null);

        // Amplifier 99 is level 100; the flags mean not ambient, with particles and with an icon.
        if (slow  != null) target.addPotionEffect(new PotionEffect(slow,  ticks, 99, false, true, true));
        if (weak  != null) target.addPotionEffect(new PotionEffect(weak,  ticks, 99, false, true, true));
        if (blind != null) target.addPotionEffect(new PotionEffect(blind, ticks, 0,  false, true, true));
    }

    private PotionEffectType getPotionEffectType(String modern, String legacy) {
        // Tries the modern name first and the legacy one only if that fails, for example SLOWNESS
        // then SLOW; returns null when neither resolves or when legacy is null.
        PotionEffectType t = PotionEffectType.getByName(modern);
        if (t != null) return t;
        if (legacy != null) t = PotionEffectType.getByName(legacy);
        return t;
    }

    /**
     * Extended reach: while the ability is active, deals bonus damage to the
     * targeted enemy when it is beyond normal range.
     */
    public void doExtendedReachHit(Player player) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (!data.isAbilityActive()) return;

        long now = System.currentTimeMillis();
        Long last = lastReachAttack.get(player.getUniqueId());
        // Example: a hit recorded at 1000 ms blocks a call at 1400 ms (a gap of 400) and lets one
        // at 1500 ms through.
        if (last != null && now - last < 500) return;
        lastReachAttack.put(player.getUniqueId(), now);

        // Find entity in extended range
        Entity target = player.getTargetEntity(6);
        if (!(target instanceof LivingEntity living)) return;

        // Measured between foot positions; a target 5 blocks away takes the 5.0 bonus, while one 3
        // blocks away gets nothing here.
        double dist = player.getLocation().distance(target.getLocation());
        if (dist <= 3.5) return; // within normal reach

        // Apply bonus hit
        living.damage(5.0, player);
        player.sendMessage("" + "                                             ");
        XSound.matchXSound("ENTITY_PLAYER_ATTACK_SWEEP").ifPresent(s -> s.play(player));
    }
}
