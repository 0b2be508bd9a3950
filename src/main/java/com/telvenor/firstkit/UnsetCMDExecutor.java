/*
 * Marks one player as unregistered for the sender's current world. Only players and command blocks
 * holding FirstKit.admin.unset get through, and exactly one argument, the player name, is
 * accepted. The flag sits in the shared players YAML under "<name>-<world>". It is set to false,
 * and then the whole YAML is saved to players/players.yml in the plugin data folder. A false
 * return makes Bukkit print the command's usage.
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

public class UnsetCMDExecutor implements CommandExecutor{

	FirstKit fk;
	Logger logger;
	YamlConfiguration players;
	
	public UnsetCMDExecutor(FirstKit f, Logger l, YamlConfiguration y) {
		this.fk = f;
		this.logger = l;
		this.players = y;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if(sender instanceof Player || sender instanceof BlockCommandSender) { //Check if sender is a player or a command block
			if(sender.hasPermission("FirstKit.admin.unset")) { //Check for permission
				if(args.length < 1) {
					logger.logNegative(sender, "You have not entered enough arguments"); //Send negative message
					return false;
				}
				if(args.length > 1) {
					logger.logNegative(sender, "You have entered too many arguments"); //Send negative message
					return false;
				}
				World world = getWorld(sender);
				// A player in world "survival" who runs it with Steve gets the key
				// "Steve-survival", so other worlds keep their own flags.
				String path = args[0]+"-"+world.getName();
				if(players.isSet(path)) {
					if(players.getBoolean(path)) {
						// The key stays in the YAML with the value false rather than being
						// removed, and both an unset key and false read as not registered.
						players.set(path, false);
						File pa = new File(fk.getDataFolder(), "players");
						File file = new File(pa, "players.yml");
						try {
							// The flag has already changed in memory, so after an IOException it
							// stays false there while the file keeps the old value.
							players.save(file);
							logger.logPositive(sender, "Player "+args[0]+" is now unregistered for world "+world.getName()+"!");
						} catch (IOException e) {
							logger.logException(sender, "An error occurred while unregistering!");
						}
					}
					else {
						logger.logNegative(sender, "Player "+args[0]+" is not registered yet. Use /fkset to register a player");
					}
				}
				else {
					logger.logNegative(sender, "Player "+args[0]+" is not registered yet. Use /fkset to register a player.");
				}
				
				return true;
			}
			else {
				if(sender instanceof Player) {
					logger.logNegative(sender, "You don't have permission: FirstKit.admin.unset"); //Send negative message
					return false;
				}
				else {
					sender.sendMessage("You don't have permission: FirstKit.admin.unset");
					return false;
				}

			}
		}
		else {
			sender.sendMessage("You aren't legit"); //Unsupported sender
		}
		return false;
	}
	public World getWorld(CommandSender p) {
		// The cast relies on onCommand having already limited the sender to these two types.
		return p instanceof Player ? ((Player) p).getWorld() : ((BlockCommandSender) p).getBlock().getWorld(); //A command block's world is its block's
	}
}
