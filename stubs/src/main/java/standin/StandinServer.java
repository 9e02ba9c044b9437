// Part of the stand-in for the Paper server (no Minecraft inside): loads the plug-in, ticks, dispatches.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * An in-memory server: loads plug-ins per their plugin.yml, ticks the scheduler, joins players and
 * turns their command lines into PlayerCommandPreprocessEvent and executor calls.
 * Run as {@code java -jar <server jar> <plug-in jar>} it reads console lines:
 * {@code <player> /<command>}, {@code op <player>} and {@code stop}.
 */
public class StandinServer implements Server {
    private final StandinPluginManager pluginManager = new StandinPluginManager();
    private final StandinScheduler scheduler = new StandinScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<UUID, StandinPlayer> online = new LinkedHashMap<>();
    private final List<Recipe> recipes = new ArrayList<>();
    private final StandinWorld world = new StandinWorld("world");
    private final Console console = new Console();
    private final File pluginsFolder;
    private PrintStream echo;

    /** The console: what it is sent is kept (and echoed). */
    public final class Console implements CommandSender {
        private final List<String> messages = new ArrayList<>();

        @Override public void sendMessage(String message) {
            messages.add(message);
            echo("[console] " + ChatColor.stripColor(message));
        }

        @Override public String getName() { return "CONSOLE"; }
        @Override public boolean isOp() { return true; }
        @Override public boolean hasPermission(String name) { return true; }
        public List<String> getMessages() { return messages; }
    }

    public StandinServer(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Loads and enables the plug-in in a jar, in a class loader of its own under the server's. */
    public JavaPlugin load(File jar) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
        return load(loader, loader.findResource("plugin.yml"));
    }

    /** Loads and enables the plug-in whose plugin.yml the class loader holds. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, URL pluginYml) throws IOException {
        if (pluginYml == null) throw new IOException("No plugin.yml");
        Map<String, Object> description;
        try (InputStream in = pluginYml.openStream()) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot create the main class of " + name, e);
        }
        Map<String, PluginCommand> own = new HashMap<>();
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (String command : ((Map<String, Object>) declared).keySet()) {
                // Only the keys under commands are registered here; the aliases in plugin.yml and
                // the plugin-name-prefixed form, which Bukkit also registers, are not.
                own.put(command.toLowerCase(), new PluginCommand(command, plugin));
            }
        }
        commands.putAll(own);
        plugin.init(this, name, new File(pluginsFolder, name), own);
        pluginManager.plugins.put(name, plugin);
        plugin.setEnabled(true);
        return plugin;
    }

    public void tick() { scheduler.tick(); }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Joins a player by name, with the offline-mode UUID that name always gets. */
    public StandinPlayer join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        StandinPlayer player = world.add(new StandinPlayer(this, world, name, id));
        online.put(id, player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(StandinPlayer player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.online = false;
        online.remove(player.getUniqueId());
        world.entities.remove(player.getUniqueId());
    }

    /** Runs a command line (without the slash) as the sender; a player's line is preprocessed first. */
    public boolean dispatch(CommandSender sender, String line) {
        if (sender instanceof Player player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, "/" + line);
            pluginManager.callEvent(event);
            if (event.isCancelled()) return true;
        }
        String[] parts = line.trim().split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null || command.getExecutor() == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.getExecutor().onCommand(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** What the command's completer offers for the line (without the slash) typed so far. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        // With no completer this returns an empty list, where Bukkit falls back to the executor
        // when it is a TabCompleter and otherwise to online player names.
        if (command == null || command.getTabCompleter() == null) return List.of();
        return command.getTabCompleter().onTabComplete(sender, command, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Disables every plug-in, as a server stop does. */
    public void stop() {
        for (Plugin plugin : pluginManager.plugins.values()) ((JavaPlugin) plugin).setEnabled(false);
    }

    void echo(String line) {
        if (echo != null) echo.println(line);
    }

    public Console getConsoleSender() { return console; }
    public StandinWorld getWorld() { return world; }
    public List<Recipe> getRecipes() { return recipes; }
    public StandinScheduler getScheduler() { return scheduler; }

    @Override public String getVersion() { return "git-Paper-standin (MC: 1.20.4)"; }
    @Override public String getBukkitVersion() { return "1.20.4-R0.1-SNAPSHOT"; }
    @Override public StandinPluginManager getPluginManager() { return pluginManager; }
    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name.toLowerCase()); }
    /**
     * A new list is built on each call, so it does not follow later joins and quits, unlike
     * Paper's live unmodifiable view.
     */
    @Override public Collection<StandinPlayer> getOnlinePlayers() { return new ArrayList<>(online.values()); }
    @Override public StandinPlayer getPlayer(UUID id) { return online.get(id); }
    @Override public List<World> getWorlds() { return List.of(world); }

    @Override public boolean addRecipe(Recipe recipe) {
        recipes.add(recipe);
        return true;
    }

    private StandinPlayer playerNamed(String name) {
        for (StandinPlayer p : online.values()) if (p.getName().equals(name)) return p;
        return join(name);
    }

    public static void main(String[] args) throws Exception {
        StandinServer server = new StandinServer(new File("plugins"));
        server.echo = System.out;
        for (String jar : args) server.load(new File(jar));
        Thread ticker = new Thread(() -> {
            try {
                while (true) {
                    synchronized (server) { server.tick(); }
                    Thread.sleep(50);
                }
            } catch (InterruptedException ignored) {
                // The console stopped the server.
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            String[] parts = line.trim().split(" ", 2);
            synchronized (server) {
                if (parts.length < 2) {
                    if (!parts[0].isEmpty()) System.out.println("Usage: <player> /<command> | op <player> | stop");
                } else if (parts[0].equals("op")) {
                    server.playerNamed(parts[1]).setOp(true);
                    System.out.println("Made " + parts[1] + " a server operator");
                } else if (parts[1].startsWith("/")) {
                    server.dispatch(server.playerNamed(parts[0]), parts[1].substring(1));
                } else {
                    System.out.println("Usage: <player> /<command> | op <player> | stop");
                }
            }
        }
        ticker.interrupt();
        synchronized (server) { server.stop(); }
    }
}
