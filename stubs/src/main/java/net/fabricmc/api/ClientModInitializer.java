// Stand-in for the Fabric loader's ClientModInitializer: only what the mod and the stand-in host use.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
