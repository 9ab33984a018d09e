// Stand-in for the game's Level: its dimension, and plains everywhere.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));
    private static final Holder<Biome> PLAINS = new Holder.Reference<>("minecraft:plains", new Biome());

    private final ResourceKey<Level> dimension;

    public Level(ResourceKey<Level> dimension) { this.dimension = dimension; }

    public ResourceKey<Level> dimension() { return dimension; }

    /**
     * Always plains for any position; the game's level looks up the biome there.
     */
    public Holder<Biome> getBiome(BlockPos pos) { return PLAINS; }
}
