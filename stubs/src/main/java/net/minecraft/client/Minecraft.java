// Stand-in for the game's Minecraft client: the player, the level, the open screen and one tick. The
// world parts (joinWorld, disconnect) are the stand-in host's, for its console lines.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.world.level.Level;
import org.lwjgl.glfw.GLFW;

public final class Minecraft {
    private static Minecraft instance;

    public LocalPlayer player;
    public ClientLevel level;
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler;
    public Screen screen;

    private final Window window;
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ToastManager toastManager = new ToastManager();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;

    public Minecraft(Window window) {
        this.window = window;
        this.keyboardHandler = new KeyboardHandler(window);
        instance = this;
    }

    public static Minecraft getInstance() { return instance; }

    /** Queued for the next tick. */
    public void execute(Runnable task) { tasks.add(task); }

    public void setScreen(Screen newScreen) {
        screen = newScreen;
        // Unlike the game, this stub prints a [SCREEN] line with the new screen's title, or
        // "none". A null screen stays null even with no world loaded, where the game would open
        // its title screen instead.
        System.out.println("[SCREEN] " + (newScreen == null ? "none" : newScreen.getTitle().getString()));
        if (newScreen != null) newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Window getWindow() { return window; }

    public boolean isSingleplayer() { return singleplayerServer != null; }

    public IntegratedServer getSingleplayerServer() { return singleplayerServer; }

    public ServerData getCurrentServer() { return currentServer; }

    public ToastManager getToastManager() { return toastManager; }

    /** Enters a singleplayer world (server set) or a server (serverData set), in the overworld. */
    public void joinWorld(IntegratedServer server, ServerData serverData) {
        singleplayerServer = server;
        currentServer = serverData;
        level = new ClientLevel(Level.OVERWORLD);
        player = new LocalPlayer(level);
    }

    public void disconnect() {
        player = null;
        level = null;
        singleplayerServer = null;
        currentServer = null;
    }

    public void tick() {
        GLFW.glfwPollEvents();
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
        if (screen != null) screen.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
