/*
 * Handles crossbow bolts whose behaviour is chosen by persistent data tags on the arrow.
 * tagAbilityBolt marks a bolt PULL or GRAPPLE, and tagPhantomBolt gives it a pierce count. The
 * tags must be set before the arrow lands, since onProjectileHit acts only on arrows carrying one.
 * Pierce-tagged bolts are handled first: on a block they are removed and either strike the next
 * living entity along the path or are re-fired past the block; on an entity they damage one
 * neighbour and spawn a successor through firePiercingArrow. Mode-tagged bolts, only while the
 * ability is active, pull the hit entity toward the player or launch the player toward the hit
 * point.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import org.bukkit.Location;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class VoidhookCrossbow extends AbstractWeapon {

    /**
     * Pierce count a phantom bolt starts with; each successor spawned after striking an entity
     * carries one fewer, so with 2 a bolt and its successors (2, then 1, then 0) can strike three
     * entities before the chain ends.
     */
    private static final int    MAX_PIERCE        = 2;
    private static final double BLOCK_PIERCE_RANGE = 25.0;
    /**
     * Direct phantom-bolt damage; the single chained neighbour takes one less, 6.
     */
    private static final double BOLT_DAMAGE       = 7.0;

    public VoidhookCrossbow(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.VOIDHOOK_CROSSBOW);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        data.activateAbility(30000L);
        String mode = plugin.getAbilityManager().getCrossbowModeDisplay(player.getUniqueId());
        player.sendMessage(prefix() + "§5Voidhook §7ability activated in §f" + mode + " §7mode for §f30s§7.");
        XSound.matchXSound("ITEM_CROSSBOW_SHOOT").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        data.activateUltimate(15000L, 30000L);
        player.sendMessage(prefix() + "§5Phantom Bolts! §7Bolts now §fpass through blocks§7, §fpierce§7 enemies, and §fchain§7 for §f15s§7!");
        XSound.matchXSound("ENTITY_ENDERMAN_TELEPORT").ifPresent(s -> s.play(player));
    }

    // ── Travel direction ──────────────────────────────────────────────────────

    /**
     * Returns a normalised direction vector representing where the hook is
     * travelling. We derive this from the vector FROM the shooter TO the hook,
     * which is accurate even when the hook has stopped (inside a block).
     */
    private Vector getTravelDirection(Player player, Arrow hook) {
        Vector diff = hook.getLocation().toVector().subtract(player.getEyeLocation().toVector());
        // A squared length under 0.001 means the hook is under about 0.03 blocks from the eye, too
        // short a vector to normalise into a usable direction.
        if (diff.lengthSquared() < 0.001) {
            // Fallback: player's look direction
            return player.getEyeLocation().getDirection();
        }
        return diff.normalize();
    }

    // ── onProjectileHit delegate ──────────────────────────────────────────────

    @Override
    public void onProjectileHit(Player player, ProjectileHitEvent event) {
        // Only arrows are handled; other projectiles passed here are ignored.
        if (!(event.getEntity() instanceof Arrow arrow)) return;
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());

        // ── Phantom Bolts piercing logic ──────────────────────────────────────
        if (isPiercingBolt(arrow)) {
            // Piercing bolts take this path whatever the ability state; an arrow carrying 0 still
            // counts as piercing, so it passes blocks but spawns nothing after an entity hit.
            int pierceLeft = arrow.getPersistentDataContainer()
                    .getOrDefault(plugin.getPierceCountKey(), PersistentDataType.INTEGER, 0);

            // Hit a block — pass through and continue in detected travel direction
            if (event.getHitEntity() == null) {
                Vector direction  = getTravelDirection(player, arrow);
                // Starting 1.1 blocks ahead puts the ray beyond the block that was just hit.
                Location fireFrom = arrow.getLocation().clone()
                        .add(direction.clone().multiply(1.1));
                arrow.remove();

                // Traces only entities, not blocks, up to 25 blocks ahead, so a living entity
                // behind further blocks can still be struck; the shooter is excluded.
                RayTraceResult ray = fireFrom.getWorld().rayTraceEntities(
                        fireFrom, direction, BLOCK_PIERCE_RANGE,
                        e -> e instanceof LivingEntity && !e.equals(player));

                if (ray != null && ray.getHitEntity() instanceof LivingEntity struck) {
                    struck.damage(BOLT_DAMAGE, player);
                    XSound.matchXSound("ENTITY_ARROW_HIT").ifPresent(s -> s.play(struck.getLocation()));
                    // Only the first qualifying neighbour in iteration order is damaged, because
                    // the break stops the chain at one.
                    for (Entity near : struck.getNearbyEntities(3, 3, 3)) {
                        if (near instanceof LivingEntity living && !near.equals(struck) && !near.equals(player)) {
                            living.damage(BOLT_DAMAGE - 1, player);
                            XSound.matchXSound("ENTITY_ARROW_HIT").ifPresent(s -> s.play(near.getLocation()));
                            break;
                        }
                    }
                    // The successor starts at the struck entity with one pierce fewer; at 0
                    // nothing further spawns.
                    if (pierceLeft > 0) {
                        firePiercingArrow(player, struck.getLocation(), direction, pierceLeft - 1);
                    }
                } else {
                    // With no entity in range, the bolt is re-fired past the block with its count
                    // unchanged, so passing through blocks costs no pierce.
                    firePiercingArrow(player, fireFrom, direction, pierceLeft);
                }
                return;
            }

            // Hit an entity — chain to nearby, continue piercing
            if (event.getHitEntity() instanceof LivingEntity hit) {
                for (Entity near : hit.getNearbyEntities(3, 3, 3)) {
                    if (near instanceof LivingEntity living && !near.equals(hit) && !near.equals(player)) {
                        living.damage(BOLT_DAMAGE - 1, player);
                        XSound.matchXSound("ENTITY_ARROW_HIT").ifPresent(s -> s.play(near.getLocation()));
                        break;
                    }
                }
                if (pierceLeft > 0) {
                    // The arrow's velocity made unit length, so each bolt keeps the same speed.
                    firePiercingArrow(player, arrow.getLocation(), arrow.getVelocity().normalize(), pierceLeft - 1);
                }
            }
            return;
        }

        // ── Non-piercing bolt ability logic ───────────────────────────────────
        if (!data.isAbilityActive()) return;

        String tag = arrow.getPersistentDataContainer()
                .get(plugin.getCrossbowModeKey(), PersistentDataType.STRING);
        if (tag == null) return;

        if ("PULL".equals(tag)) {
            if (!(event.getHitEntity() instanceof LivingEntity target)) return;
            // Example: a target 10 blocks east on level ground gives the unit vector (-1, 0, 0); y
            // is raised to 0.9 without renormalising, and the 5.4 scale makes it (-5.4, 4.86, 0).
            Vector pull = player.getLocation().toVector()
                    .subtract(target.getLocation().toVector())
                    .normalize();
            pull.setY(Math.max(pull.getY(), 0.9));
            pull.multiply(5.4);
            target.setVelocity(pull);
            XSound.matchXSound("ENTITY_FISHING_BOBBER_RETRIEVE").ifPresent(s -> s.play(player));

        } else if ("GRAPPLE".equals(tag)) {
            Location hitLoc = null;
            if (event.getHitEntity() != null) {
                hitLoc = event.getHitEntity().getLocation();
            } else if (event.getHitBlock() != null) {
                // Aims at the top centre of the hit block: half a block in on x and z and one
                // block up.
                hitLoc = event.getHitBlock().getLocation().add(0.5, 1.0, 0.5);
            }
            if (hitLoc == null) return;
            Vector launch = hitLoc.toVector()
                    .subtract(player.getLocation().toVector())
                    .normalize();
            // Keeps at least 0.3 upward before the ×4 scale; a level target gives (1, 0.3, 0),
            // which becomes (4, 1.2, 0).
            launch.setY(Math.max(launch.getY(), 0.3));
            launch.multiply(4.0);
            player.setVelocity(launch);
            XSound.matchXSound("ENTITY_ENDERPEARL_THROW").ifPresent(s -> s.play(player));
        }
    }

    // ── Tagging helpers ───────────────────────────────────────────────────────

    public void tagAbilityBolt(Arrow arrow, boolean isGrapple) {
        arrow.getPersistentDataContainer().set(
                plugin.getCrossbowModeKey(), PersistentDataType.STRING,
                isGrapple ? "GRAPPLE" : "PULL");
    }

    public void tagPhantomBolt(Arrow arrow) {
        // Sets the starting count to MAX_PIERCE; the mere presence of this key is what marks the
        // bolt as piercing.
        arrow.getPersistentDataContainer().set(
                plugin.getPierceCountKey(), PersistentDataType.INTEGER, MAX_PIERCE);
    }

    public boolean isPiercingBolt(Arrow arrow) {
        return arrow.getPersistentDataContainer()
                .has(plugin.getPierceCountKey(), PersistentDataType.INTEGER);
    }

    // ── Spawn a new piercing arrow along a direction ──────────────────────────

    private void firePiercingArrow(Player player, Location from, Vector direction, int pierceLeft) {
        // Spawns half a block along the direction so the new arrow starts clear of the entity or
        // block at from.
        Location spawnAt = from.clone().add(direction.clone().normalize().multiply(0.5));
        // The consumer sets shooter, velocity and pierce count before the arrow enters the world.
        spawnAt.getWorld().spawn(spawnAt, Arrow.class, spawned -> {
            spawned.setShooter(player);
            // Speed is 5.4 times the length of the direction vector, which callers pass as a unit
            // vector: 5.4 blocks per tick.
            spawned.setVelocity(direction.clone().multiply(5.4));
            spawned.getPersistentDataContainer().set(
                    plugin.getPierceCountKey(), PersistentDataType.INTEGER, pierceLeft);
            // Spawned successor bolts cannot be picked up by players.
            spawned.setPickupStatus(AbstractArrow.PickupStatus.DISALLOWED);
            spawned.setCritical(false);
        });
    }
}
