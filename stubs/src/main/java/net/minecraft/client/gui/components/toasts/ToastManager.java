// Stand-in for the game's ToastManager: a toast comes out as a [TOAST] line.
package net.minecraft.client.gui.components.toasts;

public final class ToastManager {
    public void addToast(Toast toast) { System.out.println("[TOAST] " + toast); }
}
