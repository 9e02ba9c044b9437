/*
 * Routes Bukkit events to each player's PlayerWeaponData and to the AbstractWeapon that the weapon
 * manager returns for their weapon type. Switching away from, dropping or swapping off the weapon
 * ends any active ability or ultimate through cancelActiveEffects. Join and quit load and save
 * data, and a player's death wipes their weapon and may give the killer an upgrade book. Damage,
 * death, projectile, block-break and arm-swing events are forwarded to weapon hooks, with special
 * cases for Hunter Bow homing arrows, Voidhook Crossbow bolts and the Titanreach Longsword's
 * swing. Most handlers dispatch on the stored weapon type, while melee hits use the held item's
 * type.
 */
package com.caldedex.weaponabilities.listener;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;
import com.caldedex.weaponabilities.weapon.impl.HunterBow;
import com.caldedex.weaponabilities.weapon.impl.TitanreachLongsword;
import com.caldedex.weaponabilities.weapon.impl.VoidhookCrossbow;

import java.util.Random;

import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public class WeaponListener implements Listener {

    private final WeaponAbilitiesPlugin plugin;
    /**
     * Used only for the upgrade-book roll in notifyKiller.
     */
    private final Random random = new Random();

    public WeaponListener(WeaponAbilitiesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Ends an active ability or ultimate at once instead of letting it run out. The active-until
     * time is set to 0, a full cooldown starts from now however much effect time was left, and the
     * weapon's expire hook runs. Ability and ultimate are handled separately, so one call can end
     * both.
     */
    private void cancelActiveEffects(Player player, PlayerWeaponData data) {
        AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(data.getWeaponType());
        // With no weapon object for the type, nothing is changed and the effects stay active.
        if (weapon == null) return;

        if (data.isAbilityActive()) {
            data.setAbilityActiveUntil(0);
            data.setAbilityCooldownEnd(System.currentTimeMillis() + PlayerWeaponData.ABILITY_COOLDOWN_MS);
            weapon.onAbilityExpire(player);
        }
        if (data.isUltimateActive()) {
            data.setUltimateActiveUntil(0);
            data.setUltimateCooldownEnd(System.currentTimeMillis() + PlayerWeaponData.ULTIMATE_COOLDOWN_MS);
            weapon.onUltimateExpire(player);
        }
    }

    @EventHandler
    public void onItemHeld(PlayerItemHeldEvent event) {
        Player player = event.getPlayer();
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;
        // When neither effect is running there is nothing to cancel, so the slot lookups below are
        // skipped.
        if (!data.isAbilityActive() && !data.isUltimateActive()) return;

        // Effects end only when moving from a slot holding an item of the player's weapon type to
        // one without it; switching between two such items keeps them running.
        ItemStack prevItem = player.getInventory().getItem(event.getPreviousSlot());
        if (plugin.getWeaponManager().getWeaponType(prevItem) != data.getWeaponType()) return;

        ItemStack newItem = player.getInventory().getItem(event.getNewSlot());
        if (plugin.getWeaponManager().getWeaponType(newItem) == data.getWeaponType()) return;

        cancelActiveEffects(player, data);
    }

    @EventHandler
    public void onItemDrop(PlayerDropItemEvent event) {
        Player player = event.getPlayer();
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;
        if (!data.isAbilityActive() && !data.isUltimateActive()) return;

        ItemStack dropped = event.getItemDrop().getItemStack();
        // This handler sets no ignoreCancelled flag, so it also runs for a drop that another
        // listener has cancelled.
        if (plugin.getWeaponManager().getWeaponType(dropped) != data.getWeaponType()) return;

        cancelActiveEffects(player, data);
    }

    @EventHandler
    public void onSwapHands(PlayerSwapHandItemsEvent event) {
        Player player = event.getPlayer();
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;
        if (!data.isAbilityActive() && !data.isUltimateActive()) return;

        // The weapon leaves the main hand when it is the item switched to the off hand.
        ItemStack swappedAway = event.getOffHandItem();
        if (plugin.getWeaponManager().getWeaponType(swappedAway) != data.getWeaponType()) return;

        cancelActiveEffects(player, data);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        plugin.getWeaponManager().loadPlayer(event.getPlayer().getUniqueId());
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Data is saved first, then the ability manager's per-player state is cleaned up.
        plugin.getWeaponManager().savePlayer(event.getPlayer().getUniqueId());
        plugin.getAbilityManager().cleanup(event.getPlayer().getUniqueId());
    }

    /**
     * HIGH priority runs this after LOWEST, LOW and NORMAL handlers, so weapon hooks see the event
     * as those left it and can still change or cancel it.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof LivingEntity target)) return;

        Entity damager = event.getDamager();

        // Melee hit from player wielding a weapon
        if (damager instanceof Player player) {
            // Melee uses the type of the item in the main hand, not the stored type, so a weapon
            // acts only when held; unarmed hits return at the null check.
            ItemStack held = player.getInventory().getItemInMainHand();
            WeaponType type = plugin.getWeaponManager().getWeaponType(held);
            if (type == null) return;

            AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(type);
            if (weapon != null) {
                weapon.onHit(player, target, event);
            }
            return;
        }

        // Arrow damage from player's bow
        if (damager instanceof Arrow arrow) {
            // Arrows shot by non-players, such as dispensers or skeletons, get no bonus.
            if (!(arrow.getShooter() instanceof Player player)) return;

            PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
            // Here the stored weapon type decides, because the bow may no longer be held when the
            // arrow lands.
            if (data.getWeaponType() != WeaponType.HUNTER_BOW) return;

            // The cast relies on the manager returning a HunterBow for HUNTER_BOW.
            HunterBow bow = (HunterBow) plugin.getWeaponManager().getWeapon(WeaponType.HUNTER_BOW);
            // The mark bonus applies only while the ultimate is still active and the arrow carries
            // the homing tag set at launch; other arrows deal normal damage.
            if (data.isUltimateActive() && bow.isHomingArrow(arrow)) {
                bow.applyMarkBonus(event);
                // Clean up from tracking
                plugin.getAbilityManager().removeHomingArrow(arrow.getUniqueId());
            }
        }
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        LivingEntity dead = event.getEntity();

        // A dead player loses the weapon for good: it is removed from the drops, and the weapon
        // type, ultimate unlock, active times and cooldowns are reset, then cleanup runs before
        // the reset data is saved.
        if (dead instanceof Player deadPlayer) {
            // Remove weapon from drops
            event.getDrops().removeIf(item -> plugin.getWeaponManager().isCustomWeapon(item));

            // Reset player data
            PlayerWeaponData deadData = plugin.getWeaponManager().getPlayerData(deadPlayer.getUniqueId());
            deadData.setWeaponType(null);
            deadData.setUltimateUnlocked(false);
            deadData.setAbilityActiveUntil(0);
            deadData.setUltimateActiveUntil(0);
            deadData.setAbilityCooldownEnd(0);
            deadData.setUltimateCooldownEnd(0);

            plugin.getAbilityManager().cleanup(deadPlayer.getUniqueId());
            plugin.getWeaponManager().savePlayer(deadPlayer.getUniqueId());

            // Killer bonus
            Player killer = deadPlayer.getKiller();
            if (killer != null) {
                notifyKiller(killer, deadPlayer);
            }
        } else {
            // Non-player death — the killer's weapon gets credit for the kill
            Player killer = dead.getKiller();
            if (killer == null) return;

            PlayerWeaponData killerData = plugin.getWeaponManager().getPlayerData(killer.getUniqueId());
            if (killerData.getWeaponType() == null) return;

            AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(killerData.getWeaponType());
            if (weapon != null) {
                weapon.onKill(killer, null);
            }
        }
    }

    /**
     * A killer without a weapon type returns at the first check and gets neither the hook nor a
     * book; the book roll does not depend on whether a weapon object was found.
     */
    private void notifyKiller(Player killer, Player deadPlayer) {
        PlayerWeaponData killerData = plugin.getWeaponManager().getPlayerData(killer.getUniqueId());
        if (killerData.getWeaponType() == null) return;

        AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(killerData.getWeaponType());
        if (weapon != null) {
            weapon.onKill(killer, deadPlayer);
        }

        // 30% chance to drop an upgrade book
        if (random.nextDouble() < 0.30) {
            ItemStack book = plugin.getWeaponManager().createUpgradeBook();
            // addItem returns the items that did not fit, so with a full inventory the book is
            // dropped at the killer's feet instead of being lost.
            killer.getInventory().addItem(book).values()
                    .forEach(left -> killer.getWorld().dropItemNaturally(killer.getLocation(), left));
            killer.sendMessage("§8[§6WeaponAbilities§8] §r§dA Weapon Upgrade book dropped from your kill!");
        }
    }

    @EventHandler
    public void onProjectileHit(ProjectileHitEvent event) {
        // Any projectile type from a player is forwarded, and the weapon is chosen by the stored
        // type rather than by what fired it.
        if (!(event.getEntity().getShooter() instanceof Player player)) return;

        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;

        AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(data.getWeaponType());
        if (weapon != null) {
            weapon.onProjectileHit(player, event);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Every block a weapon owner breaks goes to their weapon's hook, whether or not the weapon
        // is held.
        Player player = event.getPlayer();
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;

        AbstractWeapon weapon = plugin.getWeaponManager().getWeapon(data.getWeaponType());
        if (weapon != null) {
            weapon.onBlockBreak(player, event);
        }
    }

    @EventHandler
    public void onArmSwing(PlayerAnimationEvent event) {
        // The arm-swing animation fires on a swing whether or not an entity is hit, so it catches
        // swings that raise no damage event.
        if (event.getAnimationType() != PlayerAnimationType.ARM_SWING) return;
        Player player = event.getPlayer();
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        // Only Titanreach Longsword uses this
        if (data.getWeaponType() != WeaponType.TITANREACH_LONGSWORD) return;
        // Extended reach applies only while the longsword's ability is active, and it is keyed on
        // the stored type, not the held item.
        if (!data.isAbilityActive()) return;

        TitanreachLongsword weapon = (TitanreachLongsword) plugin.getWeaponManager().getWeapon(WeaponType.TITANREACH_LONGSWORD);
        if (weapon != null) {
            weapon.doExtendedReachHit(player);
        }
    }

    @EventHandler
    public void onProjectileLaunch(ProjectileLaunchEvent event) {
        if (!(event.getEntity().getShooter() instanceof Player player)) return;
        // Only Arrow projectiles go on, so tridents, snowballs and other projectiles are left
        // alone.
        if (!(event.getEntity() instanceof Arrow arrow)) return;

        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (data.getWeaponType() == null) return;

        // Hunter Bow homing arrows
        if (data.getWeaponType() == WeaponType.HUNTER_BOW && data.isUltimateActive()) {
            HunterBow bow = (HunterBow) plugin.getWeaponManager().getWeapon(WeaponType.HUNTER_BOW);
            bow.tagAsHoming(arrow);
            plugin.getAbilityManager().addHomingArrow(arrow.getUniqueId(), player.getUniqueId());
            bow.startHomingTask(arrow, player);
        }

        // Voidhook Crossbow bolt tagging
        if (data.getWeaponType() == WeaponType.VOIDHOOK_CROSSBOW) {
            VoidhookCrossbow crossbow = (VoidhookCrossbow) plugin.getWeaponManager().getWeapon(WeaponType.VOIDHOOK_CROSSBOW);
            // The ultimate takes precedence: a bolt is tagged as a phantom bolt while the ultimate
            // is active, as an ability bolt only otherwise, and not at all when neither is active;
            // grapple mode is read at launch.
            if (data.isUltimateActive()) {
                crossbow.tagPhantomBolt(arrow);
            } else if (data.isAbilityActive()) {
                crossbow.tagAbilityBolt(arrow, plugin.getAbilityManager().isCrossbowGrappleMode(player.getUniqueId()));
            }
        }
    }
}
