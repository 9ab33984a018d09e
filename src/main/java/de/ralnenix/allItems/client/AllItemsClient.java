/*
 * Registers the mod's client key bindings and the "/ai" client command tree, then starts the
 * shared runtime. The key mappings go into public static fields so other client code can poll
 * them. Each command branch either reads progress from the tracker held by AllItemsRuntime and
 * prints it to chat, or flips a runtime flag and reports the new state. The tracker is fetched
 * when a command runs, not when it is registered. Registration happens in a fixed order: key
 * mappings first, then the command callback, and AllItemsRuntime.initialize() last.
 */
package de.ralnenix.allItems.client;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point; the loader calls onInitializeClient once, and every binding and command in
 * this class is set up from that one call.
 */
public class AllItemsClient implements ClientModInitializer {
    /**
     * These stay null until onInitializeClient assigns them, so code that reads them must run
     * after client initialization.
     */
    public static KeyMapping toggleOverlayKey;
    public static KeyMapping toggleSoundKey;
    public static KeyMapping openGuiKey;
    public static KeyMapping openSettingsKey;
    public static KeyMapping moveOverlayKey;
    /**
     * Pause and compact are registered with GLFW_KEY_UNKNOWN, so they start unbound and do nothing
     * until the player assigns a key in the controls menu; the matching "/ai pause" and "/ai
     * compact" commands work either way.
     */
    public static KeyMapping pauseKey;
    public static KeyMapping compactKey;

    @Override
    public void onInitializeClient() {
        // The mapping returned by the helper is the one stored, so any code polling this field
        // sees the registered instance, including a key the player rebinds. All seven mappings use
        // the MISC category and a "key.all-items." translation key.
        toggleOverlayKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.toggle_overlay", GLFW.GLFW_KEY_R, KeyMapping.Category.MISC));
        toggleSoundKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.toggle_sound", GLFW.GLFW_KEY_N, KeyMapping.Category.MISC));
        openGuiKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.open_gui", GLFW.GLFW_KEY_G, KeyMapping.Category.MISC));
        openSettingsKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.open_settings", GLFW.GLFW_KEY_M, KeyMapping.Category.MISC));
        moveOverlayKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.move_overlay", GLFW.GLFW_KEY_P, KeyMapping.Category.MISC));
        pauseKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.pause", GLFW.GLFW_KEY_UNKNOWN, KeyMapping.Category.MISC));
        compactKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.all-items.compact", GLFW.GLFW_KEY_UNKNOWN, KeyMapping.Category.MISC));

        // The callback fires when the client builds its command dispatcher. Every subcommand below
        // is a literal child of "ai" that takes no arguments, and every executes lambda returns 1,
        // the Brigadier success result.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> dispatcher.register(
                ClientCommands.literal("ai")
                        .then(ClientCommands.literal("overlay")
                                .executes(ctx -> {
                                    // The overlay is toggled before its visibility is read, so the
                                    // chat message shows the state after the toggle rather than
                                    // before it.
                                    AllItemsRuntime.toggleOverlay();
                                    boolean visible = AllItemsRuntime.isOverlayVisible();
                                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                                    int found = tracker.foundCount();
                                    int total = tracker.totalCount();
                                    // The total of zero is checked first so there is no division
                                    // by zero. Example: found 37 of total 150 gives 3700 / 150 =
                                    // 24.67, which rounds to 25%.
                                    int pct = total == 0 ? 0 : Math.round((found * 100.0F) / total);
                                    String status = visible ? "ON" : "OFF";
                                    ChatFormatting color = visible ? ChatFormatting.GREEN : ChatFormatting.RED;
                                    // The prefix and the "overlay" label are translation keys,
                                    // resolved in the client's language. The ON/OFF word and the
                                    // count are plain literals, so they stay in English.
                                    ctx.getSource().sendFeedback(Component.literal("")
                                            .append(Component.translatable("chat.all-items.prefix").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                                            .append(Component.translatable("chat.all-items.overlay").withStyle(ChatFormatting.GRAY))
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD))
                                            .append(Component.literal("  " + found + "/" + total + " (" + pct + "%)")
                                                    .withStyle(ChatFormatting.YELLOW)));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("gui")
                                .executes(ctx -> {
                                    AllItemsRuntime.openChestGui();
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("settings")
                                .executes(ctx -> {
                                    Minecraft mc = Minecraft.getInstance();
                                    // Opening the screen is queued onto the client thread with
                                    // execute rather than called directly inside the command
                                    // handler, so the screen change happens as a separate client
                                    // task.
                                    mc.execute(() -> mc.setScreen(new AllItemsSettingsScreen()));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("customize")
                                .executes(ctx -> {
                                    Minecraft mc = Minecraft.getInstance();
                                    // Uses the same deferred setScreen pattern as the settings
                                    // branch, but opens the customize screen.
                                    mc.execute(() -> mc.setScreen(new AllItemsCustomizeScreen()));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("move")
                                .executes(ctx -> {
                                    Minecraft mc = Minecraft.getInstance();
                                    // The move-mode toggle is also deferred to the client thread,
                                    // and it receives the Minecraft instance rather than looking
                                    // it up itself.
                                    mc.execute(() -> AllItemsRuntime.toggleMoveMode(mc));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("stats")
                                .executes(ctx -> {
                                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                                    int found = tracker.foundCount();
                                    int total = tracker.totalCount();
                                    // Clamped at zero so the missing count never goes negative if
                                    // found ever exceeds total.
                                    int missing = Math.max(0, total - found);
                                    int pct = total == 0 ? 0 : Math.round((found * 100.0F) / total);
                                    int session = tracker.getSessionFoundCount();
                                    // The stats lines use inline section-sign color codes inside
                                    // literal strings rather than ChatFormatting styles, so this
                                    // output is not translated. Each line is sent as a separate
                                    // feedback message.
                                    ctx.getSource().sendFeedback(Component.literal("§6=== All-Items Stats ==="));
                                    ctx.getSource().sendFeedback(Component.literal("§eFound: §f" + found + " §7/ §f" + total + " §a(" + pct + "%)"));
                                    ctx.getSource().sendFeedback(Component.literal("§eMissing: §c" + missing));
                                    ctx.getSource().sendFeedback(Component.literal("§eThis session: §b" + session));
                                    ctx.getSource().sendFeedback(Component.literal("§eLast found: §f" + tracker.getLastFoundName()));
                                    // Shows the tracker's world key, the identifier the tracker
                                    // reports for the current world.
                                    ctx.getSource().sendFeedback(Component.literal("§eWorld: §7" + tracker.getWorldKey()));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("missing")
                                .executes(ctx -> {
                                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                                    List<AllItemsTracker.TrackedItem> missing = tracker.getMissingItems();
                                    // An empty missing list means every tracked item has been
                                    // found, so a single congratulation line replaces the list.
                                    if (missing.isEmpty()) {
                                        ctx.getSource().sendFeedback(Component.literal("§aYou found everything!"));
                                    } else {
                                        ctx.getSource().sendFeedback(Component.literal("§6Missing items (§e" + missing.size() + "§6):"));
                                        // The listing is capped at 20 names to keep chat readable.
                                        // Example: with 27 missing, the header says 27, then 20
                                        // names are printed, followed by "... and 7 more".
                                        int show = Math.min(20, missing.size());
                                        for (int i = 0; i < show; i++) {
                                            ctx.getSource().sendFeedback(Component.literal(" §7- §f" + missing.get(i).displayName()));
                                        }
                                        if (missing.size() > 20) {
                                            // The overflow count is size minus 20, matching the
                                            // cap above. When exactly 20 are missing, this line is
                                            // skipped.
                                            ctx.getSource().sendFeedback(Component.literal(" §7... and " + (missing.size() - 20) + " more"));
                                        }
                                    }
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("recent")
                                .executes(ctx -> {
                                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                                    // Recent finds come back as plain name strings, not
                                    // TrackedItem records, so they are printed without any lookup.
                                    List<String> recent = tracker.getRecentFinds();
                                    if (recent.isEmpty()) {
                                        ctx.getSource().sendFeedback(Component.literal("§7No recent finds."));
                                    } else {
                                        ctx.getSource().sendFeedback(Component.literal("§6Recent finds:"));
                                        // At most 10 entries are shown, numbered from 1 in list
                                        // order. Unlike "missing", no "more" line is printed when
                                        // the list is longer than 10.
                                        int show = Math.min(10, recent.size());
                                        for (int i = 0; i < show; i++) {
                                            ctx.getSource().sendFeedback(Component.literal(" §e#" + (i + 1) + " §f" + recent.get(i)));
                                        }
                                    }
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("export")
                                .executes(ctx -> {
                                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                                    // The tracker serializes its state to a JSON string, and the
                                    // whole string is placed on the system clipboard through the
                                    // client's keyboard handler. Nothing is written to chat except
                                    // the confirmation.
                                    String data = tracker.exportJson();
                                    // The confirmation is sent before the clipboard call, so it
                                    // appears even if setting the clipboard then fails.
                                    ctx.getSource().sendFeedback(Component.literal("§aExport data copied to clipboard!"));
                                    Minecraft mc = Minecraft.getInstance();
                                    mc.keyboardHandler.setClipboard(data);
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("pause")
                                .executes(ctx -> {
                                    // The public static flag is flipped directly and
                                    // saveConfigStatic is called afterwards, so the new value is
                                    // stored in the config. The sound, chat and actionbar branches
                                    // below call no save method here.
                                    AllItemsRuntime.pauseTracking = !AllItemsRuntime.pauseTracking;
                                    ChatFormatting color = AllItemsRuntime.pauseTracking ? ChatFormatting.RED : ChatFormatting.GREEN;
                                    String status = AllItemsRuntime.pauseTracking ? "PAUSED" : "RESUMED";
                                    ctx.getSource().sendFeedback(Component.literal("§6Tracking: ")
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD)));
                                    AllItemsRuntime.saveConfigStatic();
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("compact")
                                .executes(ctx -> {
                                    // Compact mode follows the same flip-then-save order as pause.
                                    // Its colors are reversed: ON is green here, while for pause
                                    // the active state is shown in red.
                                    AllItemsRuntime.compactMode = !AllItemsRuntime.compactMode;
                                    ChatFormatting color = AllItemsRuntime.compactMode ? ChatFormatting.GREEN : ChatFormatting.RED;
                                    String status = AllItemsRuntime.compactMode ? "ON" : "OFF";
                                    ctx.getSource().sendFeedback(Component.literal("§6Compact mode: ")
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD)));
                                    AllItemsRuntime.saveConfigStatic();
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("sound")
                                .executes(ctx -> {
                                    // The toggle runs first, and the getter is then read twice,
                                    // once for the label and once for the color. Both reads
                                    // reflect the post-toggle state.
                                    AllItemsRuntime.toggleSound();
                                    String status = AllItemsRuntime.isSoundEnabled() ? "ON" : "OFF";
                                    ChatFormatting color = AllItemsRuntime.isSoundEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED;
                                    ctx.getSource().sendFeedback(Component.literal("§6Sound: ")
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD)));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("chat")
                                .executes(ctx -> {
                                    // Uses the same toggle-then-report pattern for whether the mod
                                    // sends chat messages, and reads the state from the runtime
                                    // getter.
                                    AllItemsRuntime.toggleChatMessages();
                                    String status = AllItemsRuntime.isChatMessagesEnabled() ? "ON" : "OFF";
                                    ChatFormatting color = AllItemsRuntime.isChatMessagesEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED;
                                    ctx.getSource().sendFeedback(Component.literal("§6Chat messages: ")
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD)));
                                    return 1;
                                })
                        )
                        .then(ClientCommands.literal("actionbar")
                                .executes(ctx -> {
                                    // Uses the same pattern for action-bar notifications; the
                                    // label is the literal "ActionBar".
                                    AllItemsRuntime.toggleActionBar();
                                    String status = AllItemsRuntime.isActionBarEnabled() ? "ON" : "OFF";
                                    ChatFormatting color = AllItemsRuntime.isActionBarEnabled() ? ChatFormatting.GREEN : ChatFormatting.RED;
                                    ctx.getSource().sendFeedback(Component.literal("§6ActionBar: ")
                                            .append(Component.literal(status).withStyle(color, ChatFormatting.BOLD)));
                                    return 1;
                                })
                        )
                        .executes(ctx -> {
                            // Runs for a bare "/ai" with no subcommand and prints a one-line
                            // progress summary. The percent and missing values use the same math
                            // as the "stats" branch.
                            AllItemsTracker tracker = AllItemsRuntime.getTracker();
                            int found = tracker.foundCount();
                            int total = tracker.totalCount();
                            int missing = Math.max(0, total - found);
                            int pct = total == 0 ? 0 : Math.round((found * 100.0F) / total);
                            String lastItem = tracker.getLastFoundName();

                            // The summary mixes translated keys (prefix, "missing", "last") with
                            // literal numbers in a single chat component, so each part keeps its
                            // own color.
                            ctx.getSource().sendFeedback(Component.literal("")
                                            .append(Component.translatable("chat.all-items.prefix").withStyle(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD))
                                            .append(Component.literal(pct + "% ").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD))
                                            .append(Component.literal("(" + found + "/" + total + ") ").withStyle(ChatFormatting.GRAY))
                                            .append(Component.literal(missing + " ").append(Component.translatable("chat.all-items.missing")).withStyle(ChatFormatting.RED))
                                            .append(Component.literal("  ").withStyle(ChatFormatting.RESET))
                                            .append(Component.translatable("chat.all-items.last").withStyle(ChatFormatting.DARK_GRAY))
                                            .append(Component.literal(lastItem).withStyle(ChatFormatting.YELLOW)));
                            return 1;
                        })
        ));

        // The runtime is started only after all bindings and the command callback are registered,
        // so the static key fields are already assigned when initialize runs.
        AllItemsRuntime.initialize();
    }
}
