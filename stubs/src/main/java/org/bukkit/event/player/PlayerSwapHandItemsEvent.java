// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends CancellablePlayerEvent {
    private final ItemStack mainHand;
    private final ItemStack offHand;

    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHand, ItemStack offHand) {
        super(player);
        this.mainHand = mainHand;
        this.offHand = offHand;
    }

    /** The item that will be in the main hand after the swap. */
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffHandItem() { return offHand; }
}
