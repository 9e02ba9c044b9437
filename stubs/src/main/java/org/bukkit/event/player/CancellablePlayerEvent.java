// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

/** Stand-in helper (not in the real API): a player event that keeps a cancelled flag. */
public abstract class CancellablePlayerEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    protected CancellablePlayerEvent(Player player) { super(player); }

    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
