/*
 * Assigns a kit, by its bare name, to a permission group in config.yml, for normal kits or for
 * deathkits. cmdargs[2] is the group, which must be one of Vault's groups, and cmdargs[3] is the
 * kit, whose kit-<name> section must exist with the needed item list. The mapping is written and
 * the config saved only after every check passes, and the method then returns true. Each failure
 * messages the player and returns false.
 */
package com.telvenor.firstkit.group;

import com.telvenor.firstkit.FirstKit;
import com.telvenor.firstkit.util.Logger;

import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class GroupSetKit {

	String[] cmdargs;
	Player player;
	Permission perms;
	FirstKit fk;
	Logger logger;
	
	public GroupSetKit(String[] c, Player p, Permission pr, FirstKit f, Logger l) {
		this.cmdargs = c;
		this.player = p;
		this.perms = pr;
		this.fk = f;
		this.logger = l;
	}
	
	public boolean setKit() {
		List<String> groups = Arrays.asList(perms.getGroups());
		if(groups.contains(cmdargs[2])) {
			// For group vip and kit starter this checks kit-starter and, on success, stores
			// "starter" at groups.group-vip; the respawn listener adds the kit- prefix back when
			// it reads the value.
			String kitnm = "kit-"+cmdargs[3];
			if(fk.getConfig().isSet(kitnm)) {
				// Only the key's presence is checked here; item names are checked against Material
				// when the respawn listener gives the kit.
				if(fk.getConfig().isSet(kitnm+".items")) {
					logger.logPositive(player, "Kit "+cmdargs[3]+" has been asigned to group "+cmdargs[2]+"!");
					fk.getConfig().set("groups.group-"+cmdargs[2], cmdargs[3]);
					fk.saveConfig();
					return true;
				}
				else {
					logger.logNegative(player, "No items are set for kit "+cmdargs[3]+". Please specify items for this kit in the config.yml");
					return false;
				}
			}
			else {
				logger.logNegative(player, "The specified kit: "+cmdargs[3]+" does not exist! Please specify this kit in the config.yml.");
				return false;
			}
		}
		else {
			logger.logNegative(player, "Group "+cmdargs[2]+" doesn't exists! Please refer to your group plugin's manual to create a new group.");
			return false;
		}
	}
	
	/**
	 * Same as setKit, but requires "kit-<name>.deathkit-items" and writes under
	 * "deathkits.groups.group-<name>".
	 */
	public boolean setDeathKitGroup() {
		List<String> groups = Arrays.asList(perms.getGroups());
		if(groups.contains(cmdargs[2])) {
			String kitnm = "kit-"+cmdargs[3];
			if(fk.getConfig().isSet(kitnm)) {
				if(fk.getConfig().isSet(kitnm+".deathkit-items")) {
					logger.logPositive(player, "The deathkit for kit "+cmdargs[3]+" has been asigned to group "+cmdargs[2]+"!");
					// Read by the respawn listener only when
					// deathkits.use-normal-group-configuration is not true.
					fk.getConfig().set("deathkits.groups.group-"+cmdargs[2], cmdargs[3]);
					fk.saveConfig();
					return true;
				}
				else {
					logger.logNegative(player, "No deatkit is set for kit "+cmdargs[3]+". Please specify a deathkit for this kit in the config.yml");
					return false;
				}
			}
			else {
				logger.logNegative(player, "The specified kit: "+cmdargs[3]+" does not exist! Please specify this kit in the config.yml.");
				return false;
			}
		}
		else {
			logger.logNegative(player, "Group "+cmdargs[2]+" doesn't exists! Please refer to your group plugin's manual to create a new group.");
			return false;
		}
	}
	
	
}
