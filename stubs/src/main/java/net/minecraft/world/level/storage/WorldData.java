// Stand-in for the game's WorldData.
package net.minecraft.world.level.storage;

public interface WorldData {
    String getLevelName();
}
