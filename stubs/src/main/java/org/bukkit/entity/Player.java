package org.bukkit.entity;

import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in for Bukkit's Player: the members FirstKit calls.
 */
public interface Player extends CommandSender {

    String getName();

    boolean isOnline();

    World getWorld();

    PlayerInventory getInventory();
}
