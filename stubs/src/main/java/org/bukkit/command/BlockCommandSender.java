package org.bukkit.command;

import org.bukkit.block.Block;

/**
 * Stand-in for Bukkit's BlockCommandSender: a command block running a command.
 */
public interface BlockCommandSender extends CommandSender {

    Block getBlock();
}
