/*
 * Checks the progress files under config/all-items/ between starts. They cover the file names
 * derived from a world name or server address, per-item counts, merging of older files for a
 * world, the shared global file, and the autosave interval with its backups.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One progress file per world key under config/all-items/. */
class ProgressFilesTest {
    private static final String CONFIG = "config/all-items-config.json";
    private static final String SAVES = "config/all-items/";

    @TempDir
    Path dir;

    @Test
    void eachWorldAndServerHasItsFileWrittenOnSwitchingAndLeaving() throws Exception {
        // "connect" switches from the world to a server, which writes the world's file; "leave"
        // and a tick write the server's file.
        Game.play(dir, "join My World!", "give minecraft:apple", "give minecraft:bread", "connect Play.Example.org:25565",
                "give minecraft:egg", "leave", "tick");
        String world = Game.read(dir, SAVES + "singleplayer-my_world_.json");
        assertTrue(world.contains("minecraft:apple") && world.contains("minecraft:bread"), world);
        assertTrue(world.matches("(?s).*\"minecraft:apple\": 1\\b.*"), "held for two ticks, counted once: " + world);
        // The address "Play.Example.org:25565" gives the key "server-play.example.org_25565",
        // lowercased, with the colon turned into '_'.
        assertTrue(Game.read(dir, SAVES + "server-play.example.org_25565.json").contains("minecraft:egg"));
        Game.play(dir, "join My World!", "give minecraft:apple", "tick 3", "leave", "tick");
        // Entering the world again counts the held apple once more, 1 + 1 = 2.
        assertTrue(Game.read(dir, SAVES + "singleplayer-my_world_.json").matches("(?s).*\"minecraft:apple\": 2\\b.*"), "entered again");

        // This replaces the whole settings file, leaving every other setting at its default.
        Game.write(dir, CONFIG, "{\"globalTracking\": true}");
        Game game = Game.play(dir, "join Other", "give minecraft:bow", "/ai stats");
        // With globalTracking the world key is "_global_", whatever the world is called.
        assertTrue(game.out.contains("[CHAT] §eWorld: §7_global_"), game.out);
        assertTrue(Game.read(dir, SAVES + "_global_.json").contains("minecraft:bow"));
    }

    @Test
    void progressIsReadBackAndOlderFilesAreMerged() throws Exception {
        // World "A-B" writes singleplayer-a-b.json; the two files written afterwards use names
        // that begin with A's key.
        Game.play(dir, "join A-B", "give minecraft:bow");
        Game.write(dir, SAVES + "singleplayer-a-old.json", "{\"found\": [\"minecraft:stone\"]}");
        Game.write(dir, SAVES + "singleplayer-a-2.json", "{\"found\": [\"minecraft:dirt\"], \"lastFoundName\": \"Dirt\"}");
        // Joining A reads both extra files, stone and dirt, so it shows 2 found and takes
        // lastFoundName from the "-2" file.
        assertTrue(Game.play(dir, "join A", "/ai").out.contains("[CHAT] [All Items] 2% (2/128) 126 missing  Last: Dirt"));
        try (Stream<Path> files = Files.list(dir.resolve(SAVES))) {
            // The two extra files are gone after the merge; A's file and A-B's file remain.
            assertEquals(2, files.count(), "world A-B's own file stays");
        }
        // A new start shows A still at 2 and A-B still at its own single bow.
        assertTrue(Game.play(dir, "join A", "/ai").out.contains("(2/128)"));
        assertTrue(Game.play(dir, "join A-B", "/ai").out.contains("(1/128)"));
    }

    @Test
    void autosaveWaitsItsIntervalAndBacksUpEveryNSaves() throws Exception {
        // Progress is saved at most every 3 ticks, and every second save also writes a backup.
        Game.write(dir, CONFIG, "{\"autosaveTicks\": 3, \"autoBackup\": true, \"backupInterval\": 2}");
        Game.play(dir, "join A", "give minecraft:apple", "give minecraft:bread");
        String saved = Game.read(dir, SAVES + "singleplayer-a.json");
        // The bread, found less than 3 ticks before quitting, is not in the file yet; one save so
        // far makes no backup.
        assertTrue(saved.contains("minecraft:apple") && !saved.contains("minecraft:bread"), saved);
        assertFalse(Files.exists(dir.resolve(SAVES + "backups")));

        // The three ticks allow a second save, which writes the egg and the first backup.
        Game.play(dir, "join A", "give minecraft:bread", "give minecraft:egg", "tick 3");
        assertTrue(Game.read(dir, SAVES + "singleplayer-a.json").contains("minecraft:egg"));
        try (Stream<Path> backups = Files.list(dir.resolve(SAVES + "backups"))) {
            // A backup is named after the world key with an 8-digit and a 6-digit timestamp.
            assertEquals(1, backups.filter(file -> file.getFileName().toString().matches("singleplayer-a-\\d{8}-\\d{6}\\.json")).count());
        }
    }
}
