/*
 * Grants a player's kit once per world on /fkgive when Vault is in use. onCommand checks the
 * sender and arguments, then picks registerPlayerWithGroup when a permission provider answers and
 * registerPlayerNoGroup otherwise. The group path maps the primary group to a kit name and then to
 * an item list, and falls back to the default path when either step is missing. Both paths parse
 * "MATERIAL,amount" config strings into the parallel kititems/kitamounts lists, then apply the
 * group-allowed flag and the per-world record in players. They then either refuse and clear the
 * lists or call addItems, which gives the items and sets the record. players is the same
 * YamlConfiguration object that FirstKit hands to the other executors.
 */
package com.telvenor.firstkit;

import com.telvenor.firstkit.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.apache.commons.lang3.EnumUtils;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /fkgive when Vault is present. The kit is built into the shared kititems/kitamounts
 * fields, so every path must end in addItems or clearLists, or the next player starts with
 * leftover entries. A kit entry that throws skips both, so each attempt first empties the lists.
 */
public class BaseCMDExecutor implements CommandExecutor {

    private final FirstKit fk;
    /**
     * Vault permission provider. FirstKit reassigns this field after construction, and a null
     * value makes onCommand take the no-group path.
     */
    Permission perms;
    /**
     * Material names. Entry i pairs with entry i of kitamounts to form one kit item, so both lists
     * must grow and shrink together.
     */
    List<String> kititems = new ArrayList<>();
    List<String> kitamounts = new ArrayList<>();
    private final Logger logger;
    /**
     * Kit record keyed "<player name>-<world name>", set to true once a kit was given in that
     * world. It is saved to players/players.yml under the plugin's data folder.
     */
    private final YamlConfiguration players;
    private final boolean useperms;

    public BaseCMDExecutor(FirstKit plugin, Permission permission, Logger logger, YamlConfiguration players, boolean usePerms) {

        fk = plugin;
        perms = permission;
        this.logger = logger;
        this.players = players;
        useperms = usePerms;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Only fkgive is handled here, and FirstKit registers this executor for that command
        // alone.
        if (cmd.getName().equalsIgnoreCase("fkgive")) {

            if (sender instanceof Player) {

                Player pp = (Player) sender;

                // /fkgive takes no arguments. Returning false makes Bukkit also show the command's
                // usage text.
                if (args.length > 0) {

                    logger.logNegative(pp, "You have entered too many arguments!");
                    return false;

                } else {

                    if (!pp.isOnline()) {

                        logger.logNegative(pp, "The server indicates you are not online. Please contact the server administrator if you believe this is an error.");
                        return false;

                    }
                    clearLists();
                    // Without a permission provider perms is null, so group kits are skipped
                    boolean hasGroups;
                    try {
                        perms.getGroups();
                        hasGroups = true;
                    } catch (NullPointerException e) {
                        hasGroups = false;
                    }
                    if (hasGroups) {

                        registerPlayerWithGroup(pp);

                    } else {

                        registerPlayerNoGroup(pp);

                    }

                }

            } else {
                sender.sendMessage("This command is only available for players!");
            }

            // Reached for players and non-players alike. The outcome was already reported, so no
            // usage text is wanted.
            return true;

        } else {

            Player pp = (Player) sender;
            logger.logException(pp, "An error occurred!");
            return false;

        }
    }

    /**
     * Builds the kit from kit-default.items, or from a built-in kit when the kit-default section
     * is missing. It then applies the Default group's allow flag and the per-world record. It is
     * entered with empty lists, either straight from onCommand or as the group path's fallback.
     */
    public void registerPlayerNoGroup(Player p) {

        if (fk.getConfig().isSet("kit-default")) {

            List<String> raw = fk.getConfig().getStringList("kit-default.items");
            Iterator<String> iter = raw.iterator();
            String[] pieces;

            // Each entry splits on commas: "BREAD,5" adds "BREAD" to kititems and "5" to
            // kitamounts. Any text after a second comma is ignored.
            while (iter.hasNext()) {

                pieces = iter.next().split(",");
                kititems.add(pieces[0]);
                kitamounts.add(pieces[1]);

            }

            // A missing group-allowed.group-Default counts as allowed; only an explicit false
            // refuses the kit.
            if (fk.getConfig().isSet("group-allowed.group-Default")) {

                boolean allowed = fk.getConfig().getBoolean("group-allowed.group-Default");

                if (allowed) {

                    // An unset key or a false value means no kit yet in this world, and true means
                    // one was already given. Because the key includes the world name, each world
                    // grants its own kit.
                    if (players.isSet(p.getName() + "-" + getworldname(p))) {

                        if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                            addItems(p);

                        } else {

                            logger.logNegative(p, "You have already once received a kit!");
                            clearLists();

                        }

                    } else {

                        addItems(p);

                    }

                } else {

                    logger.logNegative(p, "The server administrator has defined that group Default is not allowed to get a kit. Please contact the server administrator if you believe this is an error.");
                    clearLists();

                }

            } else {

                if (players.isSet(p.getName() + "-" + getworldname(p))) {

                    if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                        addItems(p);

                    } else {

                        logger.logNegative(p, "You have already once received a kit!");
                        clearLists();

                    }

                } else {

                    addItems(p);

                }

            }

        } else {

            // The built-in kit replaces the lists instead of appending to them. Copying into
            // ArrayList keeps them resizable, since clearLists on a bare Arrays.asList view would
            // throw UnsupportedOperationException. Amounts match by index, so COOKED_BEEF gets 10.
            kititems = new ArrayList<>(Arrays.asList("STONE_SWORD", "STONE_PICKAXE", "STONE_AXE", "STONE_SPADE", "COOKED_BEEF"));
            kitamounts = new ArrayList<>(Arrays.asList("1", "1", "1", "1", "10"));

            // Same allow and record checks as above, applied to the built-in kit.
            if (fk.getConfig().isSet("group-allowed.group-Default")) {

                boolean allowed = fk.getConfig().getBoolean("group-allowed.group-Default");

                if (allowed) {

                    if (players.isSet(p.getName() + "-" + getworldname(p))) {

                        if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                            addItems(p);

                        } else {

                            logger.logNegative(p, "You have already once received a kit!");
                            clearLists();

                        }

                    } else {

                        addItems(p);

                    }

                } else {

                    logger.logNegative(p, "The server administrator has defined that group Default is not allowed to get a kit. Please contact the server administrator if you believe this is an error.");
                    clearLists();

                }

            } else {

                if (players.isSet(p.getName() + "-" + getworldname(p))) {

                    if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                        addItems(p);

                    } else {

                        logger.logNegative(p, "You have already once received a kit!");
                        clearLists();

                    }

                } else {

                    addItems(p);

                }

            }

        }

    }

    /**
     * Resolves the kit in two steps. The primary group names a key groups.group-<group> whose
     * value is a kit name, and that name selects kit-<kit>.items. For example, primary group "vip"
     * with groups.group-vip set to "gold" reads kit-gold.items. If either key is missing, nothing
     * has been added to the lists and registerPlayerNoGroup takes over.
     */
    public void registerPlayerWithGroup(Player p) {

        String groupnm = perms.getPrimaryGroup(p);

        if (fk.getConfig().isSet("groups.group-" + groupnm)) {

            String kitnm = fk.getConfig().getString("groups.group-" + groupnm);

            if (fk.getConfig().isSet("kit-" + kitnm)) {

                List<String> raw = fk.getConfig().getStringList("kit-" + kitnm + ".items");
                Iterator<String> iter = raw.iterator();
                String[] pieces;

                while (iter.hasNext()) {

                    pieces = iter.next().split(",");
                    kititems.add(pieces[0]);
                    kitamounts.add(pieces[1]);

                }

                // The allow flag is keyed by the primary group, the same value held in groupnm. A
                // missing flag allows the kit.
                if (fk.getConfig().isSet("group-allowed.group-" + perms.getPrimaryGroup(p))) {

                    boolean allowed = fk.getConfig().getBoolean("group-allowed.group-" + perms.getPrimaryGroup(p));

                    if (allowed) {

                        if (players.isSet(p.getName() + "-" + getworldname(p))) {

                            if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                                addItems(p);

                            } else {

                                logger.logNegative(p, "You have already once received a kit!");
                                clearLists();

                            }

                        } else {

                            addItems(p);

                        }

                    } else {

                        logger.logNegative(p, "The server administrator has defined that group " + groupnm + " is not allowed to get a kit. Please contact the server administrator if you believe this is an error.");
                        clearLists();

                    }

                } else {

                    if (players.isSet(p.getName() + "-" + getworldname(p))) {

                        if (players.getBoolean(p.getName() + "-" + getworldname(p)) == false) {

                            addItems(p);

                        } else {

                            logger.logNegative(p, "You have already once received a kit!");
                            clearLists();

                        }

                    } else {

                        addItems(p);

                    }

                }

            } else {

                // The mapped kit name has no kit-<kit> section, so the default kit is used.
                registerPlayerNoGroup(p);

            }

        } else {

            // The primary group has no groups.group-<group> entry, so the default kit is used.
            registerPlayerNoGroup(p);

        }

    }

    /**
     * Gives the collected kit, then sets the player's key, saves players/players.yml and empties
     * the lists.
     */
    public void addItems(Player p) {

        // The record file path is rebuilt on each call and matches the file FirstKit created at
        // enable.
        File path = new File(fk.getDataFolder(), "players");
        File file = new File(path, "players.yml");

        try {

            ItemStack[] inv = p.getInventory().getContents();

            // Needs one empty slot per kit entry, whatever its amount. With too few, nothing is
            // given and the record stays unset, so the player can try again after making room.
            if (hasEmptySlots(inv, kititems.size())) {

                for (int i = 0; i < kititems.size(); i++) {

                    // An amount of 0 is raised to 1. A non-numeric amount throws
                    // NumberFormatException out of this method, which only catches IOException.
                    int amount = Integer.parseInt(kitamounts.get(i));

                    if (amount == 0) {

                        amount = 1;

                    }

                    // Names must match a Material constant exactly, case included. An unknown name
                    // is reported and skipped, while the remaining items are still given and the
                    // record is still set.
                    if (EnumUtils.isValidEnum(Material.class, kititems.get(i))) {

                        ItemStack item = new ItemStack(Material.valueOf(kititems.get(i)), amount);

                        p.getInventory().addItem(item);

                    } else {

                        logger.logException(p, "Defined kititem " + kititems.get(i) + " is invalid! Please contact the server administrator about this!");
                        logger.logToConsole(fk, "Kititem " + kititems.get(i) + " in kit-default does not exists. Please correct this!", 1);

                    }

                }

                // The key is set and the file written only after the items are added. A failed
                // save lands in the catch, which still clears the lists.
                players.set(p.getName() + "-" + getworldname(p), true);
                players.save(file);
                clearLists();
                logger.logPositive(p, "You have received a kit!");

            } else {

                logger.logNegative(p, "Not enough space in inventory!");
                clearLists();

            }

        } catch (IOException e) {

            logger.logException(p, "Something went wrong while registering you, detailed error information: " + e.getMessage());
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
     * Counts null slots in the array as free. For example, 4 null slots against a 5-entry kit
     * returns false, and an empty kit always returns true.
     */
    public boolean hasEmptySlots(ItemStack[] inventory, int kitsize) {

        int count = 0;

        for (ItemStack item : inventory) {

            if (item == null) {
                count++;
            }

        }

        return count >= kitsize;

    }

    /**
     * Empties both lists together so their indexes stay paired.
     */
    private void clearLists() {

        kititems.clear();
        kitamounts.clear();

    }
}
