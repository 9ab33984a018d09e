// Stand-in for the Fabric loader's ModInitializer: only what the mod and the stand-in host use.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
