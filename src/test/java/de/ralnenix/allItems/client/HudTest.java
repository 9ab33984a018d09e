/*
 * Takes frames with "shot PATH" lines and checks colours at GUI coordinates. Game.pixel reads
 * framebuffer pixel (2x+1, 2y+1), so frames are at GUI scale 2, and Game.count counts framebuffer
 * pixels, four per GUI pixel. Most tests write the settings file first through play, so each start
 * begins from known settings. SKY marks where no HUD is drawn and is used to find the HUD's edges.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HUD in frames: by default at (8, 4), 144x62, text from x 14, the bar from x 14 to 110 at y 47. */
class HudTest {
    private static final String CONFIG = "config/all-items-config.json";
    /**
     * The world's colour at points the HUD does not cover; 0x202020 is what the same point shows
     * on the title screen.
     */
    private static final int SKY = 0x6F97C8;
    private static final int RED = 0xFF0000;

    @TempDir
    Path dir;

    private String shot(String name) {
        return "shot " + dir.resolve(name + ".png");
    }

    private int pixel(String shot, int x, int y) throws IOException {
        return Game.pixel(dir.resolve(shot + ".png"), x, y);
    }

    private int count(String shot, int x1, int y1, int x2, int y2, int rgb) throws IOException {
        return Game.count(dir.resolve(shot + ".png"), x1, y1, x2, y2, rgb);
    }

    private Game play(String config, String... lines) throws Exception {
        Game.write(dir, CONFIG, config);
        return Game.play(dir, lines);
    }

    /**
     * Compares each of the three 8-bit channels (shifts 0, 8 and 16) and allows a difference of up
     * to 2 per channel for blending round-off; for example 0x476BB4 against 0x486AB5 passes.
     */
    private static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 2) return false;
        }
        return true;
    }

    /**
     * Red must be above 0xE0 and green and blue below 0x20, so a gradient pixel just past the red
     * stop still counts.
     */
    private static boolean reddish(int rgb) {
        return (rgb >> 16 & 0xFF) > 0xE0 && (rgb >> 8 & 0xFF) < 0x20 && (rgb & 0xFF) < 0x20;
    }

    @Test
    void hudShowsItsLinesOnlyInAWorldWithTheOverlayOnAndTrackingRunning() throws Exception {
        // "tick 25" lets the find's flash end before the "hud" frame; "title" is taken before any
        // world is joined.
        Game.play(dir, shot("title"), "join A", "give minecraft:apple", "give minecraft:bow", "tick 25", shot("hud"), "/ai overlay",
                shot("off"), "/ai overlay", "/ai pause", shot("paused"));
        assertEquals(0x202020, pixel("title", 10, 60), "no world, no HUD");
        assertTrue(count("hud", 14, 8, 80, 16, 0xFFFFFF) > 20, "title line");
        assertTrue(count("hud", 14, 26, 80, 34, 0xFF5555) > 20, "missing line");
        // The bar is 96 px wide, from x 14 to 110; 2 / 128 * 96 = 1.5 gives one filled pixel, so
        // only x 14 is green.
        assertEquals(0x55FF55, pixel("hud", 14, 48), "2 of 128 fill 1 of 96 px");
        assertNotEquals(0x55FF55, pixel("hud", 15, 48));
        assertEquals(0x9A9A9A, pixel("hud", 120, 25), "the last item");
        assertEquals(List.of(SKY, SKY), List.of(pixel("off", 10, 60), pixel("paused", 10, 60)));
    }

    @Test
    void sizeFollowsTheLinesAndTheScales() throws Exception {
        // Each play rewrites the settings file, so the three frames are a default HUD, a compact
        // HUD and one at scale 2.
        play("{}", "join A", shot("default"));
        play("{\"compactMode\": true}", "join A", shot("compact"));
        play("{\"hudScale\": 2}", "join A", "give minecraft:apple", "tick 25", shot("scaled"));
        // The default 144x62 HUD at (8, 4) ends at x 151 and y 65; compact 216x40 ends at x 223
        // and y 43.
        assertEquals(List.of(true, true, true, true), List.of(pixel("default", 151, 65) != SKY, pixel("default", 152, 65) == SKY,
                pixel("default", 10, 66) == SKY, pixel("compact", 223, 43) != SKY));
        assertEquals(List.of(SKY, SKY), List.of(pixel("compact", 224, 20), pixel("compact", 10, 44)), "216x40");
        // At scale 2 the HUD is 288x124, so x 295 and y 127 are its last pixels.
        assertNotEquals(SKY, pixel("scaled", 295, 127));
        assertEquals(List.of(SKY, SKY), List.of(pixel("scaled", 296, 100), pixel("scaled", 10, 128)), "288x124");
        // More than 20 framebuffer pixels of white is enough to show the title glyphs there.
        assertTrue(count("scaled", 20, 21, 110, 28, 0xFFFFFF) > 20, "the title's glyphs are 16 px high from y 12");
    }

    @Test
    void backgroundCornersBlurBorderOpacitySeparatorAndItemBox() throws Exception {
        // Concatenating the int writes the ARGB colour as a signed decimal, the form in which the
        // settings keep colours.
        String blue = "\"backgroundColor\": " + 0xFF2040A0 + ", \"cornerRadius\": 8";
        play("{" + blue + ", \"lastItemBgColor\": " + 0xFFFF00FF + ", \"showSeparatorLine\": true, \"separatorColor\": -1}",
                "join A", "give minecraft:apple", "tick 25", shot("round"));
        // With radius 8 the corner point (8, 4) shows the sky, while (16, 4) lies past the curve
        // and shows the blue; -1 is opaque white.
        assertEquals(List.of(SKY, 0x2040A0, 0xFFFFFF, 0xFF00FF),
                List.of(pixel("round", 8, 4), pixel("round", 16, 4), pixel("round", 100, 8), pixel("round", 114, 19)));

        play("{" + blue + ", \"backgroundBlur\": true, \"hudOpacity\": 50}", "join A", shot("blur"));
        // near allows a small rounding error in the blended colour.
        assertTrue(near(0x476BB4, pixel("blur", 8, 4)), "blur fills the corners; half opacity halves only the alpha: "
                + Integer.toHexString(pixel("blur", 8, 4)));

        play("{\"showBorder\": true, \"borderThickness\": 2}", "join A", shot("border"));
        // A 2 px border covers x 8 and 9 on the left edge, but not x 10.
        assertEquals(List.of(0xFFD060, 0xFFD060), List.of(pixel("border", 8, 30), pixel("border", 9, 30)));
        assertNotEquals(0xFFD060, pixel("border", 10, 30));
    }

    @Test
    void gradientStopsParseAndEachModeRunsFromTheFirstStop() throws Exception {
        // subList(1, 66) writes 65 ids, skipping the first, so the bar is 65 of 128 full.
        Game.write(dir, "config/all-items/singleplayer-a.json", "{\"found\": [\"" + String.join("\",\"", Game.itemIds().subList(1, 66)) + "\"]}");
        // The first stop has a '#' in front, "zz" cannot be read, and the last stop has no '#'.
        String stops = "\"barHeight\": 12, \"barGradientColors\": \"#FFFF0000;zz;FF0000FF\"";
        // 65 of 128 fill 48 px: x 14 to 61, y 42 to 53.
        int[][] firstStop = {{20, 48}, {14, 48}, {30, 42}, {14, 42}, {38, 48}, {61, 42}};
        // Modes 0 to 5 each start at their own point in firstStop, and that point must be red.
        for (int mode = 0; mode < 6; mode++) {
            play("{" + stops + ", \"barGradientMode\": " + mode + "}", "join A", shot("mode" + mode));
            assertTrue(reddish(pixel("mode" + mode, firstStop[mode][0], firstStop[mode][1])), "mode " + mode);
        }
        // In mode 1 the middle of the bar shows the bar colour where the "zz" stop would be.
        assertEquals(0x55FF55, pixel("mode1", 38, 48), "a bad stop becomes the bar colour");
        // Mode 2 is red at the top row (y 42) and blue at the bottom row (y 53).
        assertTrue((pixel("mode2", 30, 53) & 0xFF) > 0xE0, "the last stop is blue");

        play("{\"barGradientColors\": \"0000FF\"}", "join A", shot("sixdigits"));
        // The fill ends near x 61, so x 80 is empty track; a fill coloured with alpha 0 looks the
        // same as that track.
        assertEquals(pixel("sixdigits", 80, 48), pixel("sixdigits", 20, 48), "six digits give alpha 0");
        play("{" + stops + ", \"barAboveText\": true}", "join A", shot("above"));
        // With barAboveText the red bar shows near the top of the HUD, at y 10.
        assertTrue(reddish(pixel("above", 20, 10)));

        String border = ", \"progressBarBorder\": true, \"progressBarBorderColor\": " + 0xFFFF00FF;
        play("{" + stops + border + "}", "join A", shot("border0"));
        play("{" + stops + border + ", \"barGradientMode\": 1}", "join A", shot("border1"));
        for (String shot : List.of("border0", "border1")) {
            // The border takes the bar's outer pixels, (14, 42) and (61, 53), in both modes.
            assertEquals(List.of(0xFF00FF, 0xFF00FF), List.of(pixel(shot, 14, 42), pixel(shot, 61, 53)), shot);
            assertTrue(reddish(pixel(shot, 15, 43)), "the fill lies inside the border: " + shot);
        }
    }

    @Test
    void aFindFlashesOrFadesTheHudAndAutoHideHidesIt() throws Exception {
        // "pulse" is taken right after the find and "calm" 25 ticks later, once the flash is over.
        play("{}", "join A", "give minecraft:apple", shot("pulse"), "tick 25", shot("calm"));
        // During the flash the red channel at (10, 60) is more than 40 higher.
        assertTrue((pixel("pulse", 10, 60) >> 16) > (pixel("calm", 10, 60) >> 16) + 40, "the white flash");

        // World B starts with nothing found, so the apple is a new find again. With the pulse off,
        // the find fades the HUD in over 20 ticks instead.
        play("{\"pulseOnNewItem\": false, \"hudFadeTicks\": 20}", "join B", "give minecraft:apple", shot("fade"), "tick 25", shot("full"));
        // Blue rises while fading because the sky shows through the HUD.
        assertTrue((pixel("fade", 10, 60) & 0xFF) > (pixel("full", 10, 60) & 0xFF) + 30, "the faded HUD lets the sky through");

        // autoHideTicks 5: the HUD still shows after 2 ticks and is gone after 6.
        play("{\"autoHideTicks\": 5}", "join C", "tick 2", shot("shown"), "tick 4", shot("hidden"));
        assertNotEquals(SKY, pixel("shown", 10, 60));
        assertEquals(SKY, pixel("hidden", 10, 60));
    }

    @Test
    void titleFractionAlignmentEtaAndCompactDimension() throws Exception {
        // These four steps find two items and let the flash end before each frame.
        String[] found = {"join A", "give minecraft:apple", "give minecraft:bow", "tick 25"};
        play("{\"showSubtitleAsFraction\": true}", found[0], found[1], found[2], found[3], shot("fraction"));
        // The fraction text leaves x 50 to 80 of the title line blank.
        assertEquals(0, count("fraction", 50, 8, 80, 16, 0xFFFFFF), "'2/128' ends at x 44");
        play("{\"titleAlignment\": 2}", found[0], found[1], found[2], found[3], shot("right"));
        assertEquals(0, count("right", 14, 8, 40, 16, 0xFFFFFF));
        assertTrue(count("right", 90, 8, 110, 16, 0xFFFFFF) > 10, "right-aligned to x 110");
        // "sleep 1100" holds the sender for about 1.1 s between the second find and the ticks,
        // giving a rate to estimate from.
        play("{\"showCompletionEta\": true}", found[0], found[1], found[2], "sleep 1100", found[3], shot("eta"));
        assertTrue(count("eta", 80, 8, 116, 16, 0xFFFFFF) > 10, "' ETA 1m' after the count");
        play("{\"compactMode\": true, \"showDimension\": true}", found[0], found[1], found[2], found[3], shot("dimension"));
        assertTrue(count("dimension", 160, 8, 200, 16, 0xFFFFFF) > 10, "'[overworld] ' before the compact line");
    }
}
