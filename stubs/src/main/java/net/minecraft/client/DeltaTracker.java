// Stand-in for the game's DeltaTracker: handed to HUD elements, unused by the mod.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ONE = new DeltaTracker() { };
}
