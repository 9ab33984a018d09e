/*
 * Drives the client through Game.play with console lines (joining a world, giving items, typing
 * /ai commands, pressing keys) and then checks the captured standard output and the saved
 * settings. Output is checked through Game.lines prefixes such as "[CHAT]", "[SCREEN]" and
 * "[SOUND]". Saved settings are read back as JSON with Game.config. Counts such as 1/128 rely on
 * the registry holding 128 item ids.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /ai commands and the key bindings, run from the start as a player would. */
class CommandsTest {
    /**
     * JUnit gives each test method a new empty directory, used as the game folder, so no settings
     * or progress files carry over from another test.
     */
    @TempDir
    Path dir;

    @Test
    void overlayCommandAndKeyRToggleTheHud() throws Exception {
        // The first command turns the overlay off and key R turns it back on without printing a
        // line of this prefix, so the second command reports OFF again; 1/128 is the apple.
        Game game = Game.play(dir, "join A", "give minecraft:apple", "/ai overlay", "key R", "/ai overlay");
        assertEquals(List.of("[CHAT] [All Items] Overlay: OFF  1/128 (1%)", "[CHAT] [All Items] Overlay: OFF  1/128 (1%)"),
                game.lines("[CHAT] [All Items] Overlay"));
    }

    @Test
    void statsShowTheSixLines() throws Exception {
        // The prefix with the section sign keeps only the formatted stats lines; the world name
        // "My World!" becomes the key "singleplayer-my_world_", lowercased with the space and the
        // '!' each turned into '_'.
        List<String> lines = Game.play(dir, "join My World!", "give minecraft:apple", "/ai stats").lines("[CHAT] §");
        // Missing is 128 - 1 = 127, and 1 of 128 (0.78%) is shown as 1%.
        assertEquals(List.of("[CHAT] §6=== All-Items Stats ===", "[CHAT] §eFound: §f1 §7/ §f128 §a(1%)", "[CHAT] §eMissing: §c127",
                "[CHAT] §eThis session: §b1", "[CHAT] §eLast found: §fApple", "[CHAT] §eWorld: §7singleplayer-my_world_"),
                lines);
    }

    @Test
    void missingListsTwentyThenTheRestAndEverythingFound() throws Exception {
        // Andesite is found, so the missing list opens with Anvil, the next name.
        Game game = Game.play(dir, "join A", "give minecraft:andesite", "/ai missing");
        assertTrue(game.out.contains("[CHAT] §6Missing items (§e127§6):\n[CHAT]  §7- §fAnvil\n"), game.out);
        // Twenty names are printed and the rest are summed up: 127 - 20 = 107.
        assertEquals(20, game.lines("[CHAT]  §7- ").size());
        assertEquals(List.of("[CHAT]  §7... and 107 more"), game.lines("[CHAT]  §7..."));

        // The file lists every registry id, each followed by a comma, and closes with "x:y" so the
        // JSON has no trailing comma; "x:y" is not in the registry and must not keep the
        // "everything" message away.
        StringBuilder all = new StringBuilder("{\"found\":[");
        for (String id : Game.itemIds()) all.append('"').append(id).append("\",");
        // "join Full" reads this file because the world key is "singleplayer-full".
        Game.write(dir, "config/all-items/singleplayer-full.json", all.append("\"x:y\"]}").toString());
        assertTrue(Game.play(dir, "join Full", "/ai missing").out.contains("[CHAT] §aYou found everything!"));
    }

    @Test
    void recentListsNewestFirst() throws Exception {
        // The first /ai recent runs before any find and prints the empty message; the second one
        // lists bread (#1) ahead of the apple.
        Game game = Game.play(dir, "join A", "/ai recent", "give minecraft:apple", "give minecraft:bread", "/ai recent");
        assertTrue(game.out.contains("[CHAT] §7No recent finds.\n"), game.out);
        assertTrue(game.out.contains("[CHAT] §6Recent finds:\n[CHAT]  §e#1 §fminecraft:bread\n[CHAT]  §e#2 §fminecraft:apple\n"), game.out);
    }

    @Test
    void exportPutsTheJsonOnTheClipboard() throws Exception {
        // The clipboard is pasted into the blacklist editor (Customize > Advanced > Item list) and saved.
        Game game = Game.play(dir, "join A", "give minecraft:apple", "/ai export", "/ai customize", "click 150 224",
                "click 300 200", "click 200 150", "key ctrl+V", "click 190 248");
        // The export is read back by pasting it into the blacklist editor and then reading
        // blacklistList from the saved settings.
        assertTrue(game.out.contains("[CHAT] §aExport data copied to clipboard!"), game.out);
        String pasted = Game.config(dir).get("blacklistList").getAsString();
        // The pasted text arrives on one line with every line break gone, which leaves the
        // two-space indent between the fields.
        assertTrue(pasted.startsWith("{  \"world\": \"singleplayer-a\",  \"total\": 128,  \"found\": 1,  \"session\": 1,  \"items\": ["), pasted);
    }

    @Test
    void pauseStopsTrackingAndIsSaved() throws Exception {
        // Tracking is paused in world A, so the join of B is not taken over while paused. Stats
        // still name world A and count 0. Resuming with the K binding enters B and finds the apple
        // already held.
        Game game = Game.play(dir, "join A", "/ai pause", "join B", "give minecraft:apple", "/ai stats",
                "bind key.all-items.pause K", "key K", "tick");
        assertTrue(game.out.contains("[CHAT] §6Tracking: PAUSED"));
        assertTrue(game.out.contains("[CHAT] §eFound: §f0 §7/ §f128 §a(0%)\n"), game.out);
        assertTrue(game.out.contains("[CHAT] §eWorld: §7singleplayer-a\n"), game.out);
        // Resuming prints the tracking message right after its own line.
        assertTrue(game.out.contains("[CHAT] Item tracking resumed\n[CHAT] All Items is tracking this world."), game.out);
        assertTrue(game.out.contains("[CHAT] [All Items]  Apple"), "found once tracking resumes in world B");
        assertEquals(false, Game.config(dir).get("pauseTracking").getAsBoolean());
        // A start that joins no world still runs the command and writes the setting.
        Game.play(dir, "/ai pause");
        assertEquals(true, Game.config(dir).get("pauseTracking").getAsBoolean());
    }

    @Test
    void compactCommandAndKeyAreSaved() throws Exception {
        // subList(1, 4) skips the first chat line, the one printed on joining. The command turns
        // compact on, then key C turns it off and on again, so true is saved.
        Game game = Game.play(dir, "join A", "/ai compact", "bind key.all-items.compact C", "key C", "key C");
        assertEquals(List.of("[CHAT] §6Compact mode: ON", "[CHAT] Compact HUD off", "[CHAT] Compact HUD on"), game.lines("[CHAT] ").subList(1, 4));
        assertEquals(true, Game.config(dir).get("compactMode").getAsBoolean());
    }

    @Test
    void soundChatAndActionBarTogglesAreSavedAndFollowed() throws Exception {
        // The apple finds no chat, action-bar or sound output. Key N turns sound back on without a
        // chat line, so the bread's sound follows the ActionBar line directly, and soundEnabled is
        // saved as true.
        Game game = Game.play(dir, "join A", "/ai sound", "/ai chat", "/ai actionbar", "give minecraft:apple", "key N", "give minecraft:bread");
        assertTrue(game.out.contains("[CHAT] §6Sound: OFF\n[CHAT] §6Chat messages: OFF\n[CHAT] §6ActionBar: OFF\n[SOUND] minecraft:block.note_block.harp 0.4 1.5\n"),
                game.out);
        assertEquals(1, game.lines("[SOUND]").size(), "the apple made no sound, the bread after key N did");
        assertTrue(game.lines("[ACTIONBAR]").isEmpty());
        JsonObject config = Game.config(dir);
        assertEquals(List.of(true, false, false), List.of(config.get("soundEnabled").getAsBoolean(),
                config.get("chatMessagesEnabled").getAsBoolean(), config.get("actionBarEnabled").getAsBoolean()));
    }

    @Test
    void screenCommandsAndKeysOpenTheirScreens() throws Exception {
        // Escape closes each screen before the next one opens, so "[SCREEN] none" separates the
        // openings; keys G, M and P are followed by a tick before the next step. /ai move turns
        // move mode on, and key P turns it off and saves.
        Game game = Game.play(dir, "join A", "/ai gui", "key ESCAPE", "/ai settings", "key ESCAPE", "/ai customize", "key ESCAPE",
                "key G", "tick", "key ESCAPE", "key M", "tick", "key ESCAPE", "/ai move", "key P", "tick");
        assertEquals(List.of("[SCREEN] All Items", "[SCREEN] none", "[SCREEN] All Items Settings", "[SCREEN] none", "[SCREEN] Customize",
                "[SCREEN] none", "[SCREEN] All Items", "[SCREEN] none", "[SCREEN] All Items Settings", "[SCREEN] none"), game.lines("[SCREEN]"));
        assertTrue(game.out.contains("[CHAT] Move mode on\n[CHAT] Arrows move the HUD (Shift: 10 px), Enter or Esc ends\n"
                + "[CHAT] Move mode off, position saved\n"), game.out);
    }
}
