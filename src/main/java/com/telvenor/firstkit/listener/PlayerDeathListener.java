package com.telvenor.firstkit.listener;

import com.telvenor.firstkit.FirstKit;
import com.telvenor.firstkit.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.apache.commons.lang3.EnumUtils;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Gives a deathkit on respawn, chosen by the player's primary group.
 */
public class PlayerDeathListener implements Listener{

	FirstKit fk;
	Permission perms;
	Logger logger;
	YamlConfiguration players;
	/**
	 * Parallel lists: entry i of each comes from the same kit line. They are shared listener
	 * fields, so they must be emptied after every give.
	 */
	List<String> kititems = new ArrayList<String>();
	List<String> kitamounts = new ArrayList<String>();
	
	public PlayerDeathListener(FirstKit f, Permission p, Logger l, YamlConfiguration pl) {
		this.fk = f;
		this.perms = p;
		this.logger = l;
		this.players = pl;
	}
	
	/**
	 * Listens to respawn rather than death, so the items go into the fresh inventory.
	 */
	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
			Player p = event.getPlayer();
			if(p.isOnline()) {
				checks(p);
			}
	}
	
	public boolean checks(Player p) {
			clearLists(); //Empty entries left by a respawn that threw on a bad kit line
			// If getGroups throws NullPointerException, no kit is given.
			if(hasGroups() == true) { //Check if groups are available
				String groupnm = perms.getPrimaryGroup(p); //Get player's group
				// Death kits follow the normal groups and group-allowed when
				// deathkits.use-normal-group-configuration is true, otherwise the pair in the deathkits section.
				String section = fk.getConfig().getBoolean("deathkits.use-normal-group-configuration") ? "" : "deathkits.";
				if(fk.getConfig().isSet(section+"groups.group-"+groupnm)) { //Check if a kit is assigned to the group
					String setkit = fk.getConfig().getString(section+"groups.group-"+groupnm); //Get kit that's assigned to group
					if(fk.getConfig().isSet("kit-"+setkit)) { //Check if kit exists
						// An unset group-allowed flag counts as allowed.
						if(fk.getConfig().isSet(section+"group-allowed.group-"+groupnm) == false || fk.getConfig().getBoolean(section+"group-allowed.group-"+groupnm) == true) { //If group is allowed to get a kit, give kit items
							// Deathkit items are used only when this key is set and false;
							// otherwise the normal kit items are given.
							if(fk.getConfig().isSet("deathkits.use-normal-kit-as-death-kit") && fk.getConfig().getBoolean("deathkits.use-normal-kit-as-death-kit") == false) { //Check if we have to look for a deathkit
								List<String> raw = fk.getConfig().getStringList("kit-"+setkit+".deathkit-items");
								Iterator<String> iter = raw.iterator();
								while(iter.hasNext()) { //Iterate through all items that are defined in the kit
									// Each entry is "MATERIAL,amount", e.g. "STONE,16" gives
									// "STONE" and "16". An entry without a comma throws
									// ArrayIndexOutOfBoundsException.
									String pieces[] = iter.next().split(",");
									kititems.add(pieces[0]); //Add items to the list
									kitamounts.add(pieces[1]); //Add amounts to the list
								}
							}
							else { //Otherwise we use the normal kit as a deathkit.
								List<String> raw = fk.getConfig().getStringList("kit-"+setkit+".items");
								Iterator<String> iter = raw.iterator();
								while(iter.hasNext()) { //Iterate through all items that are defined in the kit
									String pieces[] = iter.next().split(",");
									kititems.add(pieces[0]); //Add items to the list
									kitamounts.add(pieces[1]); //Add amounts to the list
								}
							}
							addItems(p); //Give kit items to player
							return true;
						}
						else { //A refused group gets no deathkit
							return true;
						}
					}
					else {
						List<String> raw = fk.getConfig().getStringList("kit-default.deathkit-items");
						Iterator<String> iter = raw.iterator();
						while(iter.hasNext()) { //Iterate through all items that are defined in the kit
							String pieces[] = iter.next().split(",");
							kititems.add(pieces[0]); //Add items to the list
							kitamounts.add(pieces[1]); //Add amounts to the list
						}
						addItems(p); //Give kit items to player
						return true;
					}
				}
				else { //If the group doesn't have a kit defined, we use the default kit
					List<String> raw = fk.getConfig().getStringList("kit-default.deathkit-items");
					Iterator<String> iter = raw.iterator();
					while(iter.hasNext()) { //Iterate through all items that are defined in the kit
						String pieces[] = iter.next().split(",");
						kititems.add(pieces[0]); //Add items to the list
						kitamounts.add(pieces[1]); //Add amounts to the list
					}
					addItems(p); //Give kit items to player
					return true;
				}
			}
			else { //If groups aren't available, we do nothing
				return true;
			}
	}
	
	/**
	 * Reports whether a permission backend answers getGroups; only a NullPointerException counts
	 * as unavailable.
	 */
	public boolean hasGroups() {
		try {
			perms.getGroups();
			return true;
		} catch (NullPointerException e) {
			return false;
		}
	}
	
	/**
	 * Gives items only when the inventory has at least as many empty slots as kit lines; in both
	 * cases the lists are cleared afterwards.
	 */
	public void addItems(Player p) {
		ItemStack[] inv = p.getInventory().getContents(); //Inventory size: get all items
		if(hasEmptySlots(inv, kititems.size()) == true) { //Check if enough space in inventory is free.
			for(int i = 0; i<kititems.size(); i++) { //Iterate through all items in kit
				// A non-numeric amount throws NumberFormatException before clearLists runs; checks
				// empties the entries before the next call.
				int amount = Integer.parseInt(kitamounts.get(i)); //Parse amount of item to int
				// Negative amounts are passed through unchanged.
				if(amount == 0) { //If amount is 0, then set to 1
					amount = 1;
				}
				// Names must match a Material constant exactly, case included. Invalid names are
				// skipped and reported to the player and the console.
				if(EnumUtils.isValidEnum(Material.class, kititems.get(i)) == true) {
					ItemStack item = new ItemStack(Material.valueOf(kititems.get(i)), amount);
					p.getInventory().addItem(item);
				}
				else {
					logger.logException(p, "Defined kititem "+kititems.get(i)+" is invalid! Please contact the server administrator about this!");
					logger.logToConsole(fk, "Kititem "+kititems.get(i)+" in kit-default does not exists. Please correct this!", 1);
				}
			}
			clearLists();  //Clear the list so items don't overlap and stay in the list
			logger.logPositive(p, "You died, so you have received a kit!");
		}
		else {
			logger.logNegative(p, "Not enough space in inventory!");
			clearLists();
		}
	}
	
	public World getworld(Player p) {
		return p.getWorld();
	}
	  public String getworldname(Player p) {
			return getworld(p).getName();
	  }
	  /**
	   * Counts only null slots; partly filled stacks do not count as space. For example, 3 empty
	   * slots allow a kit of up to 3 lines.
	   */
	  public boolean hasEmptySlots(ItemStack[] i, int kitsize) {
		  int c = 0;
		  for(ItemStack is : i) {
			  if(is == null) {
				  c++;
			  }
		  }
		  if(c >= kitsize) {
			  return true;
		  }
		  else {
			  return false;
		  }
	  }
	  private void clearLists() {
		  kititems.clear();
		  kitamounts.clear();
	  }
}
