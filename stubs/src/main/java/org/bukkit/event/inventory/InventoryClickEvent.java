// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final ItemStack cursor;
    private final ItemStack current;
    private final boolean shiftClick;

    public InventoryClickEvent(InventoryView view, ItemStack cursor, ItemStack current, boolean shiftClick) {
        this.view = view;
        this.cursor = cursor;
        this.current = current;
        this.shiftClick = shiftClick;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public ItemStack getCursor() { return cursor; }
    public ItemStack getCurrentItem() { return current; }
    public boolean isShiftClick() { return shiftClick; }
}
