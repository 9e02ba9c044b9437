package com.caldedex.weaponabilities;

import com.caldedex.weaponabilities.weapon.PlayerWeaponData;
import com.caldedex.weaponabilities.weapon.WeaponType;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinLivingEntity;
import standin.StandinPlayer;
import standin.StandinServer;

/** Enables the plug-in in the stand-in server from its plugin.yml, and runs one tick for BoneBootstrap. */
public abstract class PluginTestBase {
    @TempDir
    protected Path dir;
    protected StandinServer server;
    protected WeaponAbilitiesPlugin plugin;

    @BeforeEach
    void enable() throws IOException {
        server = new StandinServer(dir.toFile());
        plugin = load(server);
        server.tick();
    }

    @AfterEach
    void disable() {
        server.stop();
    }

    protected static WeaponAbilitiesPlugin load(StandinServer server) throws IOException {
        ClassLoader loader = PluginTestBase.class.getClassLoader();
        return (WeaponAbilitiesPlugin) server.load(loader, loader.getResource("plugin.yml"));
    }

    /** Runs a command line as the player; returns the messages it sent them, colours stripped. */
    protected List<String> run(StandinPlayer player, String line) {
        int before = player.getMessages().size();
        server.dispatch(player, line);
        List<String> sent = new ArrayList<>();
        for (String m : player.getMessages().subList(before, player.getMessages().size())) sent.add(ChatColor.stripColor(m));
        return sent;
    }

    protected String last(StandinPlayer player) {
        List<String> messages = player.getMessages();
        return messages.isEmpty() ? null : ChatColor.stripColor(messages.get(messages.size() - 1));
    }

    protected <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    protected StandinPlayer armed(String name, WeaponType type) {
        StandinPlayer player = server.join(name);
        plugin.getWeaponManager().giveWeapon(player, type);
        return player;
    }

    protected PlayerWeaponData data(Player player) {
        return plugin.getWeaponManager().getPlayerData(player.getUniqueId());
    }

    protected StandinLivingEntity mob(double x, double y, double z) {
        return (StandinLivingEntity) server.getWorld().spawn(new Location(server.getWorld(), x, y, z), LivingEntity.class, null);
    }

    /** A death as the server runs it: the event with the inventory as drops, then the inventory emptied. */
    protected PlayerDeathEvent die(StandinPlayer player, Player killer) {
        player.setKiller(killer);
        List<ItemStack> drops = new ArrayList<>(Arrays.asList(player.getInventory().getContents()));
        drops.removeIf(item -> item == null);
        PlayerDeathEvent event = call(new PlayerDeathEvent(player, drops));
        player.getInventory().setContents(new ItemStack[0]);
        return event;
    }
}
