// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerAnimationEvent extends CancellablePlayerEvent {
    private final PlayerAnimationType type;

    public PlayerAnimationEvent(Player player, PlayerAnimationType type) {
        super(player);
        this.type = type;
    }

    public PlayerAnimationType getAnimationType() { return type; }
}
