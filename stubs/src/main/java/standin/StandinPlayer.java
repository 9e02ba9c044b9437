// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;

/** A player: what they are sent is kept (and echoed by the console server), and so is their inventory. */
public class StandinPlayer extends StandinLivingEntity implements Player {
    private final String name;
    private final UUID uuid;
    private final StandinServer server;
    private final StandinInventory inventory;
    private final List<String> messages = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private boolean op;
    boolean online = true;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean allowFlight;
    private boolean flying;
    private int foodLevel = 20;
    private float saturation = 5;

    StandinPlayer(StandinServer server, StandinWorld world, String name, UUID uuid) {
        super(world, new Location(world, 0, 64, 0), EntityType.PLAYER, 1.8);
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.inventory = new StandinInventory(InventoryType.PLAYER, this, 36);
        setOnGround(true);
    }

    @Override public UUID getUniqueId() { return uuid; }
    @Override public String getName() { return name; }
    @Override public StandinInventory getInventory() { return inventory; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }
    public void addPermission(String permission) { permissions.add(permission); }
    /**
     * An operator passes every check here. On the server, a permission registered with default
     * false is withheld from operators too.
     */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override protected double getEyeHeight() { return 1.62; }

    @Override public void sendMessage(String message) {
        messages.add(message);
        server.echo("[" + name + "] " + ChatColor.stripColor(message));
    }

    @Override public void sendActionBar(Component message) {
        String text = PlainTextComponentSerializer.plainText().serialize(message);
        if (actionBars.isEmpty() || !actionBars.get(actionBars.size() - 1).equals(text)) {
            server.echo("[" + name + " action bar] " + text);
        }
        actionBars.add(text);
    }

    /** Every chat message this player was sent, colour codes included. */
    public List<String> getMessages() { return messages; }
    /** Every action-bar text this player was sent, as plain text. */
    public List<String> getActionBars() { return actionBars; }

    /** Nothing to hear in a stand-in; the call is what XSeries makes. */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) {}
    @Override public GameMode getGameMode() { return gameMode; }
    /**
     * Only the mode changes. On the server, creative and spectator also allow flight, and survival
     * and adventure revoke it.
     */
    public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) flying = false;
    }

    @Override public boolean isFlying() { return flying; }
    /**
     * There is no check here. The server throws when flight is turned on while getAllowFlight is
     * false.
     */
    @Override public void setFlying(boolean value) { flying = value; }
    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int value) { foodLevel = value; }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float value) { saturation = value; }
}
