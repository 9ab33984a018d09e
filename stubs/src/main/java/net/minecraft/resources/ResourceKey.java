// Stand-in for the game's ResourceKey: an entry's id within a registry, printed as the game prints it.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(Identifier registry, Identifier location) { return new ResourceKey<>(registry, location); }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }
}
