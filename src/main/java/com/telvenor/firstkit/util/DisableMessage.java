package com.telvenor.firstkit.util;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class DisableMessage implements Listener {
    /*Tells players when they log in that FirstKit failed to load*/

    @EventHandler
    public void join(PlayerJoinEvent event) {
        // Sent on every join while this listener is registered, as a message sent while the player
        // is still logging in is lost; always in fixed red rather than the configured Logger colors.
        event.getPlayer().sendMessage(ChatColor.RED + "FirstKit failed to load. Please contact the server administrator");
    }
}
