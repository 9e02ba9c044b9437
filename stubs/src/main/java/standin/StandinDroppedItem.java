// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** An item stack lying in the world, as a player's drop makes it. */
public class StandinDroppedItem extends StandinEntity implements Item {
    private final ItemStack stack;

    public StandinDroppedItem(StandinWorld world, Location location, ItemStack stack) {
        super(world, location, EntityType.DROPPED_ITEM, 0.25);
        this.stack = stack;
    }

    @Override public ItemStack getItemStack() { return stack; }
}
