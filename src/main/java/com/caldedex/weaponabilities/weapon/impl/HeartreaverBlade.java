/*
 * Heartreaver Blade weapon. Its ability and ultimate only set flags in PlayerWeaponData. The
 * effect happens in onHit, which scales the melee damage event and heals the attacker while those
 * flags are on.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XAttribute;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class HeartreaverBlade extends AbstractWeapon {

    public HeartreaverBlade(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.HEARTREAVER_BLADE);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        // Life Steal: each hit heals + bonus damage
        data.activateAbility(0);
        player.sendMessage(prefix() + "§cLife Steal §7activated! Each hit §fheals you§7 and deals §f+3 bonus damage§7 for §f20s§7.");
        XSound.matchXSound("ENTITY_BLAZE_SHOOT").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        // 1.5x damage on all attacks
        data.activateUltimate(0, 0);
        player.sendMessage(prefix() + "§cPerfect Strike! §7Every attack deals §f1.5× damage§7 for §f15s§7!");
        XSound.matchXSound("ENTITY_LIGHTNING_BOLT_THUNDER").ifPresent(s -> s.play(player));
    }

    @Override
    public void onHit(Player player, LivingEntity target, EntityDamageByEntityEvent event) {
        // The two checks run in a fixed order: the multiplier first, then the flat bonus.
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());

        // Ultimate: 1.5× damage
        if (data.isUltimateActive()) {
            // With both active, 6 base damage becomes 6 × 1.5 = 9, then 9 + 3 = 12. Adding first
            // would give 13.5 instead.
            event.setDamage(event.getDamage() * 1.5);
        }

        // Ability: +3 bonus damage + heal 2 hp
        if (data.isAbilityActive()) {
            event.setDamage(event.getDamage() + 3.0);
            // 2 health points are one heart.
            healPlayer(player, 2.0);
        }
    }

    private void healPlayer(Player player, double amount) {
        XAttribute.of("generic.max_health").ifPresent(xa -> {
            AttributeInstance attr = player.getAttribute(xa.get());
            if (attr != null) {
                // Capped at max health. For example, with max 20 and health 19, the player ends at
                // 20, not 21.
                player.setHealth(Math.min(attr.getValue(), player.getHealth() + amount));
            }
        });
    }
}
