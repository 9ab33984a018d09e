// Stand-in for the game's Toast.
package net.minecraft.client.gui.components.toasts;

public interface Toast {
}
