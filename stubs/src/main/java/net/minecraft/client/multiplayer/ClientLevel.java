// Stand-in for the game's ClientLevel.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Takes only a dimension, unlike the game's level.
 */
public final class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) { super(dimension); }
}
