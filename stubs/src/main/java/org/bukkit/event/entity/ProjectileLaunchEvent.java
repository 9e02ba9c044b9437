// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.CancellableEvent;

public class ProjectileLaunchEvent extends CancellableEvent {
    private final Projectile projectile;

    public ProjectileLaunchEvent(Projectile projectile) { this.projectile = projectile; }

    public Projectile getEntity() { return projectile; }
}
