/*
 * Handles the /fk groups subcommands that edit group kit settings, for senders holding
 * FirstKit.admin.groups through the Vault provider. The argument count picks the family: four
 * arguments lead to setkit or setdeathkit through GroupSetKit, and three lead to setallowed or
 * setdeathkitallowed through GroupSetAllowed. Each handler receives the whole args array. The
 * death-kit variants are refused while deathkits.use-normal-group-configuration is true.
 */
package com.telvenor.firstkit;

import com.telvenor.firstkit.group.GroupSetAllowed;
import com.telvenor.firstkit.group.GroupSetKit;
import com.telvenor.firstkit.util.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class FKCMDExecutor implements CommandExecutor {

    FirstKit fk;
    /**
     * Vault provider that the permission check needs. FirstKit reassigns it once Vault is set up.
     */
    Permission perms;
    Logger logger;

    public FKCMDExecutor(FirstKit plugin, Permission permission, Logger logger) {

        fk = plugin;
        perms = permission;
        this.logger = logger;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (perms.has(sender, "FirstKit.admin.groups")) {

            // A non-player sender with the permission matches no branch and gets true with no
            // message.
            if (sender instanceof Player) {

                int numberofargs = args.length;

                // In both families args[0] must be groups, and args[1] names the subcommand,
                // case-insensitively.
                if (numberofargs == 4) {

                    if (args[0].equalsIgnoreCase("groups")) {

                        if (args[1].equalsIgnoreCase("setkit")) {

                            Player pp = (Player) sender;
                            GroupSetKit gsk = new GroupSetKit(args, pp, perms, fk, logger);
                            return gsk.setKit();

                        } else if (args[1].equalsIgnoreCase("setdeathkit")) {

                            Player pp = (Player) sender;

                            // While death kits use the normal group configuration (the key is
                            // true), setdeathkit is refused. Unset reads false and proceeds.
                            if (!fk.getConfig().getBoolean("deathkits.use-normal-group-configuration")) {

                                GroupSetKit gsk = new GroupSetKit(args, pp, perms, fk, logger);
                                return gsk.setDeathKitGroup();

                            } else {

                                logger.logNegative(pp, "The normal group configuration is also being used for deathkits! Please run /fk groups setkit.");
                                return false;

                            }

                        }

                    }

                } else if (numberofargs == 3) {

                    if (args[0].equalsIgnoreCase("groups")) {

                        if (args[1].equalsIgnoreCase("setallowed")) {

                            Player pp = (Player) sender;
                            GroupSetAllowed gsa = new GroupSetAllowed(args, pp, perms, fk, logger);
                            return gsa.setAllowed();

                        } else if (args[1].equalsIgnoreCase("setdeathkitallowed")) {

                            Player pp = (Player) sender;

                            // Same gate as setdeathkit: only a false or unset
                            // use-normal-group-configuration lets the death-kit allow flag be
                            // edited.
                            if (!fk.getConfig().getBoolean("deathkits.use-normal-group-configuration")) {

                                GroupSetAllowed gsa = new GroupSetAllowed(args, pp, perms, fk, logger);
                                return gsa.setDeathKitAllowed();

                            } else {

                                logger.logNegative(pp, "The normal group configuration is also being used for deathkits! Please run /fk groups setallowed.");
                                return false;

                            }

                        }
                    }

                } else {

                    // Any count other than three or four is rejected, and false adds the command's
                    // usage text.
                    logger.logNegative(sender, "You have entered an incorrect number of arguments!");
                    return false;

                }

            }

        } else {

            logger.logNegative((Player) sender, "You don't have permission: FirstKit.admin.groups");

        }

        // Unknown subcommands with a valid count also end here and return true without a message.
        return true;

    }
}
