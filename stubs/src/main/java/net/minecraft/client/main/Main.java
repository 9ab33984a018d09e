// Stand-in for the game's client main class, and the stand-in host: it opens the game window, is the
// Fabric loader (every fabric.mod.json on the class path: language file, then the main and the client
// entrypoints), fires the client command registration once, then reads console lines from standard
// input until "quit" or end of input, running one client tick after each line. See README.md.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

/**
 * Unlike the game's entry point, no render loop or clock runs: time moves only through the ticks
 * each console line returns, and a frame is drawn only by a shot line.
 */
public final class Main {
    private static final Gson GSON = new Gson();

    private final Minecraft minecraft;
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = message -> System.out.println("[CHAT] " + message.getString());
    private double mouseX;
    private double mouseY;

    private Main(Minecraft minecraft) { this.minecraft = minecraft; }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        // Reads only --gameDir; every other launcher option is ignored.
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = Path.of(args[i + 1]);
        }
        FabricLoader.getInstance().setGameDir(gameDir);
        Main main = new Main(new Minecraft(new Window("Minecraft 26.1")));
        loadMods();
        // Fired once at start-up with an empty build context, whereas Fabric fires it each time
        // the client receives the command tree on joining a world.
        ClientCommandRegistrationCallback.EVENT.invoker().register(main.dispatcher, new net.minecraft.commands.CommandBuildContext() { });
        main.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    private static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        List<JsonObject> mods = new ArrayList<>();
        // Mods load in class-path order, with no dependency or version checks and no mixins
        // applied, unlike the Fabric loader.
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod = readJson(url, JsonObject.class);
            mods.add(mod);
            URL lang = loader.getResource("assets/" + mod.get("id").getAsString() + "/lang/en_us.json");
            // Only en_us is read and merged across mods; the game loads the selected language over
            // an en_us fallback.
            if (lang != null) Language.getInstance().putAll(readJson(lang, new TypeToken<Map<String, String>>() { }.getType()));
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "main")) ((ModInitializer) entrypoint).onInitialize();
        }
        for (JsonObject mod : mods) {
            for (Object entrypoint : entrypoints(mod, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
            System.err.println("[LOADER] loaded " + mod.get("id").getAsString());
        }
        System.err.println("[LOADER] " + KeyMapping.count() + " key mappings, " + BuiltInRegistries.ITEM.size() + " items");
    }

    private static <T> T readJson(URL url, java.lang.reflect.Type type) throws IOException {
        try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            return GSON.fromJson(reader, type);
        }
    }

    private static List<Object> entrypoints(JsonObject mod, String kind) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(kind)) return created;
        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
            // Each entrypoint must be a plain class name with an accessible no-argument
            // constructor; Fabric also accepts field or method references and language adapters.
            created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
        }
        return created;
    }

    private void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.strip().equals("quit")) {
            int ticks = 1;
            try {
                if (!line.isBlank()) ticks = handle(line.strip(), line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "");
            } catch (RuntimeException e) {
                System.err.println("Could not run console line '" + line + "': " + e);
            }
            for (int i = 0; i < ticks; i++) minecraft.tick();
        }
    }

    /** Runs one console line and returns the number of ticks that follow it. */
    private int handle(String line, String rest) throws IOException {
        if (line.startsWith("/")) {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (IllegalArgumentException e) {
                source.sendFeedback(net.minecraft.network.chat.Component.literal(e.getMessage()));
            }
            return 1;
        }
        String[] words = line.split(" +");
        Screen screen = minecraft.screen;
        switch (words[0]) {
            case "join" -> minecraft.joinWorld(new IntegratedServer(() -> rest), null);
            case "connect" -> minecraft.joinWorld(null, new ServerData(rest, rest));
            case "leave" -> minecraft.disconnect();
            case "give" -> {
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(words[1]));
                if (item == null) throw new IllegalArgumentException("no item " + words[1]);
                minecraft.player.getInventory().add(new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1));
            }
            case "key" -> key(words[1]);
            case "bind" -> KeyMapping.get(words[1]).setKey(keyCode(words[2]));
            case "type" -> rest.codePoints().forEach(c -> screen.charTyped(new CharacterEvent(c, 0)));
            case "click" -> {
                MouseButtonEvent event = mouse(words[1], words[2], words.length > 3 ? Integer.parseInt(words[3]) : 0);
                screen.mouseClicked(event, false);
                screen.mouseReleased(event);
            }
            case "drag" -> {
                MouseButtonEvent press = mouse(words[1], words[2], 0);
                screen.mouseClicked(press, false);
                MouseButtonEvent release = mouse(words[3], words[4], 0);
                screen.mouseDragged(release, release.x() - press.x(), release.y() - press.y());
                screen.mouseReleased(release);
            }
            case "scroll" -> {
                MouseButtonEvent at = mouse(words[1], words[2], 0);
                screen.mouseScrolled(at.x(), at.y(), 0, Double.parseDouble(words[3]));
            }
            case "tick" -> {
                return words.length > 1 ? Integer.parseInt(words[1]) : 1;
            }
            case "shot" -> shot(Path.of(rest));
            default -> System.err.println("Unknown console line: " + line);
        }
        return 1;
    }

    private MouseButtonEvent mouse(String x, String y, int button) {
        mouseX = Double.parseDouble(x);
        mouseY = Double.parseDouble(y);
        return new MouseButtonEvent(mouseX, mouseY, button);
    }

    /** KEY is a GLFW key name without GLFW_KEY_, after optional shift+, ctrl+ and alt+. */
    private void key(String spec) {
        String[] parts = spec.split("\\+");
        int modifiers = 0;
        for (int i = 0; i < parts.length - 1; i++) {
            modifiers |= switch (parts[i].toLowerCase()) {
                case "shift" -> GLFW.GLFW_MOD_SHIFT;
                case "ctrl" -> GLFW.GLFW_MOD_CONTROL;
                case "alt" -> GLFW.GLFW_MOD_ALT;
                default -> throw new IllegalArgumentException("no modifier " + parts[i]);
            };
        }
        int key = keyCode(parts[parts.length - 1]);
        if (minecraft.screen != null) {
            minecraft.screen.keyPressed(new KeyEvent(key, GLFW.glfwGetKeyScancode(key), modifiers));
        } else {
            // Only counts a click; the game's keyboard handler also marks the mapping as held
            // until the key is released.
            KeyMapping.click(key);
        }
    }

    private static int keyCode(String name) {
        try {
            return GLFW.class.getField("GLFW_KEY_" + name.toUpperCase()).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
    }

    /** One frame: the HUD elements when a world is loaded, then the open screen, written as a PNG. */
    private void shot(Path file) throws IOException {
        Window window = minecraft.getWindow();
        BufferedImage image = new BufferedImage(window.getWidth(), window.getHeight(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, window.getGuiScale());
        // A flat fill stands in for the rendered world or the menu background.
        graphics.fill(0, 0, window.getGuiScaledWidth(), window.getGuiScaledHeight(), minecraft.level != null ? 0xFF6F97C8 : 0xFF202020);
        if (minecraft.level != null) {
            for (HudElement element : HudElementRegistry.elements()) element.extractRenderState(graphics, DeltaTracker.ONE);
        }
        if (minecraft.screen != null) minecraft.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
    }
}
