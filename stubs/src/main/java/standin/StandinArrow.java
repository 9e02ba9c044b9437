// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EntityType;
import org.bukkit.projectiles.ProjectileSource;

public class StandinArrow extends StandinEntity implements Arrow {
    private ProjectileSource shooter;
    private PickupStatus pickup = PickupStatus.ALLOWED;
    private boolean critical;

    public StandinArrow(StandinWorld world, Location location) { super(world, location, EntityType.ARROW, 0.5); }

    @Override public ProjectileSource getShooter() { return shooter; }
    @Override public void setShooter(ProjectileSource source) { shooter = source; }
    @Override public PickupStatus getPickupStatus() { return pickup; }
    /**
     * A null status is stored here, while the server rejects it with an exception.
     */
    @Override public void setPickupStatus(PickupStatus status) { pickup = status; }
    @Override public boolean isCritical() { return critical; }
    @Override public void setCritical(boolean critical) { this.critical = critical; }
}
