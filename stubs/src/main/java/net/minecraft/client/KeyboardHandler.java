// Stand-in for the game's KeyboardHandler: the clipboard through GLFW's clipboard of the window.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import org.lwjgl.glfw.GLFW;

public final class KeyboardHandler {
    private final Window window;

    public KeyboardHandler(Window window) { this.window = window; }

    public void setClipboard(String text) { GLFW.glfwSetClipboardString(window.handle(), text); }

    public String getClipboard() {
        String text = GLFW.glfwGetClipboardString(window.handle());
        return text == null ? "" : text;
    }
}
