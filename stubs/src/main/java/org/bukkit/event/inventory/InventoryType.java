// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, DISPENSER, DROPPER, FURNACE, WORKBENCH, CRAFTING, ENCHANTING, BREWING, PLAYER, CREATIVE, MERCHANT,
    ENDER_CHEST, ANVIL, BEACON, HOPPER, SHULKER_BOX, BARREL, BLAST_FURNACE, SMOKER, DECORATED_POT
}
