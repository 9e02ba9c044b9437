// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

/** A block that holds an inventory, such as a chest. */
public interface Container extends InventoryHolder {
}
