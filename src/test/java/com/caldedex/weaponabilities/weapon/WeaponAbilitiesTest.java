package com.caldedex.weaponabilities.weapon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldedex.weaponabilities.PluginTestBase;
import com.caldedex.weaponabilities.weapon.impl.SpartanSpear;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.AbstractArrow;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandinArrow;
import standin.StandinDroppedItem;
import standin.StandinLivingEntity;
import standin.StandinPlayer;
import standin.StandinWorld;

class WeaponAbilitiesTest extends PluginTestBase {

    private StandinPlayer ultimateReady(String name, WeaponType type) {
        StandinPlayer player = armed(name, type);
        data(player).setUltimateUnlocked(true);
        return player;
    }

    private StandinArrow arrow(StandinPlayer shooter, double x, double y, double z) {
        StandinWorld world = server.getWorld();
        return (StandinArrow) world.spawn(new Location(world, x, y, z), Arrow.class, a -> a.setShooter(shooter));
    }

    private Material block(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z).getType();
    }

    @Test
    void abilityRefusalsComeInOrderWithRemainingTimes() {
        StandinPlayer player = server.join("Alex");
        assertEquals("[WeaponAbilities] You don't have a weapon! Use /weapon give first.", run(player, "weapon ability").get(0));
        plugin.getWeaponManager().giveWeapon(player, WeaponType.HEARTREAVER_BLADE);
        player.getInventory().setHeldItemSlot(1);
        assertEquals("[WeaponAbilities] You must be holding your weapon in your main hand to use the ability!",
                run(player, "weapon ability").get(0));

        player.getInventory().setHeldItemSlot(0);
        assertTrue(run(player, "weapon ability").get(0).startsWith("[WeaponAbilities] Life Steal activated!"));
        assertTrue(run(player, "weapon ability").get(0).matches("\\[WeaponAbilities] Your ability is already active! \\((19|20)s remaining\\)"));

        data(player).setAbilityActiveUntil(0);
        data(player).setAbilityCooldownEnd(System.currentTimeMillis() + 4_799);
        assertEquals("[WeaponAbilities] Ability on cooldown! 4.7s remaining.", run(player, "weapon ability").get(0));
        data(player).setAbilityCooldownEnd(System.currentTimeMillis() + 150_500);
        assertEquals("[WeaponAbilities] Ability on cooldown! 150s remaining.", run(player, "weapon ability").get(0));
    }

    @Test
    void ultimateRefusalsComeInOrderWithRemainingTimes() {
        StandinPlayer player = server.join("Alex");
        assertEquals("[WeaponAbilities] You don't have a weapon!", run(player, "weapon ultimate").get(0));
        plugin.getWeaponManager().giveWeapon(player, WeaponType.HEARTREAVER_BLADE);
        player.getInventory().setHeldItemSlot(1);
        assertTrue(run(player, "weapon ultimate").get(0).startsWith("[WeaponAbilities] Ultimate not unlocked!"));

        data(player).setUltimateUnlocked(true);
        assertEquals("[WeaponAbilities] You must be holding your weapon in your main hand to use the ultimate!",
                run(player, "weapon ultimate").get(0));
        player.getInventory().setHeldItemSlot(0);
        assertTrue(run(player, "weapon ultimate").get(0).startsWith("[WeaponAbilities] Perfect Strike!"));
        assertTrue(run(player, "weapon ultimate").get(0).matches("\\[WeaponAbilities] Ultimate already active! \\((14|15)s remaining\\)"));

        data(player).setUltimateActiveUntil(0);
        data(player).setUltimateCooldownEnd(System.currentTimeMillis() + 5_400_500);
        assertEquals("[WeaponAbilities] Ultimate on cooldown! 1h 30m remaining.", run(player, "weapon ultimate").get(0));
        data(player).setUltimateCooldownEnd(System.currentTimeMillis() + 90_000_500);
        assertEquals("[WeaponAbilities] Ultimate on cooldown! 1d 1h remaining.", run(player, "weapon ultimate").get(0));
    }

    @Test
    void abilityAndUltimateWindowsRunIntoTheirCooldowns() {
        PlayerWeaponData data = new PlayerWeaponData(UUID.randomUUID());
        data.activateAbility(999);
        data.activateUltimate(1, 1);
        assertTrue(data.isAbilityActive() && !data.canUseAbility());
        assertEquals(50_000, data.getAbilityRemainingCooldown(), 100);
        assertEquals(15_000, data.getUltimateRemainingTime(), 100);
        assertEquals(60_000, data.getUltimateRemainingCooldown(), 100);
    }

    @Test
    void titanreachSwingHitsTargetsBeyondMeleeWithinSixBlocks() {
        StandinPlayer player = armed("Alex", WeaponType.TITANREACH_LONGSWORD);
        run(player, "weapon ability");
        StandinLivingEntity far = mob(0, 64, 5);
        call(new PlayerAnimationEvent(player, PlayerAnimationType.ARM_SWING));
        assertEquals(15, far.getHealth());
        assertSame(player, far.getKiller());

        StandinPlayer other = armed("Blake", WeaponType.TITANREACH_LONGSWORD);
        other.teleport(new Location(server.getWorld(), 20, 64, 0));
        run(other, "weapon ability");
        StandinLivingEntity near = mob(20, 64, 3);
        call(new PlayerAnimationEvent(other, PlayerAnimationType.ARM_SWING));
        assertEquals(20, near.getHealth());
    }

    @Test
    void titanreachUltimateStunsNearbyAndEveryHit() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.TITANREACH_LONGSWORD);
        StandinLivingEntity near = mob(3, 64, 0);
        StandinLivingEntity far = mob(20, 64, 0);
        run(player, "weapon ultimate");
        assertEquals(99, near.getPotionEffect(PotionEffectType.SLOW).getAmplifier());
        assertNull(far.getPotionEffect(PotionEffectType.SLOW));
        call(new EntityDamageByEntityEvent(player, far, 5));
        assertEquals(100, far.getPotionEffect(PotionEffectType.BLINDNESS).getDuration());
    }

    @Test
    void heartreaverAbilityAddsDamageAndHealsUltimateMultiplies() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.HEARTREAVER_BLADE);
        player.setHealth(10);
        StandinLivingEntity target = mob(1, 64, 0);
        run(player, "weapon ability");
        assertEquals(7, call(new EntityDamageByEntityEvent(player, target, 4)).getDamage());
        assertEquals(12, player.getHealth());

        data(player).setAbilityActiveUntil(0);
        run(player, "weapon ultimate");
        assertEquals(6, call(new EntityDamageByEntityEvent(player, target, 4)).getDamage());
    }

    @Test
    void stormcleaverFellsConnectedLogsUpToTheLimit() {
        StandinPlayer player = armed("Alex", WeaponType.STORMCLEAVER_AXE);
        StandinWorld world = server.getWorld();
        world.getBlockAt(10, 64, 10).setType(Material.OAK_LOG);
        world.getBlockAt(10, 65, 10).setType(Material.OAK_LOG);
        world.getBlockAt(11, 66, 11).setType(Material.STRIPPED_OAK_WOOD);
        world.getBlockAt(9, 65, 10).setType(Material.OAK_LEAVES);
        world.getBlockAt(10, 70, 10).setType(Material.BIRCH_LOG);
        call(new BlockBreakEvent(world.getBlockAt(10, 64, 10), player));
        assertEquals(Material.OAK_LOG, block(10, 65, 10));

        run(player, "weapon ability");
        call(new BlockBreakEvent(world.getBlockAt(10, 64, 10), player));
        assertEquals(List.of(Material.AIR, Material.AIR, Material.OAK_LEAVES, Material.BIRCH_LOG),
                List.of(block(10, 65, 10), block(11, 66, 11), block(9, 65, 10), block(10, 70, 10)));

        for (int y = 0; y < 200; y++) world.getBlockAt(30, y, 30).setType(Material.OAK_LOG);
        call(new BlockBreakEvent(world.getBlockAt(30, 0, 30), player));
        int left = 0;
        for (int y = 0; y < 200; y++) if (block(30, y, 30) == Material.OAK_LOG) left++;
        assertEquals(200 - 149, left);
    }

    @Test
    void stormcleaverUltimateStrikesNearbyEveryTwoSeconds() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.STORMCLEAVER_AXE);
        StandinLivingEntity near = mob(3, 64, 0);
        StandinLivingEntity far = mob(20, 64, 0);
        run(player, "weapon ultimate");
        server.tick();
        assertEquals(1, near.getHealth());
        assertEquals(20, far.getHealth());
        assertEquals(1, server.getWorld().getLightning().size());
        server.tick(39);
        assertEquals(1, server.getWorld().getLightning().size());
        server.tick();
        assertEquals(2, server.getWorld().getLightning().size());
    }

    @Test
    void bloodwoodSpeedOnKillsInTheWindowAndFullRenewal() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.BLOODWOOD_AXE);
        StandinLivingEntity first = mob(2, 64, 0);
        first.damage(20, player);
        call(new EntityDeathEvent(first, new ArrayList<>()));
        assertNull(player.getPotionEffect(PotionEffectType.SPEED));

        run(player, "weapon ability");
        StandinLivingEntity second = mob(2, 64, 0);
        second.damage(20, player);
        call(new EntityDeathEvent(second, new ArrayList<>()));
        PotionEffect speed = player.getPotionEffect(PotionEffectType.SPEED);
        assertEquals(1, speed.getAmplifier());
        assertEquals(200, speed.getDuration());

        player.setHealth(5);
        player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 100, 0, false, true, true));
        run(player, "weapon ultimate");
        assertEquals(20, player.getHealth());
        assertNull(player.getPotionEffect(PotionEffectType.POISON));
        assertEquals(speed, player.getPotionEffect(PotionEffectType.SPEED));
    }

    @Test
    void hunterBowBlindsTargetsAndUltimateArrowsHomeAndHitHarder() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.HUNTER_BOW);
        run(player, "weapon ability");
        StandinLivingEntity target = mob(0, 64, -30);
        call(new ProjectileHitEvent(arrow(player, 0, 65, -29), target, null));
        assertEquals(60, target.getPotionEffect(PotionEffectType.BLINDNESS).getDuration());

        run(player, "weapon ultimate");
        StandinArrow homing = arrow(player, 0, 65, 1);
        homing.setVelocity(new Vector(0, 0, 1));
        call(new ProjectileLaunchEvent(homing));
        assertTrue(homing.getPersistentDataContainer().has(new NamespacedKey(plugin, "homing_arrow"), PersistentDataType.BYTE));
        StandinLivingEntity prey = mob(3, 64, 5);
        server.tick();
        Vector velocity = homing.getVelocity();
        assertTrue(velocity.getX() > 0.5, velocity.toString());
        assertEquals(1.5, velocity.length(), 1e-6);
        assertEquals(9, call(new EntityDamageByEntityEvent(homing, prey, 5)).getDamage());
    }

    @Test
    void voidhookBoltsPullTheTargetOrLaunchTheShooter() {
        StandinPlayer player = armed("Alex", WeaponType.VOIDHOOK_CROSSBOW);
        run(player, "weapon ability");
        NamespacedKey mode = new NamespacedKey(plugin, "crossbow_mode");
        StandinArrow pull = arrow(player, 0, 65, 1);
        call(new ProjectileLaunchEvent(pull));
        assertEquals("PULL", pull.getPersistentDataContainer().get(mode, PersistentDataType.STRING));
        StandinLivingEntity target = mob(0, 64, 10);
        call(new ProjectileHitEvent(pull, target, null));
        assertEquals(-5.4, target.getVelocity().getZ(), 1e-6);
        assertEquals(0.9 * 5.4, target.getVelocity().getY(), 1e-6);

        run(player, "weapon crossbow toggle");
        StandinArrow grapple = arrow(player, 0, 65, 1);
        call(new ProjectileLaunchEvent(grapple));
        assertEquals("GRAPPLE", grapple.getPersistentDataContainer().get(mode, PersistentDataType.STRING));
        call(new ProjectileHitEvent(grapple, null, server.getWorld().getBlockAt(0, 64, 10)));
        assertTrue(player.getVelocity().getZ() > 3 && player.getVelocity().getY() >= 1.2, player.getVelocity().toString());
    }

    @Test
    void voidhookPhantomBoltsPassBlocksPierceAndChain() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.VOIDHOOK_CROSSBOW);
        run(player, "weapon ultimate");
        NamespacedKey pierce = new NamespacedKey(plugin, "pierce_count");
        StandinArrow bolt = arrow(player, 0, 65, 3);
        call(new ProjectileLaunchEvent(bolt));
        assertEquals(2, bolt.getPersistentDataContainer().get(pierce, PersistentDataType.INTEGER));

        StandinLivingEntity struck = mob(0, 64, 8);
        StandinLivingEntity chained = mob(1, 64, 9);
        call(new ProjectileHitEvent(bolt, null, server.getWorld().getBlockAt(0, 65, 4)));
        assertFalse(bolt.isValid());
        assertEquals(13, struck.getHealth());
        assertEquals(14, chained.getHealth());

        List<Arrow> bolts = new ArrayList<>();
        for (Entity e : server.getWorld().getNearbyEntities(struck.getLocation(), 2, 2, 2)) if (e instanceof Arrow a) bolts.add(a);
        assertEquals(1, bolts.size());
        assertEquals(1, bolts.get(0).getPersistentDataContainer().get(pierce, PersistentDataType.INTEGER));
        assertEquals(AbstractArrow.PickupStatus.DISALLOWED, bolts.get(0).getPickupStatus());
        assertSame(player, bolts.get(0).getShooter());
    }

    @Test
    void spartanDoubleJumpLaunchesThenWaitsTwoSecondsUntilTheAbilityEnds() throws InterruptedException {
        StandinPlayer player = armed("Alex", WeaponType.SPARTAN_SPEAR);
        run(player, "weapon ability");
        assertTrue(player.getAllowFlight());
        player.setOnGround(false);
        assertTrue(call(new PlayerToggleFlightEvent(player, true)).isCancelled());
        assertEquals(1.0, player.getVelocity().getY());
        assertFalse(player.getAllowFlight());

        player.setVelocity(new Vector());
        assertTrue(call(new PlayerToggleFlightEvent(player, true)).isCancelled());
        assertEquals(0, player.getVelocity().length());

        Thread.sleep(2_100);
        server.tick(2);
        assertTrue(player.getAllowFlight());
        call(new PlayerToggleFlightEvent(player, true));
        assertEquals(1.0, player.getVelocity().getY());

        data(player).setAbilityActiveUntil(1);
        server.tick(20);
        assertFalse(player.getAllowFlight());
        player.setVelocity(new Vector());
        assertFalse(call(new PlayerToggleFlightEvent(player, true)).isCancelled());
        assertEquals(0, player.getVelocity().length());
    }

    @Test
    void spartanLeapShockwaveScalesWithFallAndRelaunchesOnce() {
        StandinPlayer player = ultimateReady("Alex", WeaponType.SPARTAN_SPEAR);
        StandinLivingEntity target = mob(2, 64, 0);
        run(player, "weapon ultimate");
        assertEquals(1.5, player.getVelocity().getY());

        leap(player, 74);
        assertEquals(20 - (8 + 0.75 * 10), target.getHealth(), 1e-9);
        assertTrue(target.getVelocity().getX() > 0);
        assertEquals(1.5, player.getVelocity().getY());
        assertTrue(data(player).isUltimateActive());

        target.setHealth(20);
        leap(player, 68);
        assertEquals(20 - (8 + 0.75 * 4), target.getHealth(), 1e-9);
        assertFalse(data(player).isUltimateActive());
        assertEquals("[WeaponAbilities] Both dives used. Ultimate ended.", last(player));
    }

    private void leap(StandinPlayer player, double peak) {
        player.setOnGround(false);
        player.teleport(new Location(server.getWorld(), 0, peak, 0));
        server.tick(2);
        player.setOnGround(true);
        player.teleport(new Location(server.getWorld(), 0, 64, 0));
        server.tick(2);
    }

    @Test
    void shockwaveTakesAtLeastFiveHearts() {
        StandinPlayer player = armed("Alex", WeaponType.SPARTAN_SPEAR);
        StandinLivingEntity target = mob(2, 64, 0);
        ((SpartanSpear) plugin.getWeaponManager().getWeapon(WeaponType.SPARTAN_SPEAR)).applyShockwave(player, 0);
        assertEquals(10, target.getHealth());
        assertEquals(20, player.getHealth());
    }

    @Test
    void expiryRunsOnceAndSwitchingDroppingOrSwappingAwayStartsTheCooldown() {
        StandinPlayer spartan = armed("Alex", WeaponType.SPARTAN_SPEAR);
        run(spartan, "weapon ability");
        data(spartan).setAbilityActiveUntil(System.currentTimeMillis() - 1);
        server.tick(60);
        assertEquals(1, spartan.getMessages().stream().filter(m -> m.contains("Double Jump §7has ended")).count());

        StandinPlayer player = ultimateReady("Blake", WeaponType.HEARTREAVER_BLADE);
        ItemStack weapon = player.getInventory().getItem(0);
        run(player, "weapon ability");
        call(new PlayerItemHeldEvent(player, 0, 1));
        assertFalse(data(player).isAbilityActive());
        assertEquals(30_000, data(player).getAbilityRemainingCooldown(), 100);

        run(player, "weapon ultimate");
        call(new PlayerSwapHandItemsEvent(player, weapon, new ItemStack(Material.AIR)));
        assertTrue(data(player).isUltimateActive());
        call(new PlayerSwapHandItemsEvent(player, new ItemStack(Material.AIR), weapon));
        assertFalse(data(player).isUltimateActive());
        assertEquals(45_000, data(player).getUltimateRemainingCooldown(), 100);

        data(player).setAbilityCooldownEnd(0);
        run(player, "weapon ability");
        PlayerDropItemEvent drop = call(new PlayerDropItemEvent(player, new StandinDroppedItem(server.getWorld(), player.getLocation(), weapon)));
        assertTrue(drop.isCancelled());
        assertFalse(data(player).isAbilityActive());
    }
}
