package org.bukkit.inventory;

import java.util.Arrays;

/**
 * Stand-in for Bukkit's PlayerInventory: 36 slots, an empty one null. Each added stack takes the
 * first empty slot; one that finds none is dropped.
 */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) {
                    slots[i] = item;
                    break;
                }
            }
        }
    }

    public void clear() {
        Arrays.fill(slots, null);
    }
}
