// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public interface Entity extends PersistentDataHolder {
    UUID getUniqueId();
    EntityType getType();
    World getWorld();
    Location getLocation();
    List<Entity> getNearbyEntities(double x, double y, double z);
    Vector getVelocity();
    void setVelocity(Vector velocity);
    boolean isOnGround();
    double getHeight();
    boolean isValid();
    boolean isDead();
    void remove();
}
