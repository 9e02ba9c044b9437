// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attributable;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, Attributable, ProjectileSource {
    double getHealth();
    void setHealth(double health);
    void damage(double amount);
    void damage(double amount, Entity source);
    Player getKiller();
    Location getEyeLocation();
    boolean addPotionEffect(PotionEffect effect);
    void removePotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    /** Paper: the first living entity along the line of sight within maxDistance blocks. */
    Entity getTargetEntity(int maxDistance);
}
