// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
