/*
 * Bloodwood Axe weapon. Its ability opens a window in which each kill grants Speed II. Its
 * ultimate sets health to the max-health attribute value and strips a fixed set of negative potion
 * effects. Potion types are looked up by name, with an older name as fallback, and names the
 * server does not know are dropped.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XAttribute;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class BloodwoodAxe extends AbstractWeapon {

    /** Resolves a PotionEffectType by name, with fallback for older API versions. */
    private static PotionEffectType getPotionEffectType(String primary, String fallback) {
        // Returns the primary type if the server knows it, else the fallback type, else null. A
        // null fallback skips the second lookup.
        PotionEffectType t = PotionEffectType.getByName(primary);
        if (t != null) return t;
        if (fallback != null) t = PotionEffectType.getByName(fallback);
        return t;
    }

    /**
     * Built once when the class loads. It holds only the types the running server resolved, so it
     * can have fewer than seven entries.
     */
    private static final List<PotionEffectType> DEBUFFS = buildDebuffs();

    private static List<PotionEffectType> buildDebuffs() {
        List<PotionEffectType> list = new ArrayList<>();
        addSafe(list, "POISON",          null);
        addSafe(list, "WITHER",          null);
        addSafe(list, "BLINDNESS",       null);
        addSafe(list, "SLOWNESS",        "SLOW"); // older API name
        addSafe(list, "WEAKNESS",        null);
        addSafe(list, "HUNGER",          null);
        addSafe(list, "MINING_FATIGUE",  "SLOW_DIGGING"); // older API name
        return list;
    }

    private static void addSafe(List<PotionEffectType> list,
                                 String primary, String fallback) {
        PotionEffectType t = getPotionEffectType(primary, fallback);
        // Null results are skipped, so the removal loop in activateUltimate never passes null.
        if (t != null) list.add(t);
    }

    public BloodwoodAxe(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.BLOODWOOD_AXE);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        // Ability window opens; waiting for a kill to trigger the speed boost
        data.activateAbility(0);
        player.sendMessage(prefix() + "§4Blood Rush §7activated! Kill a mob or player to gain §fSpeed II§7 for §f20s§7.");
        XSound.matchXSound("ENTITY_CREEPER_PRIMED").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        // Full heal + cleanse
        data.activateUltimate(0, 0);
        player.sendMessage(prefix() + "§4Full Renewal! §7You have been fully healed and all debuffs removed!");
        // Health is set to the attribute's current value, so modifiers count. If the attribute
        // cannot be resolved, no healing happens but the debuffs are still removed.
        XAttribute.of("generic.max_health").ifPresent(xa -> {
            AttributeInstance attr = player.getAttribute(xa.get());
            if (attr != null) player.setHealth(attr.getValue());
        });
        // Removes only the types in DEBUFFS. Other active effects stay on the player.
        for (PotionEffectType type : DEBUFFS) {
            player.removePotionEffect(type);
        }
        XSound.matchXSound("ENTITY_PLAYER_LEVELUP").ifPresent(s -> s.play(player));
    }

    // ── Passive ─────────────────────────────────────────────────────────
    @Override
    public void onKill(Player player, Player victim) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        // Only the ability flag gates the boost. Kills while it is inactive do nothing here.
        if (!data.isAbilityActive()) return;

        // Looked up again on every kill instead of being cached like DEBUFFS.
        PotionEffectType speed = getPotionEffectType("SPEED", null);
        if (speed != null) {
            // Duration is 20 × 10 = 200 ticks, or 10 s. Amplifier 1 means level II. The flags are:
            // not ambient, particles shown, icon shown.
            player.addPotionEffect(new PotionEffect(speed, 20 * 10, 1, false, true, true));
        }
        player.sendMessage(prefix() + "§4Blood Rush! §7Speed boost activated!");
        XSound.matchXSound("ENTITY_PLAYER_ATTACK_KNOCKBACK").ifPresent(s -> s.play(player));
    }
}
