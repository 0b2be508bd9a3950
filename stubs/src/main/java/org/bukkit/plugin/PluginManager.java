package org.bukkit.plugin;

import org.bukkit.event.Listener;

/**
 * Stand-in for Bukkit's PluginManager: looks up plugins by name and takes event listeners.
 */
public interface PluginManager {

    Plugin getPlugin(String name);

    void registerEvents(Listener listener, Plugin plugin);
}
