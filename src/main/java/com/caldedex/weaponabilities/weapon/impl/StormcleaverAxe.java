/*
 * Gives an axe two timed powers that read the player's PlayerWeaponData from the weapon manager.
 * Activating the ability sets a flag that onBlockBreak checks. While the flag is set, breaking a
 * log walks outward through touching logs and breaks them all with the held tool. Activating the
 * ultimate starts a repeating task that strikes every living entity near the player with
 * lightning. The task stops after eight strikes, once the ultimate flag clears, or when the player
 * leaves or dies.
 */
package com.caldedex.weaponabilities.weapon.impl;

import com.caldedex.weaponabilities.WeaponAbilitiesPlugin;
import com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.XSound;
import com.caldedex.weaponabilities.weapon.AbstractWeapon;
import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.util.HashSet;
import java.util.LinkedList;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class StormcleaverAxe extends AbstractWeapon {

    /**
     * Damage each living entity in range takes per strike, credited to the player; an entity that
     * stays in range for all 8 strikes takes 8 × 19 = 152.
     */
    private static final double LIGHTNING_DAMAGE = 19.0;
    private static final int LIGHTNING_RANGE     = 8;

    public StormcleaverAxe(WeaponAbilitiesPlugin plugin) {
        super(plugin, WeaponType.STORMCLEAVER_AXE);
    }

    @Override
    public void activateAbility(Player player, PlayerWeaponData data) {
        data.activateAbility(0L);
        player.sendMessage(prefix() + "§bTree Feller §7activated! Break a log to fell the entire tree for §f20s§7.");
        XSound.matchXSound("BLOCK_WOOD_BREAK").ifPresent(s -> s.play(player));
    }

    @Override
    public void activateUltimate(Player player, PlayerWeaponData data) {
        data.activateUltimate(0L, 0L);
        player.sendMessage(prefix() + "§bCrippling Storm! §7Lightning strikes every §f2s§7 for §f15s§7!");

        // Runs at once and then every 40 ticks (2 s at 20 ticks per second), so strikes land at
        // ticks 0, 40, …, 280; the ninth run, at tick 320, sees strikeCount 8 and cancels.
        new BukkitRunnable() {
            private int strikeCount = 0;
            @Override
            public void run() {
                if (!player.isOnline() || player.isDead()) { cancel(); return; }
                PlayerWeaponData d = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
                // Reads the ultimate flag through the manager on every run, so the loop also ends
                // early once that flag clears.
                if (!d.isUltimateActive() || strikeCount >= 8) { cancel(); return; }
                strikeCount++;
                strikeLightningAround(player);
            }
        }.runTaskTimer(plugin, 0L, 40L); // every 2 seconds
        XSound.matchXSound("ENTITY_LIGHTNING_BOLT_IMPACT").ifPresent(s -> s.play(player));
    }

    private void strikeLightningAround(Player player) {
        int hit = 0;
        // The box reaches LIGHTNING_RANGE blocks from the player along each axis;
        // strikeLightningEffect is visual only, so the damage comes from the explicit call below.
        for (Entity entity : player.getNearbyEntities(LIGHTNING_RANGE, LIGHTNING_RANGE, LIGHTNING_RANGE)) {
            if (!(entity instanceof LivingEntity living)) continue;
            if (entity.equals(player)) continue;
            Location loc = living.getLocation();
            player.getWorld().strikeLightningEffect(loc);
            living.damage(LIGHTNING_DAMAGE, player);
            hit++;
        }
        if (hit > 0) {
            player.sendMessage("" + "                                                                    ");
        }
    }

    // ── Tree Feller: when active, breaking a log breaks the whole connected tree ─

    @Override
    public void onBlockBreak(Player player, BlockBreakEvent event) {
        PlayerWeaponData data = plugin.getWeaponManager().getPlayerData(player.getUniqueId());
        if (!data.isAbilityActive()) return;
        if (!isLog(event.getBlock())) return;

        // BFS to find connected logs
        HashSet<Block> toBreak = new HashSet<>();
        LinkedList<Block> queue = new LinkedList<>();
        queue.add(event.getBlock());

        // Checks all 26 neighbours of each log, diagonals included, so logs touching only at an
        // edge or corner still join; the walk stops once 150 distinct blocks are collected.
        while (!queue.isEmpty() && toBreak.size() < 150) {
            Block current = queue.poll();
            // A block can be queued more than once, because neighbours are checked against the
            // visited set and not the queue; this skips the repeats.
            if (!toBreak.add(current)) continue;
            for (int x = -1; x <= 1; x++)
                for (int y = -1; y <= 1; y++)
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        Block relative = current.getRelative(x, y, z);
                        if (!toBreak.contains(relative) && isLog(relative)) {
                            queue.add(relative);
                        }
                    }
        }

        // Break all except the one already broken by event
        toBreak.remove(event.getBlock());
        // The origin was taken out of the set because the event breaks it itself, so at most 149
        // more blocks fall here, each dropping as if mined with the held item.
        for (Block b : toBreak) {
            b.breakNaturally(player.getInventory().getItemInMainHand());
        }
        player.sendMessage("" + "                                       ");
    }

    private boolean isLog(Block block) {
        String n = block.getType().name();
        // Matches by material name: OAK_LOG and STRIPPED_BIRCH_WOOD pass, while OAK_LEAVES and
        // OAK_PLANKS do not.
        return n.endsWith("_LOG") || n.endsWith("_WOOD") || n.equals("WOOD");
    }
}
