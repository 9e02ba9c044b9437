package com.caldedex.weaponabilities.weapon;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileHitEvent;

/**
 * Base for the per-type weapon behaviours; one instance per WeaponType is shared by every player
 * holding that type, so per-player state belongs in PlayerWeaponData, not in fields here.
 */
public abstract class AbstractWeapon {

    protected final WeaponAbilitiesPlugin plugin;
    protected final WeaponType type;

    protected AbstractWeapon(WeaponAbilitiesPlugin plugin, WeaponType type) {
        this.plugin = plugin;
        this.type = type;
    }

    public WeaponType getType() {
        return this.type;
    }

    /**
     * Implementations receive the caller's data object; whether cooldowns are checked before this
     * call is up to the caller, not enforced here.
     */
    public abstract void activateAbility(Player player, PlayerWeaponData data);

    public abstract void activateUltimate(Player player, PlayerWeaponData data);

    // ── Hook methods (override in subclasses as needed) ──

    /** Called when a custom weapon deals damage to an entity. */
    public void onHit(Player player, LivingEntity target, EntityDamageByEntityEvent event) {}

    /** Called when a player holding this weapon kills another player. */
    public void onKill(Player killer, Player victim) {}

    /** Called when a projectile fired by the player holding this weapon hits something. */
    public void onProjectileHit(Player shooter, ProjectileHitEvent event) {}

    /** Called when a player holding this weapon breaks a block. */
    public void onBlockBreak(Player player, BlockBreakEvent event) {}

    /** Called when the weapon ability expires. */
    public void onAbilityExpire(Player player) {}

    /** Called when the ultimate expires. */
    public void onUltimateExpire(Player player) {}

    // ── Utility ──

    protected WeaponAbilitiesPlugin plugin() {
        return plugin;
    }

    protected String prefix() {
        // Section-sign colour codes: dark gray brackets, gold name, then reset so the message text
        // starts unstyled.
        return "§8[§6WeaponAbilities§8] §r";
    }
}
