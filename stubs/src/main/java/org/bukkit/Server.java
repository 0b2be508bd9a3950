package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;

/**
 * Stand-in for Bukkit's Server: the two managers a plugin asks it for.
 */
public interface Server {

    PluginManager getPluginManager();

    ServicesManager getServicesManager();
}
