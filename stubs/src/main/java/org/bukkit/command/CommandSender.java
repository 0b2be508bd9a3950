package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandSender: whoever runs a command, a player or the console.
 */
public interface CommandSender {

    void sendMessage(String message);

    default void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    boolean hasPermission(String permission);
}
