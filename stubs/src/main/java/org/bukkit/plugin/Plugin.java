// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;

public interface Plugin {
    String getName();
    Server getServer();
    File getDataFolder();
    Logger getLogger();
    void onEnable();
    void onDisable();
}
