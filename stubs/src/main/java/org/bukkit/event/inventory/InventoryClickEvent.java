// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
    private final InventoryView view;
    private final ItemStack cursor;
    private final ItemStack current;
    private final boolean shiftClick;
    private final Inventory clicked;
    private final int hotbarButton;

    public InventoryClickEvent(InventoryView view, ItemStack cursor, ItemStack current, boolean shiftClick) {
        // Records no clicked inventory, so getClickedInventory gives null, which Paper returns
        // only for a click outside the window.
        this(view, cursor, current, shiftClick, null, -1);
    }

    /** A click in {@code clicked}; {@code hotbarButton} is the number key pressed (0-8), or -1. */
    public InventoryClickEvent(InventoryView view, ItemStack cursor, ItemStack current, boolean shiftClick, Inventory clicked, int hotbarButton) {
        this.view = view;
        this.cursor = cursor;
        this.current = current;
        this.shiftClick = shiftClick;
        this.clicked = clicked;
        this.hotbarButton = hotbarButton;
    }

    public InventoryView getView() { return view; }
    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public ItemStack getCursor() { return cursor; }
    public ItemStack getCurrentItem() { return current; }
    public boolean isShiftClick() { return shiftClick; }
    public Inventory getClickedInventory() { return clicked; }
    public int getHotbarButton() { return hotbarButton; }
}
