// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/** A world of entities and block types by coordinates; no terrain, no physics. Effects are recorded. */
public class StandinWorld implements World {
    private final String name;
    final Map<UUID, Entity> entities = new LinkedHashMap<>();
    final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Location> lightning = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();

    public StandinWorld(String name) { this.name = name; }

    @Override public String getName() { return name; }

    @Override public List<Player> getPlayers() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p) players.add(p);
        return players;
    }

    @Override public Entity getEntity(UUID id) { return entities.get(id); }

    /** Puts an entity into this world, as spawning or joining does. */
    public <T extends Entity> T add(T entity) {
        entities.put(entity.getUniqueId(), entity);
        return entity;
    }

    @Override public Collection<Entity> getNearbyEntities(Location at, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        // Only each entity's location point is tested against the box, whereas Bukkit tests
        // entities' bounding boxes against it.
        for (Entity e : entities.values()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - at.getX()) <= x && Math.abs(l.getY() - at.getY()) <= y
                    && Math.abs(l.getZ() - at.getZ()) <= z) nearby.add(e);
        }
        return nearby;
    }

    /** The nearest entity passing the filter whose box (0.6 wide, its height tall) the ray enters. */
    @Override public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        Vector d = direction.clone().normalize();
        Entity best = null;
        double bestT = Double.MAX_VALUE;
        for (Entity e : entities.values()) {
            if (!filter.test(e)) continue;
            Location l = e.getLocation();
            double[] lo = {l.getX() - 0.3, l.getY(), l.getZ() - 0.3};
            double[] hi = {l.getX() + 0.3, l.getY() + e.getHeight(), l.getZ() + 0.3};
            double[] o = {start.getX(), start.getY(), start.getZ()};
            double[] v = {d.getX(), d.getY(), d.getZ()};
            double tMin = 0, tMax = maxDistance;
            for (int i = 0; i < 3 && tMin <= tMax; i++) {
                if (Math.abs(v[i]) < 1e-9) {
                    if (o[i] < lo[i] || o[i] > hi[i]) tMin = Double.MAX_VALUE;
                    continue;
                }
                double t1 = (lo[i] - o[i]) / v[i], t2 = (hi[i] - o[i]) / v[i];
                tMin = Math.max(tMin, Math.min(t1, t2));
                tMax = Math.min(tMax, Math.max(t1, t2));
            }
            if (tMin <= tMax && tMin < bestT) {
                bestT = tMin;
                best = e;
            }
        }
        return best == null ? null : new RayTraceResult(start.toVector().add(d.multiply(bestT)), best);
    }

    @Override public <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function) {
        // Any class other than an arrow gets a zombie-typed living entity 1.95 tall, where Paper
        // spawns the class asked for; a class that this entity cannot be cast to throws here.
        Entity entity = Arrow.class.isAssignableFrom(clazz) ? new StandinArrow(this, location)
                : new StandinLivingEntity(this, location, EntityType.ZOMBIE, 1.95);
        T spawned = clazz.cast(entity);
        if (function != null) function.accept(spawned);
        return add(spawned);
    }

    @Override public StandinBlock getBlockAt(int x, int y, int z) { return new StandinBlock(this, x, y, z); }
    @Override public void strikeLightningEffect(Location location) { lightning.add(location.clone()); }
    @Override public Item dropItemNaturally(Location location, ItemStack item) { return add(new StandinDroppedItem(this, location, item)); }

    @Override public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles.add(particle);
    }

    public List<Location> getLightning() { return lightning; }
    public List<Particle> getParticles() { return particles; }
}
