/*
 * Holds one player's weapon assignment and wall-clock timers for ability, ultimate and reroll, all
 * compared against System.currentTimeMillis(). An activation sets an active-until time and a
 * cooldown end that lies after it, and the checks derive active, usable and remaining values from
 * those two timestamps. WeaponManager saves only the assignment, unlock flag, reroll time and
 * cooldown ends, so the active-until times do not outlive a reload.
 */
package com.caldedex.weaponabilities.weapon;

import java.util.UUID;

public class PlayerWeaponData {

    // Default durations and cooldowns (ms)
    private static final long ABILITY_DURATION_MS = 20_000L;
    public static final long ABILITY_COOLDOWN_MS = 30_000L;
    private static final long ULTIMATE_DURATION_MS = 15_000L;
    public static final long ULTIMATE_COOLDOWN_MS = 45_000L;
    /**
     * Five days in milliseconds: 5 × 24 × 60 × 60 × 1000 = 432,000,000.
     */
    private static final long REROLL_COOLDOWN = 5L * 24 * 60 * 60 * 1000;

    private final UUID playerId;
    private WeaponType weaponType;
    private boolean ultimateUnlocked;
    private long nextRerollTime;

    // Cooldown timestamps
    private long abilityCooldownEnd;
    private long ultimateCooldownEnd;

    // Active duration timestamps (transient — not persisted)
    private transient long abilityActiveUntil;
    private transient long ultimateActiveUntil;

    public PlayerWeaponData(UUID playerId) {
        this.playerId = playerId;
    }

    // ── Active state checks ──

    public boolean isAbilityActive() {
        // Zero means never activated, and any value at or before now counts as expired.
        return abilityActiveUntil > 0 && System.currentTimeMillis() < abilityActiveUntil;
    }

    public boolean isUltimateActive() {
        return ultimateActiveUntil > 0 && System.currentTimeMillis() < ultimateActiveUntil;
    }

    // ── Cooldown checks ──

    public boolean canUseAbility() {
        // Both conditions must hold; with the default zero timestamps a new player can use the
        // ability at once.
        return !isAbilityActive() && System.currentTimeMillis() >= abilityCooldownEnd;
    }

    public boolean canUseUltimate() {
        return !isUltimateActive() && System.currentTimeMillis() >= ultimateCooldownEnd;
    }

    public long getAbilityRemainingCooldown() {
        // Clamped so a past or unset end reads as 0 rather than a negative number.
        return Math.max(0, abilityCooldownEnd - System.currentTimeMillis());
    }

    public long getUltimateRemainingCooldown() {
        return Math.max(0, ultimateCooldownEnd - System.currentTimeMillis());
    }

    public long getAbilityRemainingTime() {
        return Math.max(0, abilityActiveUntil - System.currentTimeMillis());
    }

    public long getUltimateRemainingTime() {
        return Math.max(0, ultimateActiveUntil - System.currentTimeMillis());
    }

    // ── Activation helpers ──

    public void activateAbility(long cooldownMs) {
        long now = System.currentTimeMillis();
        // Times come from the class constants: at now = 1,000 the ability runs until 21,000 and
        // the cooldown ends at 51,000, so the cooldown counts from expiry, not from activation.
        abilityActiveUntil = now + ABILITY_DURATION_MS;
        abilityCooldownEnd = abilityActiveUntil + ABILITY_COOLDOWN_MS;
    }

    public void activateUltimate(long durationMs, long cooldownMs) {
        long now = System.currentTimeMillis();
        // Same pattern: now = 1,000 gives active until 16,000 and a cooldown end of 61,000.
        ultimateActiveUntil = now + ULTIMATE_DURATION_MS;
        ultimateCooldownEnd = ultimateActiveUntil + ULTIMATE_COOLDOWN_MS;
    }

    // ── Reroll ──

    public boolean canReroll() {
        // nextRerollTime starts at 0, so a player who has never rerolled can reroll immediately.
        return System.currentTimeMillis() >= nextRerollTime;
    }

    public void markReroll() {
        // The 5-day wait counts from this call.
        this.nextRerollTime = System.currentTimeMillis() + REROLL_COOLDOWN;
    }

    // ── Getters / Setters ──

    public UUID getPlayerId() { return playerId; }

    public WeaponType getWeaponType() { return weaponType; }
    public boolean isUltimateUnlocked() { return ultimateUnlocked; }
    public long getNextRerollTime() { return nextRerollTime; }

    public long getAbilityCooldownEnd() { return abilityCooldownEnd; }
    public long getUltimateCooldownEnd() { return ultimateCooldownEnd; }
    public long getAbilityActiveUntil() { return abilityActiveUntil; }
    public long getUltimateActiveUntil() { return ultimateActiveUntil; }

    public void setWeaponType(WeaponType weaponType) { this.weaponType = weaponType; }
    public void setUltimateUnlocked(boolean ultimateUnlocked) { this.ultimateUnlocked = ultimateUnlocked; }
    public void setNextRerollTime(long nextRerollTime) { this.nextRerollTime = nextRerollTime; }

    public void setAbilityCooldownEnd(long t) { this.abilityCooldownEnd = t; }
    public void setUltimateCooldownEnd(long t) { this.ultimateCooldownEnd = t; }
    public void setAbilityActiveUntil(long t) { this.abilityActiveUntil = t; }
    public void setUltimateActiveUntil(long t) { this.ultimateActiveUntil = t; }
}
