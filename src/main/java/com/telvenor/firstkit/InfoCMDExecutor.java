/*
 * Prints a banner, the plugin version from its description with a warning when the version marks a
 * pre-release, and the author list, to any sender.
 */
package com.telvenor.firstkit;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class InfoCMDExecutor implements CommandExecutor {

    FirstKit fk;

    public InfoCMDExecutor(FirstKit plugin){

        fk = plugin;

    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        commandSender.sendMessage(ChatColor.AQUA + "==FirstKit info==");

        // Matching is case-sensitive and BETA is checked first, so a version containing both words
        // gets the BETA warning.
        if(fk.getDescription().getVersion().contains("BETA")) {

            commandSender.sendMessage(ChatColor.DARK_AQUA + "Version: " + fk.getDescription().getVersion() + ChatColor.RED + " Warning! " + ChatColor.DARK_AQUA + "FirstKit BETA, major issues may arise!");

        }else if(fk.getDescription().getVersion().contains("ALPHA")){

            commandSender.sendMessage(ChatColor.DARK_AQUA + "Version: " + fk.getDescription().getVersion() + ChatColor.RED + "Warning!" + ChatColor.DARK_AQUA + "FirstKit ALPHA, major issues may arise!");

        }else{

            commandSender.sendMessage(ChatColor.DARK_AQUA + "Version: " + fk.getDescription().getVersion());

        }

        commandSender.sendMessage(ChatColor.DARK_AQUA + "Authors:");
        commandSender.sendMessage(ChatColor.DARK_AQUA + "-PluginDevOne");
        commandSender.sendMessage(ChatColor.DARK_AQUA + "-PluginDevTwo");
        commandSender.sendMessage(ChatColor.AQUA + "=================");

        // Always true, so Bukkit never shows usage text for this command.
        return true;

    }
}
