// Stand-in for the game's Inventory: 41 slots.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public final class Inventory {
    private final ItemStack[] items = new ItemStack[41];

    public Inventory() { Arrays.fill(items, ItemStack.EMPTY); }

    public int getContainerSize() { return items.length; }

    public ItemStack getItem(int slot) { return items[slot]; }

    /** Puts the stack into the first empty slot; false when there is none. */
    public boolean add(ItemStack stack) {
        for (int slot = 0; slot < items.length; slot++) {
            if (items[slot].isEmpty()) {
                items[slot] = stack;
                return true;
            }
        }
        return false;
    }
}
