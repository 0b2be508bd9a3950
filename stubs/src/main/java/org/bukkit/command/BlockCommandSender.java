package org.bukkit.command;

/**
 * Stand-in for Bukkit's BlockCommandSender: a command block running a command.
 */
public interface BlockCommandSender extends CommandSender {
}
