/*
 * Checks that settings changed in one start on a folder are read by the next start, and that an
 * unparseable settings file leaves the defaults with a single error line while tracking still
 * works.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigTest {
    @TempDir
    Path dir;

    @Test
    void settingsChangedInOneStartHoldInTheNext() throws Exception {
        // This start joins no world; chat off and compact on must still reach the file.
        Game.play(dir, "/ai chat", "/ai compact");
        Game game = Game.play(dir, "join A", "give minecraft:apple", "/ai compact");
        // With chat off from the first start, the apple prints no "[All Items]" line, and compact,
        // already on, flips to OFF.
        assertTrue(game.lines("[CHAT] [All Items]").isEmpty(), game.out);
        assertTrue(game.out.contains("[CHAT] §6Compact mode: OFF"), game.out);
    }

    @Test
    void anUnreadableConfigLeavesTheDefaultsWithOneMessage() throws Exception {
        // Text that is not JSON makes loading fail, which must print the error to standard error
        // exactly once.
        Game.write(dir, "config/all-items-config.json", "not json {");
        Game game = Game.play(dir, "join A", "give minecraft:apple");
        assertEquals(1, game.err.lines().filter(line -> line.startsWith("[All-Items] Could not load config, using defaults")).count(), game.err);
        assertTrue(game.out.contains("[CHAT] All Items is tracking this world.") && game.out.contains("[CHAT] [All Items]  Apple"), game.out);
    }
}
