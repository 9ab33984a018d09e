/*
 * Holds arrow keys in the game window through the hold and release steps of Game.play, then checks
 * the HUD outline in frames and hudX and hudY in the saved settings. The second start edits the
 * saved settings, moves the HUD back to the left edge and ends move mode with Escape instead of
 * Enter.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Move mode with arrow keys held in the real game window; the HUD is 144x62 on a 640x360 GUI. A key
 * is held for the ticks between "hold" and "release", and for the tick of "release" itself.
 */
class MoveModeTest {
    private static final String CONFIG = "config/all-items-config.json";
    private static final int SKY = 0x6F97C8;
    private static final int OUTLINE = 0xFFD060;

    @TempDir
    Path dir;

    private int pixel(String shot, int x, int y) throws Exception {
        return Game.pixel(dir.resolve(shot + ".png"), x, y);
    }

    @Test
    void arrowsMoveSnapAndClampTheHudAndEnterOrEscapeSavesIt() throws Exception {
        // Shift+Right is held for 59 ticks plus the release tick, 60 ticks of 10 px, far more than
        // the 496 px up to the right edge, so x is clamped.
        Game game = Game.play(dir, "join A", "/ai move", "shot " + dir.resolve("hint.png"), "hold Right", "tick 5", "release Right",
                "hold shift+Down", "tick 2", "release shift+Down", "shot " + dir.resolve("moved.png"), "hold shift+Right", "tick 59",
                "release shift+Right", "hold Return", "tick", "release Return", "tick");
        assertTrue(game.out.contains("[CHAT] Move mode on\n") && game.out.endsWith("[CHAT] Move mode off, position saved\n"), game.out);
        // The outline spans 144 px from x 0 to 143 and 62 px from y 30 to 91 (30 + 62 - 1), with
        // sky just above it.
        assertEquals(List.of(OUTLINE, OUTLINE, SKY), List.of(pixel("moved", 0, 30), pixel("moved", 143, 91), pixel("moved", 0, 29)),
                "1 px steps inside the 10 px snap zone stay at x 0; Shift moves 10 px a tick");
        assertEquals(List.of(496, 30), List.of(Game.config(dir).get("hudX").getAsInt(), Game.config(dir).get("hudY").getAsInt()), "640 - 144");

        JsonObject config = Game.config(dir);
        // showCoordXyz is added to the saved file so that the move hint gets longer.
        config.addProperty("showCoordXyz", true);
        Game.write(dir, CONFIG, config.toString());
        // A new start reads x 496, then Shift+Left for 60 ticks moves 600 px and is clamped at 0;
        // Escape ends move mode and saves.
        Game.play(dir, "join A", "shot " + dir.resolve("restart.png"), "/ai move", "hold shift+Left", "tick 60", "release shift+Left",
                "shot " + dir.resolve("xyz.png"), "hold Escape", "tick", "release Escape", "tick");
        // The saved x 496 puts the HUD's left edge between x 495 and 497.
        assertNotEquals(SKY, pixel("restart", 497, 60));
        assertEquals(SKY, pixel("restart", 495, 60));
        assertEquals(0, Game.config(dir).get("hudX").getAsInt());
        // The hint sits 3 px below the HUD: at y 68 under the bottom row 65 of the default HUD,
        // and at y 94 under the moved HUD's bottom row 91.
        assertTrue(Game.count(dir.resolve("xyz.png"), 0, 94, 640, 102, OUTLINE) > Game.count(dir.resolve("hint.png"), 0, 68, 640, 76, OUTLINE) + 50,
                "the hint with XYZ is longer");
    }
}
