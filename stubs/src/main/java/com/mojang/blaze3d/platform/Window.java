// Stand-in for the game's Window: a real GLFW window of 1280x720 with a current OpenGL context, GUI
// scale 2.
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public final class Window {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;
    /**
     * Size and GUI scale are fixed and resizing is off, unlike the game's Window, which tracks
     * resizes and the GUI scale option.
     */
    private static final int GUI_SCALE = 2;

    private final long handle;

    public Window(String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start (is there an X display?)");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(WIDTH, HEIGHT, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open the window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
    }

    public long handle() { return handle; }

    public int getWidth() { return WIDTH; }

    public int getHeight() { return HEIGHT; }

    public double getGuiScale() { return GUI_SCALE; }

    public int getGuiScaledWidth() { return WIDTH / GUI_SCALE; }

    public int getGuiScaledHeight() { return HEIGHT / GUI_SCALE; }
}
