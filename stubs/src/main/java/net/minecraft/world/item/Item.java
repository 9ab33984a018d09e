// Stand-in for the game's Item: its name is the English name made from its id.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class Item {
    private final String name;

    public Item(Identifier id) {
        StringBuilder words = new StringBuilder();
        for (String word : id.path().split("_")) {
            if (word.isEmpty()) continue;
            if (words.length() > 0) words.append(' ');
            words.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        this.name = words.toString();
    }

    public Component getName(ItemStack stack) { return Component.literal(name); }
}
