// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public interface Block {
    Material getType();
    void setType(Material type);
    Block getRelative(int modX, int modY, int modZ);
    boolean breakNaturally(ItemStack tool);
    Location getLocation();
}
