package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandExecutor. Returning false makes the server send the command's usage.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
