// Stand-in for the game's Registry: ids and values in the order they were registered.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class Registry<T> {
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> keys = new IdentityHashMap<>();

    /**
     * A repeated id overwrites here; the game's registry rejects duplicate keys.
     */
    public T register(Identifier id, T value) {
        byId.put(id, value);
        keys.put(value, id);
        return value;
    }

    public Identifier getKey(T value) { return keys.get(value); }

    public T getValue(Identifier id) { return byId.get(id); }

    public Stream<T> stream() { return byId.values().stream(); }

    public int size() { return byId.size(); }
}
