package com.plugin.k4bone;

import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stores the last custom weapon each player held at the time of death,
 * keyed by player UUID.  Entries persist only for the current server session.
 */
public class DeathTracker {

    /**
     * Holds at most one weapon per player, and a newer death replaces the older one. Kept in
     * memory only, so a restart clears every entry.
     */
    private static final Map<UUID, WeaponType> lastWeapons = new HashMap<>();

    /** Record the last custom weapon a player held before dying. */
    public static void setLastWeapon(UUID playerUuid, WeaponType type) {
        lastWeapons.put(playerUuid, type);
    }

    /** Retrieve the last weapon a player held, or null if none was recorded. */
    public static WeaponType getLastWeapon(UUID playerUuid) {
        // Returns null for any UUID with no entry.
        return lastWeapons.get(playerUuid);
    }

    /** Clear a player's stored weapon. */
    public static void clearLastWeapon(UUID playerUuid) {
        lastWeapons.remove(playerUuid);
    }
}
