/*
 * Marks a named player as already having received the kit in the sender's world, on /fkset
 * <player>. Only players and command blocks may use it, and they need FirstKit.admin.set. The key
 * "<name>-<world>" is set to true in the shared players record and saved to players/players.yml,
 * or the request is refused when the key is already true.
 */
package com.telvenor.firstkit;

import com.telvenor.firstkit.util.Logger;

import java.io.File;
import java.io.IOException;

import org.bukkit.World;
import org.bukkit.command.BlockCommandSender;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class SetCMDExecutor implements CommandExecutor {

    FirstKit fk;
    Logger logger;
    YamlConfiguration players;

    public SetCMDExecutor(FirstKit plugin, Logger logger, YamlConfiguration players){

        fk = plugin;
        this.logger = logger;
        this.players = players;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Console and other sender types are refused, because getWorld needs a player or a block
        // to find the world.
        if(sender instanceof Player || sender instanceof BlockCommandSender){

            if(sender.hasPermission("FirstKit.admin.set")){

                // Exactly one argument, the player name, is accepted.
                if (args.length < 1) {

                    logger.logNegative(sender, "You have not entered enough arguments");
                    return false;

                }else if(args.length > 1){

                    logger.logNegative(sender, "You have entered too many arguments");
                    return false;

                }else{

                    World world = getWorld(sender);
                    // The world comes from the sender, not the named player: /fkset <name> run in
                    // world_nether sets the key "<name>-world_nether". The name is taken as typed,
                    // so its case must match the name addItems stores.
                    String path = args[0]+"-"+world.getName();

                    // A false value is changed to true and saved, true is refused, and an unset
                    // key is created as true and saved.
                    if(players.isSet(path)){

                        if(!players.getBoolean(path)){

                            players.set(path, true);
                            File pa = new File(fk.getDataFolder(), "players");
                            File file = new File(pa, "players.yml");

                            try {

                                players.save(file);
                                logger.logPositive(sender, "Player "+args[0]+" is now registered for world "+world.getName()+"!");

                            }catch(IOException e){

                                // The in-memory key is already true when saving fails, so it stays
                                // set in the shared record object.
                                logger.logException(sender, "An error occurred while registering!");

                            }

                        }else{

                            logger.logNegative(sender, "Player "+args[0]+" is already registered! To unregister a player, use /fkunset.");

                        }

                    }else{

                        players.set(path, true);
                        File pa = new File(fk.getDataFolder(), "players");
                        File file = new File(pa, "players.yml");

                        try {

                            players.save(file);
                            logger.logPositive(sender, "Player "+args[0]+" is now registered for world "+world.getName()+"!");

                        }catch(IOException e){

                            logger.logException(sender, "An error occurred while registering!");

                        }

                    }

                }

            }else{

                // Players get the logger's formatted message, while a command block gets plain
                // text.
                if(sender instanceof Player){

                    logger.logNegative(sender, "You don't have permission: FirstKit.admin.set");
                    return false;

                }

                sender.sendMessage("You don't have permission: FirstKit.admin.set");

                return false;

            }

        }else{

            sender.sendMessage("You aren't legit");
            return false;

        }

        return true;

    }

    /**
     * Precondition: p is a Player or a BlockCommandSender, which onCommand checks; any other type
     * fails the cast.
     */
    public World getWorld(CommandSender p){

        // A command block's world is the world its block is in.
        return p instanceof Player ? ((Player) p).getWorld() : ((BlockCommandSender) p).getBlock().getWorld();

    }

}
