/*
 * Calls the tracker from AllItemsRuntime directly, with no scripted session, to check import, the
 * found and missing lists, the JSON and line exports, and search.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tracker's public calls, on the tracker the runtime holds. */
class TrackerApiTest {
    @TempDir
    static Path dir;

    @BeforeAll
    static void gameDir() {
        // Points FabricLoader's config folder into the temp dir before any test takes the tracker.
        FabricLoader.getInstance().setGameDir(dir);
    }

    private static List<String> ids(List<AllItemsTracker.TrackedItem> items) {
        return items.stream().map(AllItemsTracker.TrackedItem::id).toList();
    }

    @Test
    void importMergesFoundEntriesAndTheExportsAndListsFollow() {
        AllItemsTracker tracker = AllItemsRuntime.getTracker();
        // Text that is not JSON and an object with no items array are both refused.
        assertFalse(tracker.importData("not json {"));
        assertFalse(tracker.importData("{\"world\": \"w\"}"));
        // Only found entries are taken: bread has found false, so it stays missing and its
        // exported count is 0, not 2.
        assertTrue(tracker.importData("{\"items\": [{\"id\": \"minecraft:apple\", \"found\": true, \"count\": 3, \"discoveryTime\": 1000},"
                + " {\"id\": \"minecraft:bread\", \"found\": false, \"count\": 2}]}"));

        assertEquals(List.of("minecraft:apple"), ids(tracker.getFoundItems()));
        // The 128 items less the imported apple give 127.
        assertEquals(127, tracker.getMissingItems().size());
        assertFalse(ids(tracker.getMissingItems()).contains("minecraft:apple"));
        JsonObject export = JsonParser.parseString(tracker.exportJson()).getAsJsonObject();
        assertEquals(List.of(128, 1), List.of(export.get("total").getAsInt(), export.get("found").getAsInt()));
        // discoveryTime 1000 is read as milliseconds, one second after the epoch, in the
        // id|name|state|count|time line.
        assertTrue(tracker.exportData().contains("\nminecraft:apple|Apple|FOUND|3|1970-01-01T00:00:01\n"), tracker.exportData());
        assertTrue(tracker.exportData().contains("\nminecraft:bread|Bread|MISSING|0|-\n"));
    }

    @Test
    void searchMatchesNameOrIdIgnoringCase() {
        AllItemsTracker tracker = AllItemsRuntime.getTracker();
        assertEquals(List.of("minecraft:diamond_sword"), ids(tracker.searchItems("Diamond S")));
        // An id prefix, with case ignored, matches both bow and bowl, and the empty query below
        // matches all 128.
        assertEquals(List.of("minecraft:bow", "minecraft:bowl"), ids(tracker.searchItems("MINECRAFT:BOW")));
        assertEquals(128, tracker.searchItems("").size());
    }
}
