// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;

/** A block position in a world; equal blocks share coordinates. */
public class StandinBlock implements Block {
    private final StandinWorld world;
    private final int x, y, z;

    StandinBlock(StandinWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    private List<Integer> key() { return List.of(x, y, z); }

    @Override public Material getType() { return world.blocks.getOrDefault(key(), Material.AIR); }
    @Override public void setType(Material type) { world.blocks.put(key(), type); }
    @Override public Block getRelative(int dx, int dy, int dz) { return new StandinBlock(world, x + dx, y + dy, z + dz); }
    @Override public Location getLocation() { return new Location(world, x, y, z); }

    @Override public boolean breakNaturally(ItemStack tool) {
        if (getType() == Material.AIR) return false;
        setType(Material.AIR);
        return true;
    }

    @Override public boolean equals(Object o) { return o instanceof StandinBlock b && b.world == world && b.key().equals(key()); }
    @Override public int hashCode() { return key().hashCode(); }
}
