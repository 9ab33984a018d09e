/*
 * Runs scripted sessions through Game.play in a temp game folder and checks their console and chat
 * lines, a screenshot and the saved world file. One test expects a config written beforehand to
 * take effect from the start. The other expects /ai to report the real counts, leaving to save the
 * world's found ids, and /ai to still answer after leaving.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path dir;

    @Test
    void startLoadsTheModReadsItsConfigAndJoinsTickAndHud() throws Exception {
        Files.createDirectories(dir.resolve("config"));
        // welcomeOnJoin false is why no welcome line comes before the Apple line below, and hudX
        // 100 is what the pixel checks look for.
        Files.writeString(dir.resolve("config/all-items-config.json"), "{\"welcomeOnJoin\": false, \"hudX\": 100}");
        // The bind comes before the C press, so that press toggles the compact HUD and gives the
        // second chat line.
        Game game = Game.play(dir, "join W", "give minecraft:apple", "shot " + dir.resolve("f.png"), "bind key.all-items.compact C", "key C");

        assertTrue(game.err.contains("[LOADER] loaded all-items"), game.err);
        assertTrue(game.err.contains("[LOADER] 7 key mappings"), game.err);
        assertEquals(List.of("[CHAT] [All Items]  Apple  [1/128 1%]", "[CHAT] Compact HUD on"), game.lines("[CHAT]"));
        BufferedImage frame = ImageIO.read(dir.resolve("f.png").toFile());
        int sky = frame.getRGB(2, 2);
        // The screenshot is in window pixels at GUI scale 2, so GUI (102, 6) sits just right of x
        // 100 and must differ from the sky, while GUI (98, 6), just left of it, must match it.
        assertNotEquals(sky, frame.getRGB(2 * 102, 2 * 6), "the HUD is drawn at the configured x");
        assertEquals(sky, frame.getRGB(2 * 98, 2 * 6));
    }

    @Test
    void aiReportsTheRealCountsAndLeavingFlushesTheWorld() throws Exception {
        Game game = Game.play(dir, "join Test World", "give minecraft:diamond", "give minecraft:stone 3",
                "give minecraft:bedrock", "tick 2", "/ai", "leave", "tick", "/ai stats", "/ai nothing");

        assertEquals(List.of(
                "[CHAT] All Items is tracking this world. Type /ai to see your progress.",
                "[CHAT] [All Items]  Diamond  [1/128 1%]",
                "[CHAT] [All Items]  Stone  [2/128 2%]",
                "[CHAT] [All Items] 2% (2/128) 126 missing  Last: Stone"), game.lines("[CHAT]").subList(0, 4));
        assertTrue(game.out.contains("[CHAT] §eWorld: §7no-world"), game.out);
        assertTrue(game.out.contains("[CHAT] Unknown or incomplete command: ai nothing"), game.out);
        // The world name "Test World" is expected in the file name as test_world, and bedrock is
        // expected to be missing from the saved ids.
        String saved = Files.readString(dir.resolve("config/all-items/singleplayer-test_world.json"));
        assertTrue(saved.contains("\"minecraft:diamond\"") && saved.contains("\"minecraft:stone\""), saved);
        assertTrue(!saved.contains("bedrock"), saved);
    }
}
