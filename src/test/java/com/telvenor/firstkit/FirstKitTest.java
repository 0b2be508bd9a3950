package com.telvenor.firstkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import standin.StandInServer;

/**
 * Drives FirstKit through the stand-in server, which loads it from a jar in plugins/ as a server
 * does, with typed lines.
 */
class FirstKitTest {

    @TempDir
    Path temp;
    private File data;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    /**
     * A new server folder holding FirstKit's jar in plugins/ and, when edits are given, a
     * config.yml made from the shipped one by replacing each (old, new) pair.
     */
    private File folder(String... edits) throws IOException {
        File root = Files.createTempDirectory(temp, "server").toFile();
        data = new File(root, "plugins/FirstKit");
        data.mkdirs();
        if (edits.length > 0) {
            String config = new String(Files.readAllBytes(Paths.get("target/classes/config.yml")), StandardCharsets.UTF_8);
            for (int i = 0; i < edits.length; i += 2) {
                config = config.replace(edits[i], edits[i + 1]);
            }
            Files.write(new File(data, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
        }
        Path classes = Paths.get("target/classes");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(root, "plugins/FirstKit.jar")));
             Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new JarEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                Files.copy(file, jar);
            }
        }
        return root;
    }

    private void start(File root, boolean vault) throws Exception {
        output.reset();
        server = new StandInServer(root, vault, new PrintStream(output, true, "UTF-8"));
        server.start();
    }

    private void start(boolean vault, String... edits) throws Exception {
        start(folder(edits), vault);
    }

    /**
     * What the server prints for the typed lines.
     */
    private String type(String... lines) throws IOException {
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        return output.toString("UTF-8");
    }

    private String read(String file) throws IOException {
        return new String(Files.readAllBytes(new File(data, file).toPath()), StandardCharsets.UTF_8);
    }

    private static void assertHas(String text, String... parts) {
        for (String part : parts) {
            assertTrue(text.contains(part), () -> "expected \"" + part + "\" in:\n" + text);
        }
    }

    @Test
    void startAndStop() throws Exception {
        start(false);
        assertHas(output.toString("UTF-8"), "[INFO] [FirstKit] FirstKit v1.0.0 has been enabled!");
        assertTrue(new File(data, "config.yml").isFile());
        assertTrue(new File(data, "players/players.yml").isFile());
        output.reset();
        server.stop();
        assertHas(output.toString("UTF-8"), "v1.0.0 has been disabled!");
    }

    @Test
    void badColourWarnsAndFallsBackToItsDefault() throws Exception {
        start(false, "kit-positive: GOLD", "kit-positive: Gold", "kit-negative: RED", "kit-negative: BLUE");
        assertHas(output.toString("UTF-8"), "[WARNING] [FirstKit] A color defined in config.yml was not found: Gold. Using default value: GOLD.");
        assertHas(type("Alex /fkgive", "Alex /fkgive"), "Alex: \u00A76You have received a kit!", "Alex: \u00A79You have already once received a kit!");
    }

    /**
     * The death-kit listener needs both Vault and deathkits.enabled.
     */
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void noDeathKitWithoutVaultOrSetting(boolean vault) throws Exception {
        start(vault, "enabled: true", "enabled: " + !vault);
        assertEquals("", type("respawn Alex"));
    }

    @Test
    void firstKitOncePerWorld() throws Exception {
        start(false);
        assertHas(type("Alex /fkgive", "inventory Alex"), "Alex: \u00A76You have received a kit!",
                "Alex has [STONE_SWORD x1, STONE_PICKAXE x1, COOKED_BEEF x10]");
        assertHas(read("players/players.yml"), "Alex-world: true");
        assertHas(type("Alex /fkgive"), "Alex: \u00A7cYou have already once received a kit!");
        assertHas(type("Alex@world_nether /fkgive"), "You have received a kit!");
    }

    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void fkgiveRefusesArgumentsAndTheConsole(boolean vault) throws Exception {
        start(vault);
        assertHas(type("Alex /fkgive x"), "Alex: \u00A7cYou have entered too many arguments!", "Alex: /fkgive");
        assertHas(type("console /fkgive"), "console: This command is only available for players!");
    }

    @Test
    void unknownMaterialIsReportedAndTheRestGiven() throws Exception {
        start(false, "STONE_PICKAXE,1", "NOPE,1");
        assertHas(type("Alex /fkgive", "inventory Alex"), "Defined kititem NOPE is invalid!",
                "[WARNING] [FirstKit] Kititem NOPE in kit-default does not exists.", "Alex has [STONE_SWORD x1, COOKED_BEEF x10]");
    }

    /**
     * A player is refused only for the inventory's space, and can have the kit after making room.
     */
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void fullInventoryRefusesUntilThereIsRoom(boolean vault) throws Exception {
        start(vault);
        for (int i = 0; i < 34; i++) {
            type("give Alex STONE");
        }
        assertHas(type("Alex /fkgive"), "Alex: \u00A7cNot enough space in inventory!");
        assertHas(type("clear Alex", "Alex /fkgive", "inventory Alex"), "You have received a kit!", "Alex has [STONE_SWORD x1, STONE_PICKAXE x1, COOKED_BEEF x10]");
    }

    @Test
    void groupWithoutKitGetsTheDefaultOrStoneKit() throws Exception {
        start(true, "deathkits:", "groups:\n  group-Gone: gone\ndeathkits:");
        assertHas(type("group Alex VIP", "group Bob Gone", "Alex /fkgive", "Bob /fkgive", "inventory Alex", "inventory Bob"),
                "Alex has [STONE_SWORD x1, STONE_PICKAXE x1, COOKED_BEEF x10]", "Bob has [STONE_SWORD x1, STONE_PICKAXE x1, COOKED_BEEF x10]");
        start(true, "kit-default:", "kit-other:");
        assertHas(type("Alex /fkgive", "inventory Alex"), "Alex has [STONE_SWORD x1, STONE_PICKAXE x1, STONE_AXE x1, STONE_SPADE x1, COOKED_BEEF x10]");
    }

    @Test
    void setkitGivesAGroupItsKit() throws Exception {
        start(true);
        type("group Alex Gold", "op Steve");
        assertHas(type("Steve /fk groups setkit Gold vip"), "Steve: \u00A76Kit vip has been asigned to group Gold!");
        assertHas(read("config.yml"), "group-Gold: vip");
        assertHas(type("Alex /fkgive", "inventory Alex"), "Alex has [DIAMOND_SWORD x1]");
        assertHas(type("Steve /fk groups setkit Nope vip"), "Group Nope doesn't exists!");
        assertHas(type("Steve /fk groups setkit Gold nope"), "The specified kit: nope does not exist!");
    }

    /**
     * A kit line without an amount fails that player's kit, and leaves nothing in the next one.
     */
    @Test
    void badKitLineLeavesNothingForTheNextPlayer() throws Exception {
        start(true, "DIAMOND_SWORD,1", "DIAMOND_SWORD,1\n  - BREAD", "IRON_SWORD,1", "IRON_SWORD,1\n  - BREAD",
                "deathkits:", "groups:\n  group-Gold: vip\ndeathkits:");
        assertHas(type("group Ann Gold", "Ann /fkgive", "respawn Ann"), "Ann: An internal error occurred while running /fkgive");
        assertHas(type("Alex /fkgive", "respawn Bob", "inventory Alex", "inventory Bob"),
                "Alex has [STONE_SWORD x1, STONE_PICKAXE x1, COOKED_BEEF x10]", "Bob has [BREAD x5]");
    }

    @Test
    void fksetMarksAPlayer() throws Exception {
        start(false);
        assertHas(type("Bob /fkset Alex"), "Bob: \u00A7cYou don't have permission: FirstKit.admin.set");
        type("op Steve");
        assertHas(type("Steve /fkset Alex"), "Player Alex is now registered for world world!");
        assertHas(read("players/players.yml"), "Alex-world: true");
        assertHas(type("Steve /fkset Alex"), "Player Alex is already registered!");
        assertHas(type("Steve /fkset"), "You have not entered enough arguments", "Steve: /fkset <player>");
        assertHas(type("Alex /fkgive"), "You have already once received a kit!");
        assertHas(type("block@world_nether /fkset Alex"), "block: \u00A76Player Alex is now registered for world world_nether!");
    }

    @Test
    void fkunsetLetsAPlayerHaveTheKitAgain() throws Exception {
        start(false);
        type("op Steve", "Alex /fkgive");
        assertHas(type("Steve /fkunset Alex"), "Player Alex is now unregistered for world world!");
        assertHas(read("players/players.yml"), "Alex-world: false");
        assertHas(type("Alex /fkgive"), "You have received a kit!");
        assertHas(type("Steve /fkunset Bob"), "Player Bob is not registered yet.");
        assertHas(type("Bob /fkunset Alex"), "You don't have permission: FirstKit.admin.unset");
        assertHas(type("block /fkunset Alex"), "block: \u00A76Player Alex is now unregistered for world world!");
    }

    @Test
    void setallowedTogglesAGroup() throws Exception {
        start(true);
        type("group Alex VIP", "op Steve");
        assertHas(type("Alex /fk groups setallowed VIP"), "You don't have permission: FirstKit.admin.groups");
        assertHas(type("Steve /fk groups setkit VIP vip", "Steve /fk groups setallowed VIP"), "Group VIP is now disallowed to get a kit!");
        assertHas(read("config.yml"), "group-VIP: false");
        assertHas(type("Alex /fkgive"), "Alex: \u00A7cThe server administrator has defined that group VIP is not allowed to get a kit.");
        assertHas(type("Steve /fk groups setallowed VIP"), "Group VIP is now allowed to get a kit!");
        assertHas(read("config.yml"), "group-VIP: true");
        assertHas(type("Alex /fkgive", "inventory Alex"), "Alex has [DIAMOND_SWORD x1]");
        assertHas(type("Steve /fk groups setallowed Nope"), "Group Nope doesn't exists!");
    }

    @Test
    void fkWithoutVault() throws Exception {
        start(false);
        assertHas(type("Alex /fk groups setkit A b"), "Alex: \u00A7cVault is not installed on this server.");
    }

    @Test
    void info() throws Exception {
        start(false);
        assertHas(type("console /fkinfo"), "console: \u00A73Version: 1.0.0", "console: \u00A73-PluginDevOne");
    }

    @Test
    void defaultDeathKit() throws Exception {
        start(true);
        assertHas(type("group Alex VIP", "respawn Alex", "inventory Alex"), "Alex: \u00A76You died, so you have received a kit!", "Alex has [BREAD x5]");
    }

    @Test
    void setdeathkitGivesAGroupItsDeathKit() throws Exception {
        start(true, "use-normal-group-configuration: true", "use-normal-group-configuration: false");
        type("group Alex Gold", "op Steve");
        assertHas(type("Steve /fk groups setdeathkit Gold vip"), "The deathkit for kit vip has been asigned to group Gold!");
        assertHas(read("config.yml"), "  groups:\n    group-Gold: vip");
        assertHas(type("respawn Alex", "inventory Alex"), "Alex has [IRON_SWORD x1]");
        assertHas(type("Steve /fk groups setdeathkitallowed Gold"), "Group Gold is now disallowed to get a deathkit!");
        assertHas(read("config.yml"), "  group-allowed:\n    group-Gold: false");
        String respawn = type("clear Alex", "respawn Alex", "inventory Alex");
        assertFalse(respawn.contains("received"), respawn);
        assertHas(respawn, "Alex has []");
    }

    /**
     * While death kits use the normal group configuration, they follow setkit and setallowed, and
     * the death-kit commands are refused.
     */
    @Test
    void deathKitFollowsTheGroupsKit() throws Exception {
        start(true);
        type("group Alex Gold", "op Steve", "Steve /fk groups setkit Gold vip");
        assertHas(type("respawn Alex", "inventory Alex"), "Alex: \u00A76You died, so you have received a kit!", "Alex has [IRON_SWORD x1]");
        assertHas(type("Steve /fk groups setdeathkit Gold vip", "Steve /fk groups setdeathkitallowed Gold"),
                "The normal group configuration is also being used for deathkits! Please run /fk groups setkit.",
                "The normal group configuration is also being used for deathkits! Please run /fk groups setallowed.");
        String respawn = type("Steve /fk groups setallowed Gold", "clear Alex", "respawn Alex", "inventory Alex");
        assertFalse(respawn.contains("You died"), respawn);
        assertHas(respawn, "Alex has []");
    }

    @Test
    void deathKitUsesTheNormalKitOrFallsBackToTheDefault() throws Exception {
        start(true, "use-normal-kit-as-death-kit: false", "use-normal-kit-as-death-kit: true",
                "deathkits:", "groups:\n  group-Gold: vip\n  group-Gone: gone\ndeathkits:");
        assertHas(type("group Alex Gold", "group Bob Gone", "respawn Alex", "respawn Bob", "inventory Alex", "inventory Bob"),
                "Alex has [DIAMOND_SWORD x1]", "Bob has [BREAD x5]");
    }

    @Test
    void failureNoticeWhenPlayersFileCannotBeWritten() throws Exception {
        File root = folder();
        assertTrue(new File(data, "players").createNewFile());
        start(root, false);
        assertHas(output.toString("UTF-8"), "ERROR WHILE CREATING PLAYERS.YML");
        assertHas(type("login Alex"), "Alex: \u00A7cFirstKit failed to load. Please contact the server administrator");
        assertHas(type("Alex /fkgive"), "Alex: /fkgive");
    }
}
