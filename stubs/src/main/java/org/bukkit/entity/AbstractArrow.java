// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.entity;

public interface AbstractArrow extends Projectile {
    enum PickupStatus { DISALLOWED, ALLOWED, CREATIVE_ONLY }

    PickupStatus getPickupStatus();
    void setPickupStatus(PickupStatus status);
    boolean isCritical();
    void setCritical(boolean critical);
}
