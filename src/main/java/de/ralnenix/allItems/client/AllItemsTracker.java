/*
 * Tracks which challenge items the player has held in their inventory, per world or server or in
 * one global set, and keeps that progress as JSON files under the Fabric config directory. The
 * constructor builds a fixed, id-sorted list of eligible registry items. Each call to tick detects
 * joining, leaving or switching worlds, flushes the old world's progress and loads the new one,
 * then scans the inventory to record and announce first finds and to count re-entries. The maps
 * and sets keyed by item id string hold the current world's progress. The dirty flag gates every
 * write to disk. Getters, search, export, import and backup read or merge that same state for
 * other callers.
 */
package de.ralnenix.allItems.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class AllItemsTracker {

    /**
     * Shared by saving, loading, export and import. Pretty printing makes the save files and
     * exported JSON readable by hand.
     */
    private static final Gson  GSON              = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Save files are "<worldKey>.json" directly in this folder, and timestamped copies go into its
     * "backups" subfolder.
     */
    private final Path saveDirectory    = FabricLoader.getInstance().getConfigDir().resolve("all-items");
    /**
     * Filled once by the constructor and never changed after that. Its size is the total used for
     * every percentage.
     */
    private final List<TrackedItem>       allItems    = new ArrayList<>();
    /**
     * Ids found in the current world, filled by inventory scans, load, migration and import. Its
     * size is the found count.
     */
    private final Set<String>             foundIds    = new HashSet<>();
    /**
     * Epoch milliseconds of each id's first find, taken from System.currentTimeMillis.
     */
    private final Map<String, Long>       discoveryTimes = new HashMap<>();
    /**
     * Set to 1 on the first find and raised by one each time the item enters the inventory again.
     */
    private final Map<String, Integer>    itemCounts  = new HashMap<>();
    /**
     * Newest first. tick caps it at 50 entries by dropping the oldest.
     */
    private final List<String>            recentFinds = new ArrayList<>();
    /**
     * Ids present in the inventory on the previous scan. Comparing against it tells whether an
     * item has just entered.
     */
    private final Set<String>             heldIds     = new HashSet<>();
    /**
     * Empty means no world is loaded. tick compares it with a freshly built key to detect leaving,
     * joining or switching.
     */
    private String worldKey      = "";
    private Path saveFile;
    /**
     * Marks progress that has not been written yet. flush does nothing while it is false and
     * clears it only after a successful write.
     */
    private boolean dirty;
    /**
     * Starts at 0, so the first dirty tick saves at once. After that it counts down between
     * autosaves.
     */
    private int saveCooldownTicks;
    private String lastFoundName = "-";
    private ItemStack lastFoundItem = ItemStack.EMPTY;
    private boolean welcomeShown;
    /**
     * Parsed blacklist entries. They are rebuilt only when the cache key (mode plus raw list text)
     * changes.
     */
    private Set<String> blacklistCache;
    private String blacklistCacheKey = "";
    private int sessionFoundCount = 0;
    /**
     * Highest milestone percentage already announced, or -1 for none. It keeps one milestone from
     * being announced twice.
     */
    private int lastMilestone = -1;
    private String lastMilestonePrefix = "";

    public AllItemsTracker() {
        // Scans the whole item registry once and keeps only the ids that isChallengeItem accepts.
        BuiltInRegistries.ITEM.stream().forEach(item -> {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (isChallengeItem(item, id)) {
                allItems.add(new TrackedItem(id.toString(), item));
            }
        });
        if (allItems.isEmpty()) {
            System.err.println("[All-Items] WARNING: No challenge items found! Registry size: " + BuiltInRegistries.ITEM.size());
        }
        // Case-insensitive id order, so the list, the missing and found lists, and both exports
        // all come out in the same order.
        allItems.sort((left, right) -> left.id().compareToIgnoreCase(right.id()));
    }

    public void tick(Minecraft client) {
        // With no player or level the client is outside a world. The first such tick after a world
        // saves and clears its progress, and emptying worldKey keeps this from running again.
        if (client.player == null || client.level == null) {
            if (!worldKey.isEmpty()) {
                flush();
                worldKey = "";
                foundIds.clear();
                discoveryTimes.clear();
                itemCounts.clear();
                recentFinds.clear();
                sessionFoundCount = 0;
            }
            return;
        }

        // While paused nothing is scanned, and the autosave countdown below does not run either.
        if (AllItemsRuntime.pauseTracking) return;

        String currentWorldKey = createWorldKey(client);
        // The key changes on joining, on switching worlds, or on toggling global tracking. flush
        // must run before saveFile is repointed, or the old world's progress would be written into
        // the new world's file.
        if (!currentWorldKey.equals(worldKey)) {
            flush();
            worldKey = currentWorldKey;
            saveFile = saveDirectory.resolve(worldKey + ".json");
            load();
            // Reset after load, because load restores the stored session count and the new session
            // starts from zero.
            sessionFoundCount = 0;
            welcomeShown = false;
            AllItemsRuntime.setWorldJoinTime();
            if (AllItemsRuntime.welcomeOnJoin && client.player != null) {
                welcomeShown = true;
                client.player.sendSystemMessage(Component.translatable("chat.all-items.welcome").withStyle(ChatFormatting.AQUA));
            }
        }

        // Ids in the inventory this tick; one held on the previous tick too has not entered again.
        Set<String> held = new HashSet<>();
        // Visits every slot of the player's inventory container, skipping empty stacks, excluded
        // items and blacklisted ids.
        for (int slot = 0; slot < client.player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = client.player.getInventory().getItem(slot);
            if (stack.isEmpty()) continue;
            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            if (!isChallengeItem(stack.getItem(), id)) continue;
            if (isBlacklisted(id.toString())) continue;

            // Set.add returns true only the first time, so isNew marks a first-ever find in this
            // world.
            boolean isNew = foundIds.add(id.toString());
            // Example: stone in slots 0 and 5 this tick and in neither slot last tick. Slot 0
            // gives entered true. For slot 5, held.add returns false, so the re-entry is counted
            // only once per tick.
            boolean entered = held.add(id.toString()) && !heldIds.contains(id.toString());

            if (isNew) {
                dirty = true;
                lastFoundName = stack.getHoverName().getString();
                lastFoundItem = stack.copy();
                discoveryTimes.put(id.toString(), System.currentTimeMillis());
                itemCounts.put(id.toString(), 1);
                sessionFoundCount++;
                // Inserts at the front so the newest find comes first. The removal keeps at most
                // 50 entries, dropping the oldest.
                recentFinds.add(0, id.toString());
                if (recentFinds.size() > 50) recentFinds.remove(recentFinds.size() - 1);

                AllItemsRuntime.notifyNewItem();

                int num   = foundIds.size();
                int total = allItems.size();
                // Rounded percent. For example, 37 of 1200 gives 3700/1200 = 3.08, which rounds to
                // 3. A total of 0 gives 0 instead of dividing by zero.
                int percent = total == 0 ? 0 : Math.round(num * 100f / total);

                // While the cooldown runs, no chat line is sent. The cooldown is restarted
                // whenever it had expired, even if chat messages are turned off.
                if (!AllItemsRuntime.isChatOnCooldown()) {
                    if (AllItemsRuntime.isChatMessagesEnabled()) {
                        String tpl = AllItemsRuntime.chatTemplate;
                        // A null or empty configured template falls back to this default.
                        // Placeholders are replaced in this order, with %prefix% last.
                        if (tpl == null || tpl.isEmpty()) tpl = "%prefix% %item%  [%count%/%total% %percent%]";
                        String prefix = Component.translatable("chat.all-items.prefix").getString();
                        String rendered = tpl
                            .replace("%item%", stack.getHoverName().getString())
                            .replace("%count%", String.valueOf(num))
                            .replace("%total%", String.valueOf(total))
                            .replace("%percent%", percent + "%")
                            .replace("%prefix%", prefix);
                        client.player.sendSystemMessage(AllItemsRuntime.parseFormattedString(rendered));
                    }
                    AllItemsRuntime.chatCooldownReset();
                }

                // Uses the same placeholders as the chat line, with a shorter default, and is sent
                // to the overlay above the hotbar instead of to chat.
                if (AllItemsRuntime.isActionBarEnabled()) {
                    String tpl = AllItemsRuntime.actionBarTemplate;
                    if (tpl == null || tpl.isEmpty()) tpl = "%prefix% %item%";
                    String prefix = Component.translatable("chat.all-items.prefix").getString();
                    String rendered = tpl
                        .replace("%item%", stack.getHoverName().getString())
                        .replace("%count%", String.valueOf(num))
                        .replace("%total%", String.valueOf(total))
                        .replace("%percent%", percent + "%")
                        .replace("%prefix%", prefix);
                    client.player.sendOverlayMessage(AllItemsRuntime.parseFormattedString(rendered));
                }

                // ── Toast Notification ──
                if (AllItemsRuntime.showToast && client.getToastManager() != null) {
                    client.getToastManager().addToast(new SystemToast(
                        SystemToast.SystemToastId.PERIODIC_NOTIFICATION,
                        Component.literal("All Items"),
                        stack.getHoverName().copy()
                    ));
                }

                // ── Title ──
                if (AllItemsRuntime.showTitle && client.player != null) {
                    // Handed to the client's own packet listener, which shows the title; the server
                    // only sends these.
                    client.player.connection.setTitlesAnimation(new ClientboundSetTitlesAnimationPacket(5, 40, 10));
                    client.player.connection.setTitleText(new ClientboundSetTitleTextPacket(
                        stack.getHoverName().copy().withStyle(ChatFormatting.GOLD)));
                    client.player.connection.setSubtitleText(new ClientboundSetSubtitleTextPacket(
                        Component.literal(num + "/" + total + " (" + percent + "%)").withStyle(ChatFormatting.YELLOW)));
                }

                // ── Sound ──
                if (AllItemsRuntime.isSoundEnabled()) {
                    AllItemsRuntime.playConfiguredSound(client);
                }

                if (AllItemsRuntime.guiOnNewItem) {
                    AllItemsRuntime.openChestGui();
                }

                // Runs after the counters are updated, so the milestone check sees the count that
                // includes this find.
                checkMilestones(client, num, total);
            } else if (entered) {
                // Counts each time a found item enters the inventory again. Increments only ids that
                // already have a count entry; an id found without one keeps reporting 0.
                Integer count = itemCounts.get(id.toString());
                if (count != null) { itemCounts.put(id.toString(), count + 1); dirty = true; }
            }
        }
        // Replaced only after the whole scan, so every slot this tick is compared against the
        // previous tick's set.
        heldIds.clear();
        heldIds.addAll(held);

        // Short-circuiting means the countdown moves only while dirty. With autosaveTicks 100, the
        // checks see 100 down to 0 and the save happens on the 101st dirty tick. Math.max(1, ...)
        // leaves at least one waiting tick between saves.
        if (dirty && saveCooldownTicks-- <= 0) {
            flush();
            saveCooldownTicks = Math.max(1, AllItemsRuntime.autosaveTicks);
            // Called once per autosave, not once per manual flush.
            AllItemsRuntime.incrementBackupCounter();
        }
    }

    // ── getters ──

    public List<TrackedItem>     getAllItems()      { return Collections.unmodifiableList(allItems); }
    public boolean               isFound(TrackedItem item) { return foundIds.contains(item.id()); }
    public boolean               isFound(String id) { return foundIds.contains(id); }
    public int                   foundCount()       { return foundIds.size(); }
    public int                   totalCount()       { return allItems.size(); }
    public String                getLastFoundName() { return lastFoundName; }
    public ItemStack             getLastFoundItem() { return lastFoundItem; }
    /**
     * Shows "no-world" instead of an empty key while no world is loaded.
     */
    public String                getWorldKey()      { return worldKey.isEmpty() ? "no-world" : worldKey; }
    public int                   getSessionFoundCount() { return sessionFoundCount; }
    public List<String>          getRecentFinds()   { return Collections.unmodifiableList(recentFinds); }

    /**
     * A new list in allItems order on each call. Callers may change it freely.
     */
    public List<TrackedItem> getMissingItems() {
        List<TrackedItem> missing = new ArrayList<>();
        for (TrackedItem item : allItems) {
            if (!foundIds.contains(item.id())) missing.add(item);
        }
        return missing;
    }

    public List<TrackedItem> getFoundItems() {
        List<TrackedItem> found = new ArrayList<>();
        for (TrackedItem item : allItems) {
            if (foundIds.contains(item.id())) found.add(item);
        }
        return found;
    }

    public Long getDiscoveryTime(String id) { return discoveryTimes.get(id); }
    /**
     * Returns 0 for ids never counted, instead of null.
     */
    public int getItemCount(String id) { return itemCounts.getOrDefault(id, 0); }

    public List<TrackedItem> searchItems(String query) {
        // A null or empty query returns the read-only full list. Any other query returns a new
        // list of items whose name or id contains it, ignoring case.
        if (query == null || query.isEmpty()) return getAllItems();
        String q = query.toLowerCase(Locale.ROOT);
        return allItems.stream().filter(item -> item.matches(q)).collect(Collectors.toList());
    }

    /**
     * Clears the current world's progress and writes the empty state at once. lastFoundName and
     * lastFoundItem are kept. Nothing is written if no save file is set yet.
     */
    public void resetCurrentWorld() {
        foundIds.clear();
        discoveryTimes.clear();
        itemCounts.clear();
        recentFinds.clear();
        sessionFoundCount = 0;
        lastMilestone = -1;
        dirty = true;
        flush();
    }

    // ── export/import ──

    public String exportData() {
        // Header lines come first, then one line per tracked item: "id|name|FOUND or
        // MISSING|count|time".
        StringBuilder sb = new StringBuilder();
        sb.append("world=").append(worldKey).append("\n");
        sb.append("total=").append(allItems.size()).append("\n");
        sb.append("found=").append(foundIds.size()).append("\n");
        sb.append("session=").append(sessionFoundCount).append("\n");
        sb.append("items:\n");
        for (TrackedItem item : allItems) {
            String status = foundIds.contains(item.id()) ? "FOUND" : "MISSING";
            String times = itemCounts.getOrDefault(item.id(), 0).toString();
            // Milliseconds are divided by 1000, so fractions of a second are dropped. The time is
            // printed as an ISO local date-time in UTC, and "-" is used when no time is recorded.
            String time = discoveryTimes.containsKey(item.id()) 
                ? LocalDateTime.ofEpochSecond(discoveryTimes.get(item.id())/1000, 0, ZoneOffset.UTC)
                    .format(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                : "-";
            sb.append(item.id()).append("|").append(item.displayName()).append("|")
              .append(status).append("|").append(times).append("|").append(time).append("\n");
        }
        return sb.toString();
    }

    public String exportJson() {
        // Carries the same content as exportData but as JSON shaped by ExportData. Items without a
        // discovery time have a null discoveryTime, which Gson leaves out by default.
        ExportData data = new ExportData();
        data.world = worldKey;
        data.total = allItems.size();
        data.found = foundIds.size();
        data.session = sessionFoundCount;
        data.items = new ArrayList<>();
        for (TrackedItem item : allItems) {
            ExportItem ei = new ExportItem();
            ei.id = item.id();
            ei.name = item.displayName();
            ei.found = foundIds.contains(item.id());
            ei.count = itemCounts.getOrDefault(item.id(), 0);
            ei.discoveryTime = discoveryTimes.get(item.id());
            data.items.add(ei);
        }
        return GSON.toJson(data);
    }

    public boolean importData(String json) {
        try {
            // Merges into the current progress and never removes anything. Only entries marked
            // found with a non-null id are used. A count replaces the stored one only when it is
            // positive. Returns false when the JSON is null or has no items list, and on any
            // exception, including parse errors.
            ExportData data = GSON.fromJson(json, ExportData.class);
            if (data == null || data.items == null) return false;
            for (ExportItem ei : data.items) {
                if (ei.found && ei.id != null) {
                    if (foundIds.add(ei.id)) dirty = true;
                    if (ei.count > 0) itemCounts.put(ei.id, ei.count);
                    if (ei.discoveryTime != null) discoveryTimes.put(ei.id, ei.discoveryTime);
                }
            }
            if (dirty) flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void backupData() {
        // Copies the current save file into backups under "<worldKey>-<local
        // yyyyMMdd-HHmmss>.json". Nothing happens before a save file exists. A second backup in
        // the same second fails because the copy does not replace an existing file, and that
        // IOException is ignored.
        if (saveFile == null) return;
        try {
            Files.createDirectories(saveDirectory.resolve("backups"));
            String backupName = worldKey + "-" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss")) + ".json";
            Path backupPath = saveDirectory.resolve("backups").resolve(backupName);
            if (Files.exists(saveFile)) {
                Files.copy(saveFile, backupPath);
            }
        } catch (IOException ignored) {}
    }

    // ── persist ──

    public void flush() {
        // Writes a snapshot of the current progress. Found ids are sorted so the file content
        // stays stable between saves. A failed write keeps dirty set, so a later flush tries
        // again.
        if (!dirty || saveFile == null) return;
        try {
            Files.createDirectories(saveDirectory);
            SaveData data = new SaveData();
            data.world = worldKey;
            data.found = foundIds.stream().sorted().toList();
            data.lastFoundName = lastFoundName;
            data.discoveryTimes = new HashMap<>(discoveryTimes);
            data.itemCounts = new HashMap<>(itemCounts);
            data.recentFinds = recentFinds.size() > 50 ? recentFinds.subList(0, 50) : new ArrayList<>(recentFinds);
            data.sessionCount = sessionFoundCount;
            data.lastMilestone = lastMilestone;
            try (Writer writer = Files.newBufferedWriter(saveFile)) {
                GSON.toJson(data, writer);
            }
            dirty = false;
        } catch (IOException exception) {
            System.err.println("[All-Items] Could not save progress: " + exception.getMessage());
        }
    }

    private void load() {
        // Clears everything first, so nothing carries over from the previous world even when the
        // file is missing or corrupt.
        foundIds.clear();
        discoveryTimes.clear();
        itemCounts.clear();
        recentFinds.clear();
        sessionFoundCount = 0;
        lastMilestone = -1;
        dirty = false;
        if (saveFile == null) return;
        if (Files.exists(saveFile)) {
            try (Reader reader = Files.newBufferedReader(saveFile)) {
                SaveData data = GSON.fromJson(reader, SaveData.class);
                // Gson returns null for an empty file, which leaves the progress empty.
                if (data == null) return;

                if (data.found != null) {
                    for (String id : data.found) {
                        if (id != null && !id.isBlank()) foundIds.add(id);
                    }
                }
                if (data.lastFoundName != null && !data.lastFoundName.isBlank()) {
                    lastFoundName = data.lastFoundName;
                }
                if (data.discoveryTimes != null) {
                    discoveryTimes.putAll(data.discoveryTimes);
                }
                if (data.itemCounts != null) {
                    itemCounts.putAll(data.itemCounts);
                }
                if (data.recentFinds != null) {
                    recentFinds.addAll(data.recentFinds);
                }
                if (data.sessionCount != null) {
                    sessionFoundCount = data.sessionCount;
                }
                if (data.lastMilestone != null) {
                    lastMilestone = data.lastMilestone;
                }
            } catch (IOException | JsonSyntaxException ignored) {
                // Corrupted file — start fresh
            }
            // An existing file for this key ends loading here, so the merge below runs only for a
            // key with no file of its own.
            return;
        }

        // No file for this key: merges every older file in the save directory whose name starts
        // with "<key>-". The listing is not recursive, so the backups folder is not read.
        String prefix = worldKey + "-";
        try (Stream<Path> paths = Files.list(saveDirectory)) {
            paths.filter(p -> p.getFileName().toString().startsWith(prefix) && p.getFileName().toString().endsWith(".json"))
                 .forEach(p -> {
                     try (Reader reader = Files.newBufferedReader(p)) {
                         SaveData data = GSON.fromJson(reader, SaveData.class);
                         // A file named after the key it stores is another world's own progress
                         // ("<key>-b.json" of world "<key>-b"), so it is neither merged nor deleted.
                         if (data != null && p.getFileName().toString().equals(data.world + ".json")) return;
                         if (data != null && data.found != null) {
                             for (String id : data.found) {
                                 if (id != null && !id.isBlank()) foundIds.add(id);
                             }
                             // The first merged file with a name sets lastFoundName. Later files
                             // do not overwrite it.
                             if (data.lastFoundName != null && !data.lastFoundName.isBlank() && "-".equals(lastFoundName)) {
                                 lastFoundName = data.lastFoundName;
                             }
                             if (data.discoveryTimes != null) discoveryTimes.putAll(data.discoveryTimes);
                             if (data.itemCounts != null) itemCounts.putAll(data.itemCounts);
                             if (data.recentFinds != null) recentFinds.addAll(data.recentFinds);
                             // Session count and milestone come from whichever matching file is
                             // processed last in the listing order.
                             if (data.sessionCount != null) sessionFoundCount = data.sessionCount;
                             if (data.lastMilestone != null) lastMilestone = data.lastMilestone;
                         }
                     } catch (IOException | JsonSyntaxException ignored) {}
                     // Each merged file is deleted even if it could not be parsed. Only the
                     // own-world case above returns before this point.
                     try {
                         Files.delete(p);
                     } catch (IOException ignored) {}
                 });
            // Writes the merged progress to this key's file at once, because the files it came
            // from have just been deleted.
            if (!foundIds.isEmpty()) {
                dirty = true;
                flush();
            }
        } catch (IOException ignored) {}
    }

    // ── helpers ──

    private static String createWorldKey(Minecraft client) {
        if (AllItemsRuntime.globalTracking) return "_global_";
        String location = "unknown";
        if (client.isSingleplayer() && client.getSingleplayerServer() != null) {
            location = "singleplayer-" + client.getSingleplayerServer().getWorldData().getLevelName();
        } else if (client.getCurrentServer() != null) {
            location = "server-" + client.getCurrentServer().ip;
        }
        return sanitize(location);
    }

    /**
     * Uses the same rounding as tick. Every milestone at or below the current percentage and above
     * lastMilestone is handled in ascending order. For example, with lastMilestone 10 and a
     * percentage of 52, both 25 and 50 fire, and lastMilestone ends at 50. The 100% message
     * depends on notifyOnAllFound, but 100 is still recorded either way.
     */
    private void checkMilestones(Minecraft client, int num, int total) {
        if (!AllItemsRuntime.notifyMilestones) return;
        if (total == 0) return;
        int pct = Math.round(num * 100f / total);
        int[] milestones = {10, 25, 50, 75, 90, 100};
        for (int m : milestones) {
            if (pct >= m && m > lastMilestone) {
                lastMilestone = m;
                if (client.player != null) {
                    if (m == 100) {
                        if (AllItemsRuntime.notifyOnAllFound) {
                            client.player.sendSystemMessage(
                                Component.translatable("chat.all-items.milestone_100", num, total)
                                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
                        }
                    } else {
                        client.player.sendSystemMessage(
                            Component.translatable("chat.all-items.milestone", m + "%", num, total)
                                .withStyle(ChatFormatting.GREEN));
                    }

                    if (AllItemsRuntime.milestoneSoundEnable && AllItemsRuntime.isSoundEnabled()) {
                        AllItemsRuntime.playMilestoneSound(client);
                    }
                }
            }
        }
    }

    /**
     * Lower-cases the text and turns each run of characters outside a-z, 0-9, dot, underscore and
     * hyphen into a single underscore, so the key is usable as a file name.
     */
    private static String sanitize(String value) {
        return value.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9._-]+", "_");
    }

    /**
     * Excludes air, every spawn egg, every infested block and the ids listed below. Every other
     * registry id counts as a challenge item.
     */
    private static boolean isChallengeItem(Item item, Identifier id) {
        String value = id.toString();
        if (value.equals("minecraft:air")) return false;
        if (value.endsWith("_spawn_egg")) return false;
        if (value.startsWith("minecraft:infested_")) return false;

        return switch (value) {
            case "minecraft:barrier",
                 "minecraft:bedrock",
                 "minecraft:structure_block",
                 "minecraft:structure_void",
                 "minecraft:jigsaw",
                 "minecraft:command_block",
                 "minecraft:chain_command_block",
                 "minecraft:repeating_command_block",
                 "minecraft:command_block_minecart",
                 "minecraft:debug_stick",
                 "minecraft:knowledge_book",
                 "minecraft:light",
                 "minecraft:end_portal_frame",
                 "minecraft:end_gateway",
                 "minecraft:end_portal",
                 "minecraft:nether_portal",
                 "minecraft:mob_spawner",
                 "minecraft:spawner",
                 "minecraft:reinforced_deepslate",
                 "minecraft:petrified_oak_slab",
                 "minecraft:frosted_ice",
                 "minecraft:trial_spawner",
                 "minecraft:ominous_trial_spawner",
                 "minecraft:vault",
                 "minecraft:ominous_vault",
                 "minecraft:test_block",
                 "minecraft:test_instance_block",
                 "minecraft:test_button",
                 "minecraft:test_tnt_block",
                 "minecraft:calibrated_sculk_sensor",
                 "minecraft:budding_amethyst",
                 "minecraft:farmland",
                 "minecraft:frogspawn",
                 "minecraft:suspicious_gravel",
                 "minecraft:suspicious_sand",
                 "minecraft:chorus_plant",
                 "minecraft:dirt_path",
                 "minecraft:player_head" -> false;
            default -> true;
        };
    }

    /**
     * The list holds one id per line. Lines are trimmed and lower-cased, and blank lines are
     * skipped. An empty or blank list excludes nothing in either mode. When blacklistMode is true,
     * the result is inverted, so ids not on the list are excluded.
     */
    private boolean isBlacklisted(String id) {
        String list = AllItemsRuntime.blacklistList;
        if (list == null || list.isBlank()) return false;
        String key = AllItemsRuntime.blacklistMode + "|" + list;
        if (!key.equals(blacklistCacheKey)) {
            blacklistCacheKey = key;
            blacklistCache = new HashSet<>();
            for (String line : list.split("\\R")) {
                String s = line.trim().toLowerCase(Locale.ROOT);
                if (!s.isEmpty()) blacklistCache.add(s);
            }
        }
        boolean contains = blacklistCache.contains(id);
        return AllItemsRuntime.blacklistMode ? !contains : contains;
    }

    // ── inner classes ──

    private static final class SaveData {
        String             world;
        List<String>       found;
        String             lastFoundName;
        Map<String, Long>  discoveryTimes;
        Map<String, Integer> itemCounts;
        List<String>       recentFinds;
        Integer            sessionCount;
        Integer            lastMilestone;
        SaveData() {
            found = List.of();
            lastFoundName = "-";
            this.discoveryTimes = new HashMap<>();
            this.itemCounts = new HashMap<>();
            this.recentFinds = new ArrayList<>();
            this.sessionCount = 0;
            this.lastMilestone = -1;
        }
    }

    /**
     * Field names become the JSON keys written by exportJson and read back by importData.
     */
    private static final class ExportData {
        String world;
        int total;
        int found;
        int session;
        List<ExportItem> items;
    }

    private static final class ExportItem {
        String id;
        String name;
        boolean found;
        int count;
        Long discoveryTime;
    }

    /**
     * displayName builds a fresh stack on each call, so it reflects the current language. matches
     * compares lower-cased text against both the display name and the id.
     */
    public record TrackedItem(String id, Item item) {
        public String displayName() { return item.getName(new ItemStack(item)).getString(); }
        public boolean matches(String query) {
            String normalized = query.toLowerCase(Locale.ROOT);
            return displayName().toLowerCase(Locale.ROOT).contains(normalized)
                || id.toLowerCase(Locale.ROOT).contains(normalized);
        }
    }
}
