/*
 * Opens each screen with an /ai command and a tick, then clicks, types, scrolls and presses keys
 * at fixed places in the 640x360 GUI. It then checks slot tints in frames, the chat, screen and
 * sound lines, and the saved settings. The coordinates are tied to the screen layouts, so moving a
 * widget changes what each click hits.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The seven screens, driven by clicks, keys and the wheel at their places in the 640x360 GUI. */
class ScreensTest {
    /**
     * The grey of a chest slot that holds no item.
     */
    private static final int CHEST_BACKGROUND = 0xC6C6C6;

    @TempDir
    Path dir;

    private String shot(String name) {
        return "shot " + dir.resolve(name + ".png");
    }

    /** The tint of chest slot i (found: green over red, missing: red over green). */
    private int slot(String shot, int i) throws Exception {
        // The grid starts at (239, 98), with 18 px steps and nine slots per row; slot 19 is at
        // (257, 134).
        return Game.pixel(dir.resolve(shot), 239 + 18 * (i % 9), 98 + 18 * (i / 9));
    }

    /**
     * found and missing compare green with red in the slot tint.
     */
    private static boolean found(int rgb) { return (rgb >> 8 & 0xFF) > (rgb >> 16 & 0xFF); }

    private static boolean missing(int rgb) { return (rgb >> 16 & 0xFF) > (rgb >> 8 & 0xFF); }

    @Test
    void chestGuiMarksFiltersSearchesSortsPagesAndSavesOnEscape() throws Exception {
        // Autosave every 600 ticks keeps the bow out of the file unless closing the screen writes
        // it.
        Game.write(dir, "config/all-items-config.json", "{\"autosaveTicks\": 600}");
        Game game = Game.play(dir, "join A", "give minecraft:apple", "give minecraft:bow", "/ai gui", "tick", shot("all"),
                "click 370 233", shot("found"), "click 269 233", "click 280 252", "type minecraft:BOW", shot("search"),
                "click 379 252", "click 280 252", "key ctrl+A", "key BACKSPACE", shot("foundfirst"), "click 379 252", shot("newest"),
                "key RIGHT", "key RIGHT", shot("page3"), "click 218 149", shot("page2"), "scroll 300 150 1",
                "click 248 107", shot("tooltip"), "key ESCAPE");
        assertTrue(missing(slot("all.png", 0)) && missing(slot("all.png", 1)) && found(slot("all.png", 2)), "Andesite, Anvil, Apple");
        assertTrue(found(slot("found.png", 0)) && found(slot("found.png", 1)));
        assertEquals(CHEST_BACKGROUND, slot("found.png", 2));
        // The search "minecraft:BOW" matches regardless of case and finds Bow and Bowl, and
        // nothing else.
        assertTrue(found(slot("search.png", 0)) && missing(slot("search.png", 1)), "Bow, Bowl");
        assertEquals(CHEST_BACKGROUND, slot("search.png", 2));
        // ctrl+A and Backspace empty the search field, so the whole list shows again in the chosen
        // order.
        assertTrue(found(slot("foundfirst.png", 1)) && missing(slot("foundfirst.png", 2)), "the query kept in the field after a sort is cleared");
        assertTrue(found(slot("newest.png", 1)) && missing(slot("newest.png", 2)));
        // With 54 slots a page, page 3 holds 128 - 108 = 20 items, slots 0 to 19.
        assertTrue(missing(slot("page3.png", 19)), "128 items: page 3 holds 20");
        assertEquals(CHEST_BACKGROUND, slot("page3.png", 20));
        // Going back from page 3 shows page 2 full up to its last slot, 53.
        assertTrue(missing(slot("page2.png", 53)));
        assertTrue((Game.pixel(dir.resolve("tooltip.png"), 390, 120) & 0xFF) < 0x50, "the tooltip box darkens the grid");
        assertTrue(game.out.endsWith("[SCREEN] none\n"), game.out);
        assertTrue(Game.read(dir, "config/all-items/singleplayer-a.json").contains("minecraft:bow"), "flushed on close");
    }

    @Test
    void settingsTogglesStatsAndResetOnlyAfterDelete() throws Exception {
        // "Delete" with a capital does not reset; the field is emptied with ctrl+A, and "delete"
        // typed there does reset.
        Game game = Game.play(dir, "join A", "give minecraft:apple", "/ai settings", "tick", "click 270 82", "click 360 82",
                "click 440 82", "click 270 104", "click 360 104", "click 400 175", "click 300 209", "type Delete", "click 320 233",
                "click 300 209", "key ctrl+A", "type delete", "click 320 233", "click 270 104", "/ai settings", "tick", "click 320 259",
                "/ai settings", "tick", "click 320 175");
        JsonObject config = Game.config(dir);
        assertEquals(List.of(false, false, false, true), List.of(config.get("soundEnabled").getAsBoolean(),
                config.get("chatMessagesEnabled").getAsBoolean(), config.get("actionBarEnabled").getAsBoolean(),
                config.get("compactMode").getAsBoolean()));
        // The stats shown from the settings screen use "Session" and leave out the percentage.
        assertTrue(game.out.contains("[CHAT] §eFound: §f1 §7/ §f128\n[CHAT] §eMissing: §c127\n[CHAT] §eSession: §b1\n"), game.out);
        assertTrue(Game.read(dir, "config/all-items/singleplayer-a.json").contains("\"found\": []"), "reset after exactly 'delete'");
        assertEquals(List.of("[SCREEN] All Items Settings", "[SCREEN] none", "[SCREEN] All Items Settings", "[SCREEN] none",
                "[SCREEN] All Items Settings", "[SCREEN] Customize"), game.lines("[SCREEN]"));
    }

    @Test
    void customizeStepsWrapsEditsInlineScrollsAndSaves() throws Exception {
        Game game = Game.play(dir, "join A", "/ai customize", "tick", "click 490 92", "click 490 92", "click 490 92",
                "click 360 92", "type 9", "key ENTER", "click 360 92", "key BACKSPACE", "type 2", "key ESCAPE", "scroll 360 246 -1",
                "click 150 180", "click 250 70", "click 490 70", "click 490 202", "click 300 268");
        JsonObject config = Game.config(dir);
        assertEquals(List.of(4, 4, 0, 7), List.of(config.get("itemScale").getAsInt(), config.get("barHeight").getAsInt(),
                config.get("soundInstrument").getAsInt(), config.get("milestoneSoundInstrument").getAsInt()),
                "2 +1 +1 wraps to 1, '19' is clamped to 4, Escape drops '2'");
        // One preview sound plays for each change of instrument.
        assertEquals(List.of("[SOUND] minecraft:block.note_block.cow_bell 0.4 1.5", "[SOUND] minecraft:block.note_block.harp 0.4 1.5",
                "[SOUND] minecraft:block.note_block.xylophone 0.6 2.0", "[SOUND] minecraft:block.note_block.harp 0.4 1.5"),
                game.lines("[SOUND]"), "the milestone row previews the milestone sound");

        Game.play(dir, "join A", "/ai customize", "tick", "click 150 158", "click 300 158");
        // Reset all brings itemScale back to 2.
        assertEquals(2, Game.config(dir).get("itemScale").getAsInt(), "Border > Reset all");

        Game.play(dir, "join A", "/ai customize", "tick", "click 150 136", "click 300 70", "click 300 70", "click 300 70",
                "click 300 70", "click 360 180", "click 150 114", "key ENTER", "click 150 70", "click 495 289", "click 495 289",
                "click 495 289", "click 495 289", "click 495 289", "click 495 289", "scroll 360 290 -1");
        config = Game.config(dir);
        assertEquals(List.of(1, 0, 0), List.of(config.get("titleAlignment").getAsInt(), config.get("cornerRadius").getAsInt(),
                config.get("hudFadeTicks").getAsInt()), "align wraps to Center; a category ends the edit; the hidden row ignores the wheel");

        // The German locale makes the editor show and read a decimal comma.
        Game.play(List.of("-Duser.language=de", "-Duser.country=DE"), dir, "join A", "/ai customize", "tick", "click 150 180",
                "click 360 92", "key BACKSPACE", "type 8", "key ENTER");
        assertEquals(0.8f, Game.config(dir).get("soundVolume").getAsFloat(), "'0,4' edited to '0,8' with a decimal comma");
    }

    @Test
    void colourPickerStepsPicksPastesAndHandsTheColourBack() throws Exception {
        Game.play(dir, "join A", "/ai customize", "tick", "click 150 92", "click 300 70", "click 396 220", "click 502 236",
                "scroll 450 252 1", "key ESCAPE");
        // From white, R 255 - 5 = 0xFA, while G and B 255 - 1 = 0xFE.
        assertEquals(0xFFFAFEFE, Game.config(dir).get("titleColor").getAsInt(), "R -5, G -1, B wheel -1");

        Game.play(dir, "join A", "/ai customize", "tick", "click 150 92", "click 300 92", "click 278 145", "click 371 125",
                "click 204 79");
        // Value 0.5 gives 0x80 for the top channel, and saturation 0.5 gives 0x40 for the others;
        // hue 120 makes green the top channel.
        assertEquals(0xFF408040, Game.config(dir).get("missingColor").getAsInt(), "half saturation and value, then hue 120");

        // The test process puts "#00f" on the system clipboard before the game starts, for the
        // ctrl+V step.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("#00f"), null);
        Game.play(dir, "join A", "/ai customize", "tick", "click 150 92", "click 300 158", "click 230 253", "type x",
                "click 230 253", "key ctrl+A", "key ctrl+V", "type f00", "click 350 253");
        assertEquals(0xFF00FF00, Game.config(dir).get("hintColor").getAsInt(), "'x' is ignored; '#00f' pasted, then typed on to '#00ff00'");
    }

    @Test
    void gradientEditorAddsMovesEditsAndDeletesStops() throws Exception {
        String open = "click 300 114";
        Game.play(dir, "join A", "/ai customize", "tick", "click 150 92", open, "click 428 49", "click 191 114", "click 278 145",
                "click 350 253", "tick", "click 301 114", "click 428 49", "click 428 49", "click 428 49", "click 428 49",
                "click 428 49", "click 428 49", "click 448 282", "click 184 49");
        JsonObject config = Game.config(dir);
        // Adding is stopped at eight stops, and deleting the eighth leaves seven; the second stop
        // took the colour picked in the colour picker.
        assertEquals("FF55FF55;FF408040;FF55FF55;FF55FF55;FF55FF55;FF55FF55;FF55FF55", config.get("barGradientColors").getAsString(),
                "8 stops at most, the eighth deleted from its row");
        assertEquals(List.of(0xFF55FF55, 0xFF55FF55), List.of(config.get("barColor").getAsInt(), config.get("barColorEnd").getAsInt()));

        Game game = Game.play(dir, "join A", "/ai customize", "tick", "click 150 92", open, "click 301 138", "click 448 114",
                "click 448 114", "click 448 114", "click 448 114", "click 448 114", "click 448 114", "click 448 114", "click 301 114",
                "key ESCAPE");
        // Repeated deletes cannot remove the final stop.
        assertEquals("FF55FF55", Game.config(dir).get("barGradientColors").getAsString(), "the last stop stays, saved on Escape");
        assertEquals(List.of("[SCREEN] Customize", "[SCREEN] Bar Gradient", "[SCREEN] Customize"), game.lines("[SCREEN]"));
    }

    @Test
    void richTextEditorInsertsAtTheCursorAndOnlySaveKeepsIt() throws Exception {
        String open = "click 300 70";
        Game.play(dir, "join A", "/ai customize", "tick", "click 150 202", open, "click 154 72", "click 246 119", "click 166 148",
                "click 248 172", shot("rich"), "click 280 307", open, "click 180 172", "click 360 307", open, "click 180 172",
                "click 154 49");
        assertEquals("§c§l%count%%prefix% %item%  [%count%/%total% %percent%]", Game.config(dir).get("chatTemplate").getAsString());
        int preview = Game.pixel(dir.resolve("rich.png"), 155, 214);
        // Red above 0xC0 and green below 0x80 show that §c is drawn in red.
        assertTrue((preview >> 16 & 0xFF) > 0xC0 && (preview >> 8 & 0xFF) < 0x80, "the preview shows §c as red: " + Integer.toHexString(preview));
    }

    @Test
    void plainTextEditorSavesOrDrops() throws Exception {
        String open = "click 300 202";
        // The first round, with stone typed, ends at 448 248 and is dropped; the second, with dirt
        // typed, ends at 190 248 and is saved.
        Game.play(dir, "join A", "/ai customize", "tick", "click 150 224", open, "click 200 150", "type minecraft:stone", "click 448 248",
                open, "click 200 150", "type minecraft:dirt", "click 190 248");
        assertEquals("minecraft:dirt", Game.config(dir).get("blacklistList").getAsString());
    }
}
