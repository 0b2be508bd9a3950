/*
 * Toggles a per-group boolean that the respawn listener reads before it hands out a kit, for
 * normal kits or for deathkits. The group name comes from cmdargs[2] and must exactly match one of
 * Vault's group names; otherwise nothing is written and false is returned. An unset key counts as
 * currently allowed, so the first call writes false. Each successful toggle messages the player,
 * writes the new value and saves config.yml, then returns true.
 */
package com.telvenor.firstkit.group;

import com.telvenor.firstkit.FirstKit;
import com.telvenor.firstkit.util.Logger;

import java.util.Arrays;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.entity.Player;

public class GroupSetAllowed {

	/**
	 * Callers must pass at least three entries, since index 2, the group name, is read directly.
	 */
	String[] cmdargs;
	Player player;
	Permission perm;
	FirstKit fk;
	Logger logger;
	
	public GroupSetAllowed(String[] c, Player p, Permission pr, FirstKit f, Logger l) {
		this.cmdargs = c;
		this.player = p;
		this.perm = pr;
		this.fk = f;
		this.logger = l;
	}
	
	public boolean setAllowed() {
		String[] groups = perm.getGroups();
		if(Arrays.asList(groups).contains(cmdargs[2]) == true) {
			// Example: with no key for group vip, the else branch below writes false, and a second
			// call then finds false and writes true.
			if(fk.getConfig().isSet("group-allowed.group-"+cmdargs[2])) {
				boolean allowed = fk.getConfig().getBoolean("group-allowed.group-"+cmdargs[2]);
				if(allowed) {
					logger.logPositive(player, "Group "+cmdargs[2]+" is now disallowed to get a kit! To allow this group to get a kit again, run this command again.");
					fk.getConfig().set("group-allowed.group-"+cmdargs[2], false); //Set group to disallow
					fk.saveConfig();
					return true;
				}
				else {
					logger.logPositive(player, "Group "+cmdargs[2]+" is now allowed to get a kit! To disallow this group to get a kit, run this command again.");
					fk.getConfig().set("group-allowed.group-"+cmdargs[2], true); //Set group to allow
					fk.saveConfig();
					return true;
				}
			}
			else {
				logger.logPositive(player, "Group "+cmdargs[2]+" is now disallowed to get a kit! To allow this group to get a kit again, run this command again.");
				fk.getConfig().set("group-allowed.group-"+cmdargs[2], false); //Set group to disallow
				fk.saveConfig();
				return true;
			}
		}
		else {
			logger.logNegative(player, "Group "+cmdargs[2]+" doesn't exists! Please refer to your group plugin's manual to create a new group.");
			return false;
		}
	}
	
	/**
	 * Same toggle for deathkits, stored under "deathkits.group-allowed.group-<name>"; an unset key
	 * again becomes false.
	 */
	public boolean setDeathKitAllowed() {
		String[] groups = perm.getGroups();
		if(Arrays.asList(groups).contains(cmdargs[2]) == true) {
			// The respawn listener reads these deathkit keys only when
			// deathkits.use-normal-group-configuration is not true; otherwise it uses the
			// group-allowed keys that setAllowed writes.
			if(fk.getConfig().isSet("deathkits.group-allowed.group-"+cmdargs[2])) {
				boolean allowed = fk.getConfig().getBoolean("deathkits.group-allowed.group-"+cmdargs[2]);
				if(allowed) {
					logger.logPositive(player, "Group "+cmdargs[2]+" is now disallowed to get a deathkit! To allow this group to get a deathkit again, run this command again.");
					fk.getConfig().set("deathkits.group-allowed.group-"+cmdargs[2], false); //Set group to disallow
					fk.saveConfig();
					return true;
				}
				else {
					logger.logPositive(player, "Group "+cmdargs[2]+" is now allowed to get a deathkit! To disallow this group to get a deathkit, run this command again.");
					fk.getConfig().set("deathkits.group-allowed.group-"+cmdargs[2], true); //Set group to allow
					fk.saveConfig();
					return true;
				}
			}
			else {
				logger.logPositive(player, "Group "+cmdargs[2]+" is now disallowed to get a deathkit! To allow this group to get a deathkit again, run this command again.");
				fk.getConfig().set("deathkits.group-allowed.group-"+cmdargs[2], false); //Set group to disallow
				fk.saveConfig();
				return true;
			}
		}
		else {
			logger.logNegative(player, "Group "+cmdargs[2]+" doesn't exists! Please refer to your group plugin's manual to create a new group.");
			return false;
		}
	}

	
	
}
