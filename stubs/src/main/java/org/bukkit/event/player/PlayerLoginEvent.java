package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PlayerLoginEvent: the player is logging in and has not joined yet.
 */
public class PlayerLoginEvent extends PlayerEvent {

    public PlayerLoginEvent(Player player) {
        super(player);
    }
}
