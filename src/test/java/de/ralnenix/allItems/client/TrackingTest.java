/*
 * Scripted sessions check how one find is announced and which finds count: every channel switched
 * on at once, milestones, the excluded-id list flipped to whitelist mode, and the chat and sound
 * cooldowns. Each test writes its config, and any saved world file, before Game.play runs.
 */
package de.ralnenix.allItems.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What a find does, and the rules that decide it. */
class TrackingTest {
    private static final String CONFIG = "config/all-items-config.json";

    @TempDir
    Path dir;

    @Test
    void aFindIsAnnouncedOnceThroughEveryChannelThatIsOn() throws Exception {
        Game.write(dir, CONFIG, "{\"showToast\": true, \"showTitle\": true, \"guiOnNewItem\": true, \"soundInstrument\": 6,"
                + " \"chatTemplate\": \"§a§l%item%§r %count%/%total% %percent% %prefix%\", \"actionBarTemplate\": \"\"}");
        Game game = Game.play(dir, "join A", "give minecraft:apple", "give minecraft:apple", "tick");
        // The template's § codes do not reach the expected chat line. Its trailing space is kept
        // by \s, because text blocks strip trailing spaces. The empty actionBarTemplate still
        // gives an action bar line.
        assertTrue(game.out.endsWith("""
                [CHAT] Apple 1/128 1% [All Items]\s
                [ACTIONBAR] [All Items]  Apple
                [TOAST] All Items: Apple
                [TITLE] fade in 5, stay 40, fade out 10
                [TITLE] Apple
                [SUBTITLE] 1/128 (1%)
                [SOUND] minecraft:block.note_block.pling 0.4 1.5
                [SCREEN] All Items
                """), game.out);
    }

    @Test
    void milestonesFireOncePerLevelAndOneHundredOnlyWhenAsked() throws Exception {
        List<String> ids = Game.itemIds().stream().filter(id -> !id.equals("minecraft:totem_of_undying")).toList();
        Game.write(dir, CONFIG, "{\"notifyOnAllFound\": false}");
        // The 40 saved ids plus the totem make 41/128, about 32%, past both 10% and 25%, so that
        // one find fires both milestones. Rejoining M and finding the elytra fires neither again.
        Game.write(dir, "config/all-items/singleplayer-m.json", "{\"found\": [\"" + String.join("\",\"", ids.subList(1, 41)) + "\"]}");
        // World N holds the 127 other ids, so the totem makes 128/128. With notifyOnAllFound
        // false, no 100% or all-found chat line is expected, yet the file records 100.
        Game.write(dir, "config/all-items/singleplayer-n.json", "{\"found\": [\"" + String.join("\",\"", ids) + "\"], \"lastMilestone\": 90}");
        Game game = Game.play(dir, "join M", "give minecraft:totem_of_undying", "give minecraft:apple", "leave", "join M",
                "give minecraft:elytra", "join N", "give minecraft:totem_of_undying", "leave", "tick");
        assertEquals(List.of("[CHAT] Milestone: 10% of all items found (41/128)!", "[CHAT] Milestone: 25% of all items found (41/128)!"),
                game.lines("[CHAT] Milestone"));
        assertTrue(game.lines("[CHAT] You found every").isEmpty());
        assertTrue(Game.read(dir, "config/all-items/singleplayer-n.json").contains("\"lastMilestone\": 100"));
    }

    @Test
    void excludedIdsNeverCountAndTheListFollowsItsMode() throws Exception {
        // The spaces and the trailing newline do no harm: apple gets no line under the blacklist,
        // and bread counts once the list is a whitelist.
        Game.write(dir, CONFIG, "{\"blacklistList\": \"minecraft:apple\\n minecraft:bread \\n\"}");
        // Customize > Advanced > Whitelist mode switches the list to the only ids tracked.
        Game game = Game.play(dir, "join A", "give minecraft:bedrock", "give minecraft:spawner", "give minecraft:pig_spawn_egg",
                "give minecraft:infested_stone", "give minecraft:player_head", "give minecraft:apple", "give minecraft:egg",
                "/ai customize", "click 150 224", "click 300 180", "key ESCAPE", "give minecraft:bread", "give minecraft:bow", "/ai");
        // Apple, given under the blacklist, is announced only after the switch, between Egg and
        // Bread. The five ids given first never get a line, and bow, not on the whitelist, is not
        // counted.
        assertEquals(List.of("[CHAT] [All Items]  Egg  [1/128 1%]", "[CHAT] [All Items]  Apple  [2/128 2%]",
                "[CHAT] [All Items]  Bread  [3/128 2%]"), game.lines("[CHAT] [All Items]  "));
        assertTrue(game.out.contains("[CHAT] [All Items] 2% (3/128) 125 missing"), game.out);
    }

    @Test
    void chatCooldownCountsTicksAndSoundCooldownCountsCalls() throws Exception {
        Game.write(dir, CONFIG, "{\"chatCooldownTicks\": 3, \"soundCooldown\": 2}");
        Game game = Game.play(dir, "join A", "give minecraft:apple", "give minecraft:bread", "give minecraft:egg", "give minecraft:bow",
                "give minecraft:cod");
        // Bread, egg and cod are still counted, as Bow's 4/128 shows, though only the first and
        // fourth finds get a chat line.
        assertEquals(List.of("[CHAT] [All Items]  Apple  [1/128 1%]", "[CHAT] [All Items]  Bow  [4/128 3%]"), game.lines("[CHAT] [All Items]"));
        assertEquals(5, game.lines("[ACTIONBAR]").size());
        assertEquals(2, game.lines("[SOUND]").size(), "apple and bow");
    }
}
