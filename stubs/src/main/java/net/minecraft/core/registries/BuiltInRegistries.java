// Stand-in for the game's BuiltInRegistries: ITEM holds the vanilla item ids listed in the stand-in's
// item_ids.txt, one a line.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    /**
     * Unlike the game's defaulted item registry, an unknown id or item gives null here, not air.
     */
    public static final Registry<Item> ITEM = new Registry<>();

    static {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/item_ids.txt"), StandardCharsets.UTF_8))) {
            reader.lines().map(String::trim).filter(line -> !line.isEmpty()).forEach(line -> {
                Identifier id = Identifier.parse(line);
                ITEM.register(id, new Item(id));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private BuiltInRegistries() {
    }
}
