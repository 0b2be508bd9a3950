/*
 * Starts the plugin by writing the default config, making sure players/players.yml exists and
 * loading it into one YamlConfiguration. That same object is passed to every executor and the
 * death listener, so they read and save one shared record. Command wiring depends on whether the
 * Vault plugin is loaded. With Vault, /fkgive and /fk use the group-aware executors and death kits
 * may be enabled; without it, /fkgive uses the default-kit executor and /fk gets NoVaultMessage. A
 * failure creating the folder or file stops enabling before any command is wired.
 */
package com.telvenor.firstkit;

import com.telvenor.firstkit.listener.PlayerDeathListener;
import com.telvenor.firstkit.util.DisableMessage;
import com.telvenor.firstkit.util.Logger;
import com.telvenor.firstkit.util.NoVaultMessage;

import java.io.File;
import java.io.IOException;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public final class FirstKit extends JavaPlugin {

    Logger logger;

    /**
     * Static, so the provider is reachable without an instance. It stays null until
     * setupPermissions runs.
     */
    public static Permission perms = null;

    //Player files
    YamlConfiguration playerfile;

    @Override
    public void onEnable() {

        // Copies the bundled config.yml only when none exists, so edits to an existing config
        // survive restarts.
        saveDefaultConfig();
        migrateConfig();

        File playerfolder = new File(getDataFolder(), "players");
        if (!playerfolder.exists()) {

            try {

                playerfolder.mkdir();

            } catch (Exception e) {

                getLogger().severe("ERROR WHILE CREATING players FOLDER, FIRSTKIT HAS BEEN DISABLED!");
                getLogger().severe("DETAILED ERROR INFORMATION: " + e.getMessage());
                getServer().getPluginManager().registerEvents(new DisableMessage(), this);
                return;

            }

        }

        File playeryml = new File(playerfolder, "players.yml");
        // Loading a file that does not exist yet yields an empty configuration, which the next
        // step writes out.
        playerfile = YamlConfiguration.loadConfiguration(playeryml);

        if (!playeryml.exists()) {

            try {

                playerfile.save(playeryml);

            } catch (IOException e) {

                getLogger().severe("ERROR WHILE CREATING PLAYERS.YML, FIRSTKIT HAS BEEN DISABLED!");
                getLogger().severe("DETAILED ERROR INFORMATION: " + e.getMessage());
                getServer().getPluginManager().registerEvents(new DisableMessage(), this);
                return;

            }

        } else {

            playerfile = YamlConfiguration.loadConfiguration(playeryml);

        }

        logger = new Logger();
        logger.initData(this);
        // The executors are built before the Vault check, so they receive perms as it stands at
        // this point.
        final BaseCMDExecutor baseCMDExecutor = new BaseCMDExecutor(this, perms, logger, playerfile, true);
        final BaseNoVaultCMDExecutor baseNoVaultCMDExecutor = new BaseNoVaultCMDExecutor(playerfile, logger, this);
        final SetCMDExecutor setCMDExecutor = new SetCMDExecutor(this, logger, playerfile);
        final UnsetCMDExecutor unsetCMDExecutor = new UnsetCMDExecutor(this, logger, playerfile);
        final FKCMDExecutor fkCMDExecutor = new FKCMDExecutor(this, perms, logger);
        InfoCMDExecutor infoCMDExecutor = new InfoCMDExecutor(this);
        NoVaultMessage noVaultMessage = new NoVaultMessage();

        if (getServer().getPluginManager().getPlugin("Vault") != null) {

            setupPermissions();
            // Hand the looked-up provider to the executors that need it
            baseCMDExecutor.perms = perms;
            fkCMDExecutor.perms = perms;

            getCommand("fkgive").setExecutor(baseCMDExecutor);
            getCommand("fkset").setExecutor(setCMDExecutor);
            getCommand("fkunset").setExecutor(unsetCMDExecutor);
            getCommand("fk").setExecutor(fkCMDExecutor);
            getCommand("fkinfo").setExecutor(infoCMDExecutor);

            // Death kits are only registered when Vault is present and deathkits.enabled is true.
            if (getConfig().getBoolean("deathkits.enabled")) {

                getServer().getPluginManager().registerEvents(new PlayerDeathListener(this, perms, logger, playerfile), this);

            }

        } else {

            // Without Vault, /fkset, /fkunset and /fkinfo keep the same executors; only /fkgive
            // and /fk change.
            getCommand("fkgive").setExecutor(baseNoVaultCMDExecutor);
            getCommand("fkset").setExecutor(setCMDExecutor);
            getCommand("fkunset").setExecutor(unsetCMDExecutor);
            getCommand("fk").setExecutor(noVaultMessage);
            getCommand("fkinfo").setExecutor(infoCMDExecutor);
            getLogger().warning("Vault is not installed on this server. More advanced features like groupkits won't work without Vault. To use these features, please download and install Vault.");

        }

        getLogger().info("FirstKit v" + getDescription().getVersion() + " has been enabled!");

    }

    @Override
    public void onDisable() {

        getLogger().info("Firskit v" + getDescription().getVersion() + " has been disabled!");

    }

    /**
     * Looks up the registered Permission service and stores its provider in the static perms
     * field.
     */
    private boolean setupPermissions() {

        RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
        perms = rsp.getProvider();
        return perms != null;

    }

    private void migrateConfig(){

    }

}
