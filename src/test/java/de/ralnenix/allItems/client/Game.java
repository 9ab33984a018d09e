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

/** Runs the stand-in game client (the README's start) in its own JVM, feeding it console lines. */
final class Game {
    final String out;
    final String err;

    private Game(String out, String err) {
        this.out = out;
        this.err = err;
    }

    /** Starts the client on gameDir, types the lines and "quit", and returns what it printed. */
    static Game play(Path gameDir, String... lines) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.client.main.Main", "--gameDir", gameDir.toString()));
        Path errFile = Files.createTempFile("game", ".err");
        Process process = new ProcessBuilder(command).redirectError(errFile.toFile()).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!process.waitFor(60, TimeUnit.SECONDS)) process.destroyForcibly();
        return new Game(out, Files.readString(errFile));
    }

    /** Writes a file under the game folder before a start, e.g. the config. */
    static void write(Path gameDir, String file, String text) throws IOException {
        Files.createDirectories(gameDir.resolve(file).getParent());
        Files.writeString(gameDir.resolve(file), text);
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

    /** The colour (RGB) of a frame written by "shot", at a point in GUI pixels. */
    static int pixel(Path png, int guiX, int guiY) throws IOException {
        return ImageIO.read(png.toFile()).getRGB(guiX * 2 + 1, guiY * 2 + 1) & 0xFFFFFF;
    }

    List<String> lines(String prefix) {
        return out.lines().filter(line -> line.startsWith(prefix)).toList();
    }
}
