package net.milkbowl.vault.permission;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for Vault's Permission: the three members FirstKit calls. The stand-in server
 * registers a provider of it when started with Vault.
 */
public abstract class Permission {

    public boolean has(CommandSender sender, String permission) {
        return sender.hasPermission(permission);
    }

    public abstract String[] getGroups();

    public abstract String getPrimaryGroup(Player player);
}
