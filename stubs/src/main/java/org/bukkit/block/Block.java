package org.bukkit.block;

import org.bukkit.World;

/**
 * Stand-in for Bukkit's Block: only the world it is in.
 */
public interface Block {

    World getWorld();
}
