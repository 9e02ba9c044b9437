package com.caldedex.weaponabilities.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.caldedex.weaponabilities.PluginTestBase;
import com.caldedex.weaponabilities.weapon.WeaponType;
import com.plugin.k4bone.WeaponCommandWrapper;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.command.PluginCommand;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

import standin.StandinPlayer;

class WeaponCommandTest extends PluginTestBase {

    private int count(StandinPlayer player, java.util.function.Predicate<ItemStack> which) {
        int n = 0;
        for (ItemStack item : player.getInventory().getContents()) if (item != null && which.test(item)) n += item.getAmount();
        return n;
    }

    @Test
    void enableAddsRecipeWrapsCommandRunsActionBarAndDisableSaves() throws Exception {
        ShapedRecipe recipe = (ShapedRecipe) server.getRecipes().get(0);
        assertEquals(List.of("DGD", "GBG", "DGD"), Arrays.asList(recipe.getShape()));
        assertEquals(Map.of('D', Material.DIAMOND_BLOCK, 'G', Material.GOLD_BLOCK, 'B', Material.BOOK), recipe.getIngredientMap());
        assertTrue(new WeaponCommand(plugin).isRerollBook(recipe.getResult()));

        PluginCommand command = server.getPluginCommand("weapon");
        assertInstanceOf(WeaponCommandWrapper.class, command.getExecutor());
        assertSame(command.getExecutor(), command.getTabCompleter());

        StandinPlayer player = server.join("Alex");
        server.tick(10);
        assertEquals("Equip a custom weapon to view ability status.", player.getActionBars().get(0));

        run(player, "weapon give");
        server.stop();
        String saved = Files.readString(dir.resolve("WeaponAbilities/players.yml"));
        assertTrue(saved.contains(player.getUniqueId() + ":"), saved);
        assertTrue(saved.contains("weapon: " + data(player).getWeaponType().name()), saved);
    }

    @Test
    void helpShowsAdminAndOpLinesOnlyToThemAndConsoleIsRefused() {
        StandinPlayer player = server.join("Alex");
        List<String> help = run(player, "weapon");
        assertEquals(8, help.size());
        assertEquals(help, run(player, "weapon nonsense"));

        player.addPermission("weaponabilities.admin");
        List<String> admin = run(player, "weapon");
        assertEquals(10, admin.size());
        assertTrue(admin.get(9).contains("Admin: get a Reroll Book"));

        player.setOp(true);
        assertTrue(run(player, "weapon").get(10).contains("OP: give yourself an upgrade book"));

        server.dispatch(server.getConsoleSender(), "weapon info");
        assertTrue(server.getConsoleSender().getMessages().get(0).endsWith("Only players can use this command."));
    }

    @Test
    void plainGivePicksTheWeaponFromTheUuidOnce() {
        StandinPlayer player = server.join("Alex");
        long bits = player.getUniqueId().getMostSignificantBits() ^ player.getUniqueId().getLeastSignificantBits();
        WeaponType expected = WeaponType.values()[(int) (Math.abs(bits) % WeaponType.values().length)];

        assertEquals("[WeaponAbilities] You received a weapon: " + stripped(expected) + "!", run(player, "weapon give").get(0));
        ItemStack item = player.getInventory().getItemInMainHand();
        ItemMeta meta = item.getItemMeta();
        assertEquals(expected, plugin.getWeaponManager().getWeaponType(item));
        assertEquals(expected.getDisplayName(), meta.getDisplayName());
        assertEquals(1001 + expected.ordinal(), meta.getCustomModelData());
        assertEquals(expected.getAbilityLore(), meta.getLore().get(1));

        assertTrue(run(player, "weapon give").get(0).contains("You already have a weapon!"));
        assertEquals(1, count(player, plugin.getWeaponManager()::isCustomWeapon));
    }

    @Test
    void adminGiveTakesTypeOrDisplayNameAndNeedsPermission() {
        StandinPlayer player = server.join("Alex");
        assertTrue(run(player, "weapon give hunter_bow").get(0).endsWith("You don't have permission."));
        assertNull(data(player).getWeaponType());

        player.setOp(true);
        assertEquals("[WeaponAbilities] You received the Hunter Bow!", run(player, "weapon give hunter_bow").get(0));
        run(player, "weapon give Spartan Spear");
        assertEquals(WeaponType.SPARTAN_SPEAR, data(player).getWeaponType());
        assertEquals(1, count(player, plugin.getWeaponManager()::isCustomWeapon));
        assertEquals("[WeaponAbilities] Unknown weapon: Excalibur", run(player, "weapon give Excalibur").get(0));
    }

    @Test
    void fromNameMatchesConstantOrPlainDisplayNameIgnoringCase() {
        assertEquals(WeaponType.HUNTER_BOW, WeaponType.fromName("hunter_bow").orElseThrow());
        assertEquals(WeaponType.TITANREACH_LONGSWORD, WeaponType.fromName("TITANREACH longsword").orElseThrow());
        assertTrue(WeaponType.fromName("bow").isEmpty());
    }

    @Test
    void listShowsTheSevenWeapons() {
        List<String> lines = run(server.join("Alex"), "weapon list");
        assertEquals(8, lines.size());
        for (WeaponType type : WeaponType.values()) assertTrue(lines.contains("  • " + stripped(type)));
    }

    @Test
    void infoShowsWeaponLockAndStatusLinesAndCrossbowMode() {
        StandinPlayer player = server.join("Alex");
        assertEquals("[WeaponAbilities] You have no weapon. Use /weapon give to get one.", run(player, "weapon info").get(0));

        plugin.getWeaponManager().giveWeapon(player, WeaponType.VOIDHOOK_CROSSBOW);
        assertEquals(List.of("[WeaponAbilities] Weapon Info:", "  Weapon: Voidhook Crossbow", "  Ultimate: Locked",
                "  Ability: Ready", "  Crossbow Mode: Pull"), run(player, "weapon info"));

        data(player).setUltimateUnlocked(true);
        data(player).activateAbility(0);
        List<String> lines = run(player, "weapon info");
        assertTrue(lines.get(3).startsWith("  Ability: Active ("), lines.get(3));
        assertEquals("  Ultimate: Ready", lines.get(4));
    }

    @Test
    void upgradeConsumesOneBookUnlocksAndRelores() {
        StandinPlayer player = server.join("Alex");
        assertEquals("[WeaponAbilities] You don't have a weapon!", run(player, "weapon upgrade").get(0));
        plugin.getWeaponManager().giveWeapon(player, WeaponType.HEARTREAVER_BLADE);
        assertTrue(run(player, "weapon upgrade").get(0).contains("You need a Weapon Upgrade book!"));
        assertEquals("[WeaponAbilities] Only OPs can use this command.", run(player, "weapon upgrade give").get(0));

        player.setOp(true);
        run(player, "weapon upgrade give");
        run(player, "weapon upgrade give");
        assertEquals(2, count(player, plugin.getWeaponManager()::isUpgradeBook));

        assertEquals("[WeaponAbilities] Ultimate unlocked for Heartreaver Blade!", run(player, "weapon upgrade").get(0));
        assertEquals(1, count(player, plugin.getWeaponManager()::isUpgradeBook));
        assertTrue(data(player).isUltimateUnlocked());
        assertTrue(player.getInventory().getItem(0).getItemMeta().getLore().contains("§a✔ Ultimate Unlocked"));

        assertEquals("[WeaponAbilities] Your ultimate is already unlocked!", run(player, "weapon upgrade").get(0));
        assertEquals(1, count(player, plugin.getWeaponManager()::isUpgradeBook));
    }

    @Test
    void rerollCommandGivesBookToAdminsOnly() {
        StandinPlayer player = server.join("Alex");
        assertTrue(run(player, "weapon reroll").get(0).endsWith("You don't have permission to use this command."));
        player.addPermission("weaponabilities.admin");
        run(player, "weapon reroll");
        assertTrue(new WeaponCommand(plugin).isRerollBook(player.getInventory().getItem(0)));
    }

    @Test
    void crossbowToggleSwitchesModeForVoidhookOnly() {
        StandinPlayer player = armed("Alex", WeaponType.HUNTER_BOW);
        assertTrue(run(player, "weapon crossbow toggle").get(0).endsWith("This command is only for the Voidhook Crossbow."));
        plugin.getWeaponManager().giveWeapon(player, WeaponType.VOIDHOOK_CROSSBOW);
        assertEquals("[WeaponAbilities] Usage: /weapon crossbow toggle", run(player, "weapon crossbow").get(0));
        assertEquals("[WeaponAbilities] Voidhook mode switched to Grapple Hook.", run(player, "weapon crossbow toggle").get(0));
        assertEquals("[WeaponAbilities] Voidhook mode switched to Pull.", run(player, "weapon crossbow toggle").get(0));
    }

    @Test
    void tabCompletionOffersWhatThePlayerMayUse() {
        StandinPlayer player = server.join("Alex");
        assertEquals(List.of("give", "ability", "ultimate", "upgrade", "crossbow", "list", "info"), server.tabComplete(player, "weapon "));
        assertEquals(List.of("upgrade"), server.tabComplete(player, "weapon UP"));
        assertEquals(List.of(), server.tabComplete(player, "weapon give "));
        assertEquals(List.of("toggle"), server.tabComplete(player, "weapon crossbow t"));
        assertEquals(List.of(), server.tabComplete(player, "weapon upgrade "));

        player.setOp(true);
        assertTrue(server.tabComplete(player, "weapon ").contains("reroll"));
        assertEquals(List.of("HUNTER_BOW"), server.tabComplete(player, "weapon give hu"));
        assertEquals(List.of("give"), server.tabComplete(player, "weapon upgrade "));
        assertFalse(server.tabComplete(player, "weapon d").contains("duck"));
        assertEquals(List.of("duck"), server.tabComplete(server.join("PlayerOne"), "weapon d"));
    }

    private static String stripped(WeaponType type) {
        return org.bukkit.ChatColor.stripColor(type.getDisplayName());
    }
}
