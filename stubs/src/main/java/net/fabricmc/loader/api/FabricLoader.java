// Stand-in for the Fabric loader's FabricLoader: the config folder is <gameDir>/config, with the game
// folder set by the stand-in host (net.minecraft.client.main.Main) before any mod is loaded.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run");

    public static FabricLoader getInstance() { return INSTANCE; }

    public void setGameDir(Path gameDir) { this.gameDir = gameDir; }

    public Path getConfigDir() { return gameDir.resolve("config"); }
}
