// Stand-in for the game's CommandBuildContext: handed to command registration, unused by the mod.
package net.minecraft.commands;

public interface CommandBuildContext {
}
