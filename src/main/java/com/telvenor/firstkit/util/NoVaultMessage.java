/*
 * Answers whatever command it is set as executor for with a fixed red notice that Vault is
 * missing, without running any other command logic.
 */
package com.telvenor.firstkit.util;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class NoVaultMessage implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {
        commandSender.sendMessage(ChatColor.RED + "Vault is not installed on this server. This command will not work without Vault. To use this command, the server administrator must install Vault.");
        // Returning true marks the command as handled, so Bukkit does not also print the command's
        // usage text.
        return true;
    }
}
