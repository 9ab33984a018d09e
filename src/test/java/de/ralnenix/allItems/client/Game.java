package de.ralnenix.allItems.client;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Runs the stand-in game client (the README's start) in its own JVM, feeding it console lines. */
final class Game {
    final String out;
    final String err;

    private Game(String out, String err) {
        this.out = out;
        this.err = err;
    }

    /**
     * Starts the client on gameDir, types the lines and "quit", and returns what it printed. Three
     * steps are the test's own, each after the lines before have run (a sync line of its own, which
     * takes one tick): "hold KEYS" and "release KEYS" press and release keys (xdotool names, e.g.
     * shift+Right) in the game window, "sleep MS" waits.
     */
    static Game play(Path gameDir, String... lines) throws IOException, InterruptedException {
        return play(List.of(), gameDir, lines);
    }

    /** As play(gameDir, lines), with options for the game's JVM, e.g. its default locale. */
    static Game play(List<String> options, Path gameDir, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(options);
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        Path errFile = Files.createTempFile("game", ".err");
        Process process = new ProcessBuilder(command).redirectError(errFile.toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            int step = 0;
            for (String line : lines) {
                String[] words = line.split(" ");
                if (!List.of("hold", "release", "sleep").contains(words[0])) {
                    in.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    continue;
                }
                String marker = "step" + step++;
                in.write((marker + "\n").getBytes(StandardCharsets.UTF_8));
                in.flush();
                while (process.isAlive() && !Files.readString(errFile).contains("Unknown console line: " + marker)) Thread.sleep(10);
                if (words[0].equals("sleep")) {
                    Thread.sleep(Long.parseLong(words[1]));
                } else {
                    String window = xdotool("search", "--sync", "--pid", String.valueOf(process.pid())).lines().findFirst().orElseThrow();
                    xdotool(words[0].equals("hold") ? "keydown" : "keyup", "--window", window, words[1]);
                }
            }
            in.write("quit\n".getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return new Game(out, Files.readString(errFile));
    }

    private static String xdotool(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of("timeout", "10", "xdotool"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        process.waitFor();
        Thread.sleep(50);
        return out;
    }

    /** Writes a file under the game folder before a start, e.g. the config. */
    static void write(Path gameDir, String file, String text) throws IOException {
        Files.createDirectories(gameDir.resolve(file).getParent());
        Files.writeString(gameDir.resolve(file), text);
    }

    /** The settings file the mod wrote, config/all-items-config.json. */
    static JsonObject config(Path gameDir) throws IOException {
        return JsonParser.parseString(read(gameDir, "config/all-items-config.json")).getAsJsonObject();
    }

    static String read(Path gameDir, String file) throws IOException {
        return Files.readString(gameDir.resolve(file));
    }

    /** Every item id of the stand-in game's registry. */
    static List<String> itemIds() throws IOException {
        try (var in = Game.class.getResourceAsStream("/item_ids.txt")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines().filter(line -> !line.isBlank()).toList();
        }
    }

    /** The number of pixels of one colour (RGB) in a rectangle of a frame, in GUI pixels. */
    static int count(Path png, int x1, int y1, int x2, int y2, int rgb) throws IOException {
        var image = ImageIO.read(png.toFile());
        int count = 0;
        for (int y = y1 * 2; y < y2 * 2; y++) {
            for (int x = x1 * 2; x < x2 * 2; x++) {
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) count++;
            }
        }
        return count;
    }

    /** The colour (RGB) of a frame written by "shot", at a point in GUI pixels. */
    static int pixel(Path png, int guiX, int guiY) throws IOException {
        return ImageIO.read(png.toFile()).getRGB(guiX * 2 + 1, guiY * 2 + 1) & 0xFFFFFF;
    }

    List<String> lines(String prefix) {
        return out.lines().filter(line -> line.startsWith(prefix)).toList();
    }
}
