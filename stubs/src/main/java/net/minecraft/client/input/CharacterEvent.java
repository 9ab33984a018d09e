// Stand-in for the game's CharacterEvent.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
}
