/*
 * Keeps in-memory, per-player state for double jump, the Spartan Spear leap, crossbow mode and
 * homing arrows, all keyed by UUID. Two repeating tasks started by the constructor drive this
 * state. Callers mark state through methods such as enableDoubleJump, consumeDoubleJump,
 * addLeapingPlayer and addHomingArrow. A task every 2 ticks ends double-jump cooldowns, steers
 * each homing arrow toward the nearest living entity, and detects leap landings to pass the fall
 * height to SpartanSpear.applyShockwave. A second task every 20 ticks zeroes expired ability and
 * ultimate timers in PlayerWeaponData and calls the weapon's expire hooks, and cleanup removes
 * every entry for one player.
 */
package com.caldedex.weaponabilities.ability;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;
import com.caldedex.weaponabilities.weapon.impl.SpartanSpear;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class AbilityManager {

    private final WeaponAbilitiesPlugin plugin;

    // Double Jump tracking
    private final Set<UUID> doubleJumpEnabled = new HashSet<>();
    /**
     * canDoubleJump holds players who have a jump available right now, and doubleJumpCooldowns
     * maps a player to the epoch-millisecond time when the jump returns.
     */
    private final Set<UUID> canDoubleJump = new HashSet<>();
    private final Map<UUID, Long> doubleJumpCooldowns = new HashMap<>();
    /**
     * Because cooldowns are checked every 2 ticks, a jump actually returns between 2000 and about
     * 2100 ms after consumeDoubleJump.
     */
    private static final long DOUBLE_JUMP_COOLDOWN_MS = 2000;

    // Spartan Spear leap tracking
    private final Set<UUID> leapingPlayers = new HashSet<>();
    /**
     * The start Y is kept so the landing check can tell whether the player rose more than 3
     * blocks.
     */
    private final Map<UUID, Double> leapStartY = new HashMap<>();

    // Track max Y during leap to calculate fall distance (records peak, not initial)
    private final Map<UUID, Double> leapMaxY = new HashMap<>();
    // Whether the player has gone upward enough during this leap to count as a real jump
    private final Set<UUID> leapHasGoneUp = new HashSet<>();

    // Grapple Crossbow
    private final Map<UUID, Boolean> crossbowGrappleMode = new HashMap<>(); // false = pull, true = grapple hook

    // Homing arrows: arrow entity UUID -> shooter UUID
    private final Map<UUID, UUID> homingArrows = new HashMap<>();

    /**
     * The tasks start here and read plugin.getWeaponManager(), so the plugin must assign its
     * weapon manager before building this object.
     */
    public AbilityManager(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
        startTasks();
    }

    // ===== DOUBLE JUMP =====

    public void enableDoubleJump(Player player) {
        doubleJumpEnabled.add(player.getUniqueId());
        canDoubleJump.add(player.getUniqueId());
        // Creative and spectator players keep their own flight setting; only players in other
        // modes get flight switched on.
        if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(true);
        }
    }

    /**
     * Removes all three double-jump entries; flight is switched off only outside creative and
     * spectator, so those modes keep normal flying.
     */
    public void disableDoubleJump(Player player) {
        UUID uuid = player.getUniqueId();
        doubleJumpEnabled.remove(uuid);
        canDoubleJump.remove(uuid);
        doubleJumpCooldowns.remove(uuid);
        if (player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    public boolean hasDoubleJumpEnabled(UUID uuid) { return doubleJumpEnabled.contains(uuid); }
    public boolean canDoubleJump(UUID uuid) { return canDoubleJump.contains(uuid); }

    /**
     * Removes the available jump and stores its return time, for example T + 2000 when called at
     * T; only the tick task gives the jump back, because onPlayerLand ignores players with a
     * cooldown entry.
     */
    public void consumeDoubleJump(UUID uuid) {
        canDoubleJump.remove(uuid);
        doubleJumpCooldowns.put(uuid, System.currentTimeMillis() + DOUBLE_JUMP_COOLDOWN_MS);
    }

    /**
     * Called when a player lands.
     * Reenables flight only if double jump is enabled and not on cooldown.
     */
    public void onPlayerLand(UUID uuid) {
        // Players without double jump are ignored, and while a cooldown entry exists a landing
        // does nothing.
        if (!doubleJumpEnabled.contains(uuid)) return;
        if (doubleJumpCooldowns.containsKey(uuid)) return; // still on cooldown

        canDoubleJump.add(uuid);
        // Bukkit.getPlayer gives null for an offline player; the set is still updated, but no
        // flight flag is set.
        Player player = Bukkit.getPlayer(uuid);
        if (player != null && player.getGameMode() != GameMode.CREATIVE && player.getGameMode() != GameMode.SPECTATOR) {
            player.setAllowFlight(true);
        }
    }

    // ===== SPARTAN SPEAR LEAP =====

    public void addLeapingPlayer(Player player) {
        // Start Y and peak Y are both reset to the current height and the gone-up flag is cleared,
        // so a leap restarted in mid-air is measured from that point.
        UUID uuid = player.getUniqueId();
        double y = player.getLocation().getY();
        leapingPlayers.add(uuid);
        leapStartY.put(uuid, y);
        leapMaxY.put(uuid, y);
        leapHasGoneUp.remove(uuid);
    }

    public boolean isLeaping(UUID uuid) { return leapingPlayers.contains(uuid); }

    /**
     * Returns 0.0 for a player who is not leaping.
     */
    public double getLeapMaxY(UUID uuid) { return leapMaxY.getOrDefault(uuid, 0.0); }

    /**
     * Removes every leap entry, so the tick task fires no shockwave for this leap.
     */
    public void removeLeapingPlayer(UUID uuid) {
        leapingPlayers.remove(uuid);
        leapStartY.remove(uuid);
        leapMaxY.remove(uuid);
        leapHasGoneUp.remove(uuid);
    }

    // ===== GRAPPLE CROSSBOW =====

    public boolean isCrossbowGrappleMode(UUID uuid) {
        // A player with no entry counts as false, which is pull mode.
        return crossbowGrappleMode.getOrDefault(uuid, false);
    }

    public void toggleCrossbowMode(UUID uuid) {
        // The first toggle for a player stores true, which switches to grapple mode.
        crossbowGrappleMode.put(uuid, !isCrossbowGrappleMode(uuid));
    }

    public String getCrossbowModeDisplay(UUID uuid) {
        // The returned text uses legacy § color codes: aqua for grapple and green for pull.
        return isCrossbowGrappleMode(uuid) ? "§bGrapple Hook" : "§aPull";
    }

    // ===== HOMING ARROWS =====

    public void addHomingArrow(UUID arrowId, UUID shooterId) {
        // Maps the arrow UUID to the shooter UUID; the tick task drops the entry once the arrow
        // can't be found, is invalid, or the shooter is offline.
        homingArrows.put(arrowId, shooterId);
    }

    public void removeHomingArrow(UUID arrowId) {
        homingArrows.remove(arrowId);
    }

    // ===== CLEANUP =====

    public void cleanup(UUID uuid) {
        doubleJumpEnabled.remove(uuid);
        canDoubleJump.remove(uuid);
        doubleJumpCooldowns.remove(uuid);
        leapingPlayers.remove(uuid);
        leapStartY.remove(uuid);
        leapMaxY.remove(uuid);
        leapHasGoneUp.remove(uuid);
        crossbowGrappleMode.remove(uuid);
        // Removes every homing arrow this player shot by matching the map values, so those arrows
        // stop steering.
        homingArrows.values().removeIf(v -> v.equals(uuid));
        // Flight is switched off only for players outside creative and spectator.
        Player p = Bukkit.getPlayer(uuid);
        if (p != null && p.getGameMode() != GameMode.CREATIVE && p.getGameMode() != GameMode.SPECTATOR) {
            p.setAllowFlight(false);
            p.setFlying(false);
        }
    }

    // ===== TASKS =====

    private void startTasks() {
        // Main ability tick: homing arrows + leap landing + double jump cooldowns
        new BukkitRunnable() {
            @Override
            public void run() {
                // One timestamp is used for the whole pass, so every cooldown and expiry in it is
                // compared against the same moment.
                long now = System.currentTimeMillis();

                // ── Double Jump cooldowns ──────────────────────────────────
                Iterator<Map.Entry<UUID, Long>> djIter = doubleJumpCooldowns.entrySet().iterator();
                while (djIter.hasNext()) {
                    Map.Entry<UUID, Long> entry = djIter.next();
                    if (now >= entry.getValue()) {
                        djIter.remove();
                        UUID djUUID = entry.getKey();
                        // The jump returns only if double jump is still enabled; a player who lost
                        // it during the cooldown gets nothing back.
                        if (doubleJumpEnabled.contains(djUUID)) {
                            canDoubleJump.add(djUUID);
                            Player djPlayer = Bukkit.getPlayer(djUUID);
                            if (djPlayer != null && djPlayer.getGameMode() != GameMode.CREATIVE && djPlayer.getGameMode() != GameMode.SPECTATOR) {
                                djPlayer.setAllowFlight(true);
                            }
                        }
                    }
                }

                // ── Homing arrows ──────────────────────────────────────────
                Iterator<Map.Entry<UUID, UUID>> arrowIter = homingArrows.entrySet().iterator();
                while (arrowIter.hasNext()) {
                    Map.Entry<UUID, UUID> entry = arrowIter.next();
                    // findArrow searches every loaded world, so the arrow is found wherever it is.
                    Arrow arrow = findArrow(entry.getKey());
                    if (arrow == null || !arrow.isValid()) { arrowIter.remove(); continue; }
                    Player shooter = Bukkit.getPlayer(entry.getValue());
                    if (shooter == null) { arrowIter.remove(); continue; }

                    final double RADIUS = 10.0;
                    LivingEntity target = null;
                    double closestDist = Double.MAX_VALUE;
                    // getNearbyEntities searches a box reaching 10 blocks each way; the check
                    // below keeps only entities inside a 10-block sphere, comparing squared
                    // distances against 100.
                    for (Entity e : arrow.getNearbyEntities(RADIUS, RADIUS, RADIUS)) {
                        if (!(e instanceof LivingEntity living)) continue;
                        // Only the shooter is excluded; other players stay valid targets.
                        if (e instanceof Player && e.getUniqueId().equals(shooter.getUniqueId())) continue;
                        double dist = e.getLocation().distanceSquared(arrow.getLocation());
                        if (dist <= RADIUS * RADIUS && dist < closestDist) { closestDist = dist; target = living; }
                    }
                    // Without a target, the arrow's velocity is left alone and the arrow stays
                    // tracked for the next pass.
                    if (target == null) continue;

                    // Aims at the target's mid-height: its position plus half its height, minus
                    // the arrow's position, normalized to length 1.
                    Vector toTarget = target.getLocation()
                            .add(0, target.getHeight() / 2, 0).toVector()
                            .subtract(arrow.getLocation().toVector())
                            .normalize();
                    // Keeps the arrow's current speed with a floor of 1.5 blocks per tick; an
                    // arrow slowed to 0.8 is pushed to 1.5, while one at 3.0 keeps 3.0.
                    double speed = Math.max(arrow.getVelocity().length(), 1.5);
                    arrow.setVelocity(toTarget.multiply(speed));
                }

                // ── Leap landing detection ─────────────────────────────────
                Iterator<UUID> leapIter = leapingPlayers.iterator();
                while (leapIter.hasNext()) {
                    UUID uuid = leapIter.next();
                    Player player = Bukkit.getPlayer(uuid);

                    // An offline player loses all leap state at once.
                    if (player == null) {
                        leapIter.remove();
                        leapStartY.remove(uuid);
                        leapMaxY.remove(uuid);
                        leapHasGoneUp.remove(uuid);
                        continue;
                    }

                    double currentY = player.getLocation().getY();

                    // Always record the highest Y reached during the entire leap
                    Double recordedMax = leapMaxY.get(uuid);
                    // The peak is the highest Y seen on these 2-tick samples.
                    if (recordedMax == null || currentY > recordedMax) {
                        leapMaxY.put(uuid, currentY);
                        recordedMax = currentY;
                    }

                    // Mark that player has gone up enough to be a real jump (> 3 blocks above start)
                    Double startY = leapStartY.get(uuid);
                    // For example, a leap starting at Y 64 counts as a real jump once the player
                    // is above Y 67.
                    if (startY != null && currentY > startY + 3.0) {
                        leapHasGoneUp.add(uuid);
                    }

                    // Only apply shockwave if player actually jumped then came back down
                    if (leapHasGoneUp.contains(uuid) && player.isOnGround()) {
                        leapIter.remove();
                        leapStartY.remove(uuid);
                        leapHasGoneUp.remove(uuid);
                        // leapMaxY has an entry for this player by now, because the code above
                        // stores one when it is missing.
                        double maxY = leapMaxY.remove(uuid);
                        // Fall distance = peak height reached minus landing height
                        double fallDist = Math.max(0, maxY - currentY);

                        // The shockwave is applied only when the weapon registered for
                        // SPARTAN_SPEAR is a SpartanSpear.
                        AbstractWeapon wep = plugin.getWeaponManager().getWeapon(WeaponType.SPARTAN_SPEAR);
                        if (wep instanceof SpartanSpear ss) {
                            ss.applyShockwave(player, fallDist);
                        }
                    }
                }
            }
        }.runTaskTimer(plugin, 2L, 2L); // every 2 ticks

        // Ability/ultimate expiry task — fires onAbilityExpire / onUltimateExpire
        new BukkitRunnable() {
            // Runs after a 20-tick delay and then every 20 ticks; players with no weapon type, or
            // whose type has no registered weapon, are skipped.
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                for (Player player : Bukkit.getOnlinePlayers()) {
                    PlayerWeaponData data =
                            plugin.getWeaponManager().getPlayerData(player.getUniqueId());
                    if (data.getWeaponType() == null) continue;
                    AbstractWeapon weapon =
                            plugin.getWeaponManager().getWeapon(data.getWeaponType());
                    if (weapon == null) continue;
                    // A value of 0 means no running timer; it is zeroed before the hook is called,
                    // so each activation's expire hook fires once.
                    if (data.getAbilityActiveUntil() > 0 && now >= data.getAbilityActiveUntil()) {
                        data.setAbilityActiveUntil(0);
                        weapon.onAbilityExpire(player);
                    }
                    if (data.getUltimateActiveUntil() > 0 && now >= data.getUltimateActiveUntil()) {
                        data.setUltimateActiveUntil(0);
                        weapon.onUltimateExpire(player);
                    }
                }
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Returns the first Arrow with this UUID in any loaded world, or null when there is none or
     * the entity is not an Arrow.
     */
    private Arrow findArrow(UUID uuid) {
        for (World world : Bukkit.getWorlds()) {
            Entity e = world.getEntity(uuid);
            if (e instanceof Arrow arrow) return arrow;
        }
        return null;
    }
}
