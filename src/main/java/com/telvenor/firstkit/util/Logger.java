package com.telvenor.firstkit.util;

import com.telvenor.firstkit.FirstKit;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.EnumUtils;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class Logger {
    /*Provides methods to log to console or player*/

    //Fields for the colors
    List<ChatColor> colorCodes;
    String positiveColor;
    String negativeColor;
    String errorColor;

    /**
     * Each color takes its config value when valid, otherwise a default with a warning: GOLD, RED
     * and DARK_RED.
     */
    public void initData(FirstKit plugin) {
        /*Checks the colors that are defined in config.yml.*/

        if (plugin.getConfig().isSet("colors.kit-positive")) { //If a color is set in config.yml
            // Names must match a ChatColor constant exactly, including case, so a value like gold
            // fails this check and falls back to the default.
            if (EnumUtils.isValidEnum(ChatColor.class, plugin.getConfig().getString("colors.kit-positive"))) {
                positiveColor = plugin.getConfig().getString("colors.kit-positive"); //If the color is valid
            } else { //If the color cannot be found
                positiveColor = "GOLD";
                logToConsole(plugin ,"A color defined in config.yml was not found: " + plugin.getConfig().getString("colors.kit-positive") + ". Using default value: GOLD.", 1);
            }
        } else { //If no color is defined in config.yml for kit-positive
            positiveColor = "GOLD";
            logToConsole(plugin, "No color for kit-positive is defined in config.yml, using default value: GOLD.", 1);
        }
        if (plugin.getConfig().isSet("colors.kit-negative")) {
            if (EnumUtils.isValidEnum(ChatColor.class, plugin.getConfig().getString("colors.kit-negative"))) {
                negativeColor = plugin.getConfig().getString("colors.kit-negative");
            } else { //If the color cannot be found
                negativeColor = "RED";
                logToConsole(plugin, "A color defined in config.yml was not found: " + plugin.getConfig().getString("colors.kit-negative") + ". Using default value: RED.", 1);
            }
        } else {
            negativeColor = "RED";
            logToConsole(plugin, "No color for kit-negative is defined in config.yml, using default value: RED.", 1);
        }
        if (plugin.getConfig().isSet("colors.error")) {
            if (EnumUtils.isValidEnum(ChatColor.class, plugin.getConfig().getString("colors.error"))) {
                errorColor = plugin.getConfig().getString("colors.error");
            } else { //If the color cannot be found
                errorColor = "DARK_RED";
                logToConsole(plugin, "A color defined in config.yml was not found: " + plugin.getConfig().getString("colors.error") + ". Using default value: DARK_RED.", 1);
            }
        } else {
            errorColor = "DARK_RED";
            logToConsole(plugin, "No color for error is defined in config.yml, using default value: DARK_RED.", 1);
        }

        // Order is fixed: index 0 is positive, 1 is negative and 2 is error, as read by the three
        // log methods below. valueOf cannot throw here because each name was either validated or
        // is a built-in default.
        colorCodes = Arrays.asList(ChatColor.valueOf(positiveColor), ChatColor.valueOf(negativeColor), ChatColor.valueOf(errorColor));
    }

    /**
     * colorCodes stays null until initData runs, so calling any of these three methods earlier
     * throws a NullPointerException.
     */
    public void logPositive(CommandSender target, String msg) { //Send positive message
        target.sendMessage(colorCodes.get(0) + msg);
    }

    public void logNegative(CommandSender target, String msg) { //Send negative message
        target.sendMessage(colorCodes.get(1) + msg);
    }

    public void logException(CommandSender target, String msg) { //an exception has occurred, tell the user
        target.sendMessage(colorCodes.get(2) + msg);
    }

    public void logToConsole(FirstKit plugin, String msg, int mode) {
        /*0 = info, 1 = warning, 2 = severe*/
        java.util.logging.Logger logger = plugin.getLogger();
        // Any mode other than 0, 1 or 2 logs nothing.
        if (mode == 0) {
            logger.info(msg);
        } else if (mode == 1) {
            logger.warning(msg);
        } else if (mode == 2) {
            logger.severe(msg);
        }
    }
}
