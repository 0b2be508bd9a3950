package org.bukkit;

/**
 * Stand-in for Bukkit's Material: only the item types that FirstKit, its config.yml and its tests name.
 */
public enum Material {
    STONE, STONE_SWORD, STONE_PICKAXE, STONE_AXE, STONE_SPADE, COOKED_BEEF, BREAD, IRON_SWORD, DIAMOND_SWORD
}
