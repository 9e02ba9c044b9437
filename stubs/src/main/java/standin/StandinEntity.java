// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.util.Vector;

/** An entity with a place, a velocity and persistent data; nothing moves it but its callers. */
public class StandinEntity implements Entity {
    private final UUID id = UUID.randomUUID();
    private final EntityType type;
    private final double height;
    final StandinWorld world;
    Location location;
    private Vector velocity = new Vector();
    private boolean onGround;
    private boolean removed;
    private final StandinDataContainer data = new StandinDataContainer();

    public StandinEntity(StandinWorld world, Location location, EntityType type, double height) {
        this.world = world;
        this.location = location.clone();
        this.type = type;
        this.height = height;
    }

    @Override public UUID getUniqueId() { return id; }
    @Override public EntityType getType() { return type; }
    @Override public StandinWorld getWorld() { return world; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    @Override public boolean isOnGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    @Override public double getHeight() { return height; }
    @Override public boolean isDead() { return removed; }
    @Override public boolean isValid() { return !isDead(); }
    @Override public StandinDataContainer getPersistentDataContainer() { return data; }

    @Override public void remove() {
        removed = true;
        world.entities.remove(id);
    }

    /** Moves the entity (the stand-in's only way to move it). */
    public void teleport(Location to) { location = to.clone(); }

    @Override public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>(world.getNearbyEntities(location, x, y, z));
        nearby.remove(this);
        return nearby;
    }

    @Override public String toString() { return type + "@" + location; }
}
