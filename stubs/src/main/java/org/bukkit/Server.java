// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getVersion();
    String getBukkitVersion();
    PluginManager getPluginManager();
    PluginCommand getPluginCommand(String name);
    BukkitScheduler getScheduler();
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    List<World> getWorlds();
    boolean addRecipe(Recipe recipe);
}
