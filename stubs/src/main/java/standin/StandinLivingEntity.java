// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A mob or player: health under its max-health attribute, potion effects and the last player to hurt it. */
public class StandinLivingEntity extends StandinEntity implements LivingEntity {
    private final Map<Attribute, StandinAttribute> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;
    private Player killer;

    public StandinLivingEntity(StandinWorld world, Location location, EntityType type, double height) {
        super(world, location, type, height);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new StandinAttribute(20));
    }

    @Override public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    @Override public double getHealth() { return health; }

    @Override public void setHealth(double health) {
        double max = attributes.get(Attribute.GENERIC_MAX_HEALTH).getValue();
        if (health < 0 || health > max) throw new IllegalArgumentException("Health must be between 0 and " + max + ", was " + health);
        this.health = health;
    }

    /**
     * This only lowers health, floored at zero. The server also applies armour, invulnerability
     * ticks and damage events.
     */
    @Override public void damage(double amount) { health = Math.max(0, health - amount); }

    @Override public void damage(double amount, Entity source) {
        if (source instanceof Player player) killer = player;
        damage(amount);
    }

    @Override public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }
    @Override public boolean isDead() { return super.isDead() || health <= 0; }

    protected double getEyeHeight() { return getHeight() * 0.85; }

    @Override public Location getEyeLocation() { return location.clone().add(0, getEyeHeight(), 0); }

    @Override public boolean addPotionEffect(PotionEffect effect) {
        // Any effect of this type is replaced. The server keeps the stronger or longer of the old
        // and new effects.
        effects.put(effect.getType(), effect);
        return true;
    }

    @Override public void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

    @Override public Entity getTargetEntity(int maxDistance) {
        Location eye = getEyeLocation();
        var hit = world.rayTraceEntities(eye, eye.getDirection(), maxDistance, e -> e instanceof LivingEntity && e != this);
        return hit == null ? null : hit.getHitEntity();
    }
}
