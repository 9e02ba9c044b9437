// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.event.inventory.InventoryType;

public interface Inventory {
    InventoryType getType();
    InventoryHolder getHolder();
    int getSize();
    /** The live stack in the slot, or null when it is empty. */
    ItemStack getItem(int index);
    void setItem(int index, ItemStack item);
    /** Fills like stacks, then empty slots; returns what did not fit, by argument index. */
    HashMap<Integer, ItemStack> addItem(ItemStack... items);
    ItemStack[] getContents();
    void setContents(ItemStack[] items);
}
