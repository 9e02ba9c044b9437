// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends CancellablePlayerEvent {
    public PlayerMoveEvent(Player player, Location from, Location to) {
        super(player);
    }
}
