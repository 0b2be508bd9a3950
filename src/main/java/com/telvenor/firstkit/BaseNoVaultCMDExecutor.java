/*
 * Grants the default kit once per world on /fkgive when Vault is absent, with no group lookup and
 * no allow flag. onCommand rejects non-players and arguments, then parses kit-default.items into
 * the parallel kititems/kitamounts lists. It checks the per-world record in the players
 * YamlConfiguration shared with the other executors, and either refuses or calls addItems, which
 * gives the items, sets the record and saves players/players.yml. Unlike the Vault executor, there
 * is no built-in fallback kit.
 */
package com.telvenor.firstkit;

import com.telvenor.firstkit.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class BaseNoVaultCMDExecutor implements CommandExecutor {

    /**
     * Material names and their amounts as strings, paired by index.
     */
    List<String> kititems = new ArrayList<>();
    List<String> kitamounts = new ArrayList<>();
    private final FirstKit fk;
    private final YamlConfiguration players;
    private final Logger logger;

    public BaseNoVaultCMDExecutor(YamlConfiguration players, Logger logger, FirstKit plugin) {

        this.players = players;
        this.logger = logger;
        fk = plugin;

    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {

            Player p = (Player) sender;

            // Any argument is rejected, and false also makes Bukkit show the command's usage text.
            if (args.length > 0) {

                logger.logNegative(p, "You have entered too many arguments!");
                return false;

            } else {

                // Requires the items list itself, not just the kit-default section. Without it the
                // command refuses instead of using a built-in kit.
                if (fk.getConfig().isSet("kit-default.items")) {

                    // Empties entries left by an attempt that threw on a bad kit entry.
                    clearLists();
                    List<String> raw = fk.getConfig().getStringList("kit-default.items");
                    Iterator<String> iter = raw.iterator();
                    String[] pieces;

                    while (iter.hasNext()) {

                        // An entry like "BREAD,5" adds "BREAD" and "5". An entry without a comma
                        // throws before any item is given.
                        pieces = iter.next().split(",");
                        kititems.add(pieces[0]);
                        kitamounts.add(pieces[1]);

                    }

                    // Key "<player name>-<world name>": unset or false means no kit yet in this
                    // world, and true means one was already given.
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

                    logger.logNegative(p, "kit-default was not found! Please contact the server administrator!");
                    return false;

                }

            }

        } else {

            sender.sendMessage("This command is only available for players!");
            return false;

        }

        return true;

    }

    public void addItems(Player p) {

        File path = new File(fk.getDataFolder(), "players");
        File file = new File(path, "players.yml");

        try {

            ItemStack[] inv = p.getInventory().getContents();
            // Needs one empty slot per entry. When slots are short, nothing is given and the
            // record stays unset, so the player can retry.
            if (hasEmptySlots(inv, kititems.size())) {

                for (int i = 0; i < kititems.size(); i++) {

                    // Zero becomes 1. A non-numeric amount throws NumberFormatException, which the
                    // IOException handler does not catch.
                    int amount = Integer.parseInt(kitamounts.get(i));

                    if (amount == 0) {

                        amount = 1;

                    }

                    // An unknown Material name is reported and skipped. The other items are still
                    // given and the record is still set.
                    if (EnumUtils.isValidEnum(Material.class, kititems.get(i))) {

                        ItemStack item = new ItemStack(Material.valueOf(kititems.get(i)), amount);

                        p.getInventory().addItem(item);

                    } else {

                        logger.logException(p, "Defined kititem " + kititems.get(i) + " is invalid! Please contact the server administrator about this!");
                        logger.logToConsole(fk, "Kititem " + kititems.get(i) + " in kit-default does not exists. Please correct this!", 1);

                    }

                }

                // The key is set and written to disk only after a successful give.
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
     * Counts null array slots as free and compares them against the number of kit entries, not
     * their amounts.
     */
    public boolean hasEmptySlots(ItemStack[] inventory, int kitsize) {

        int count = 0;

        for (ItemStack item : inventory) {

            if (item == null) {
                count++;
            }

        }

        if (count >= kitsize) {

            return true;

        }

        return false;

    }

    private void clearLists() {

        kititems.clear();
        kitamounts.clear();

    }
}
