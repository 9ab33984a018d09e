// Stand-in for the game's KeyMapping: a registered mapping counts the presses of its bound key.
package net.minecraft.client;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private int key;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this.name = name;
        this.key = key;
    }

    public static void register(KeyMapping mapping) { ALL.put(mapping.name, mapping); }

    public static KeyMapping get(String name) { return ALL.get(name); }

    public static int count() { return ALL.size(); }

    /** One press of the key: a click for every mapping bound to it. */
    public static void click(int key) {
        for (KeyMapping mapping : ALL.values()) {
            if (mapping.key == key) mapping.clickCount++;
        }
    }

    public void setKey(int key) { this.key = key; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public record Category(Identifier id) {
        public static final Category MISC = new Category(Identifier.withDefaultNamespace("misc"));
    }
}
