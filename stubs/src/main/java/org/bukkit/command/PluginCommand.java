package org.bukkit.command;

/**
 * Stand-in for Bukkit's PluginCommand: a command from plugin.yml, with its usage and its executor.
 */
public class PluginCommand extends Command {

    private final String usage;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public String getUsage() {
        return usage;
    }

    /**
     * Runs the executor. A command that has none answers false, as a plugin's own onCommand does.
     */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
