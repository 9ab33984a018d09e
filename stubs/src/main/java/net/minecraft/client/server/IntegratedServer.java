// Stand-in for the game's IntegratedServer: only the world it runs.
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

public final class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(WorldData worldData) { this.worldData = worldData; }

    public WorldData getWorldData() { return worldData; }
}
