// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public interface World {
    String getName();
    List<Player> getPlayers();
    Entity getEntity(UUID id);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter);
    <T extends Entity> T spawn(Location location, Class<T> clazz, Consumer<? super T> function);
    Block getBlockAt(int x, int y, int z);
    void strikeLightningEffect(Location location);
    Item dropItemNaturally(Location location, ItemStack item);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
}
