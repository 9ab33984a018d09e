/*
 * Shows a settings panel whose toggle buttons read and flip options in AllItemsRuntime and whose
 * labels are rebuilt to match after each click. A stats button prints the tracker's counts to
 * chat, and a reset button wipes the current world's progress only after "delete" is typed into a
 * confirmation field. The render method draws the panel with live found, total, percent and
 * session counts plus the world key, reading the tracker on every frame. All layout is fixed
 * offsets from a centred 240x250 panel, so label positions in the render method depend on the
 * widget rows built in init.
 */
package de.ralnenix.allItems.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AllItemsSettingsScreen extends Screen {

    private static final int PANEL_W = 240;
    private static final int PANEL_H = 250;

    private int left, top;
    /**
     * Held so each update method can remove the old button before adding a relabelled one.
     */
    private Button soundBtn, chatBtn, actionBarBtn, pauseBtn, compactBtn;
    private EditBox confirmField;
    private Button resetBtn;

    public AllItemsSettingsScreen() {
        super(Component.translatable("gui.all-items.settings"));
    }

    @Override
    protected void init() {
        left = (width - PANEL_W) / 2;
        top = (height - PANEL_H) / 2;

        int cx = left + PANEL_W / 2;

        // Toggle buttons
        updateSoundButton();
        updateChatButton();
        updateActionBarButton();
        updatePauseButton();
        updateCompactButton();

        // Customize button
        int customizeY = top + 110;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.customize"),
                button -> minecraft.setScreen(new AllItemsCustomizeScreen())
        ).bounds(cx - 50, customizeY, 100, 20).build());

        // Stats button
        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.stats_btn"),
                button -> {
                    // Missing is derived as total minus found, so it is only meaningful while
                    // found does not exceed total.
                    AllItemsTracker tracker = AllItemsRuntime.getTracker();
                    minecraft.player.sendSystemMessage(Component.literal("§6=== All-Items Stats ==="));
                    minecraft.player.sendSystemMessage(Component.literal("§eFound: §f" + tracker.foundCount() + " §7/ §f" + tracker.totalCount()));
                    minecraft.player.sendSystemMessage(Component.literal("§eMissing: §c" + (tracker.totalCount() - tracker.foundCount())));
                    minecraft.player.sendSystemMessage(Component.literal("§eSession: §b" + tracker.getSessionFoundCount()));
                    minecraft.player.sendSystemMessage(Component.literal("§eWorld: §7" + tracker.getWorldKey()));
                }
        ).bounds(cx + 54, customizeY, 60, 20).build());

        // Confirm field; its label is rendered in extractRenderState
        // Room above the field for that label.
        int fieldY = customizeY + 36;
        confirmField = new EditBox(font, left + 20, fieldY, 200, 16, Component.empty());
        confirmField.setMaxLength(16);
        confirmField.setHint(Component.translatable("gui.all-items.confirm_hint"));
        // Re-evaluates the reset button on every edit, so it enables the moment the field reads
        // exactly "delete".
        confirmField.setResponder(text -> updateResetButton());
        addRenderableWidget(confirmField);

        // Reset button (disabled until "delete" is typed)
        int resetY = fieldY + 22;
        resetBtn = Button.builder(
                Component.translatable("gui.all-items.settings.reset"),
                button -> {
                    // Checks the text again at click time rather than relying only on the active
                    // flag; the match is exact and case-sensitive, so "Delete" does nothing.
                    if ("delete".equals(confirmField.getValue())) {
                        AllItemsRuntime.getTracker().resetCurrentWorld();
                        // Closes every screen after the reset instead of going back to this panel.
                        minecraft.setScreen(null);
                    }
                }
        ).bounds(cx - 50, resetY, 100, 20).build();
        addRenderableWidget(resetBtn);
        // Runs once after the button exists so it starts disabled while the field is empty.
        updateResetButton();

        // Close
        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.close"),
                button -> onClose()
        ).bounds(cx - 20, resetY + 26, 40, 20).build());
    }

    /**
     * Removes the previous button before adding the new one so repeated calls leave one button,
     * and the click handler calls this method again so the label follows the toggled state.
     */
    private void updateSoundButton() {
        if (soundBtn != null) removeWidget(soundBtn);
        int cx = left + PANEL_W / 2;
        boolean enabled = AllItemsRuntime.isSoundEnabled();
        soundBtn = Button.builder(
                Component.translatable(enabled ? "gui.all-items.sound_on" : "gui.all-items.sound_off")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED),
                button -> { AllItemsRuntime.toggleSound(); updateSoundButton(); }
        ).bounds(cx - 90, top + 18, 80, 18).build();
        addRenderableWidget(soundBtn);
    }

    private void updateChatButton() {
        if (chatBtn != null) removeWidget(chatBtn);
        int cx = left + PANEL_W / 2;
        boolean enabled = AllItemsRuntime.isChatMessagesEnabled();
        chatBtn = Button.builder(
                Component.translatable(enabled ? "gui.all-items.chat_on" : "gui.all-items.chat_off")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED),
                button -> { AllItemsRuntime.toggleChatMessages(); updateChatButton(); }
        ).bounds(cx - 4, top + 18, 90, 18).build();
        addRenderableWidget(chatBtn);
    }

    private void updateActionBarButton() {
        if (actionBarBtn != null) removeWidget(actionBarBtn);
        int cx = left + PANEL_W / 2;
        boolean enabled = AllItemsRuntime.isActionBarEnabled();
        actionBarBtn = Button.builder(
                Component.translatable(enabled ? "gui.all-items.actionbar_on" : "gui.all-items.actionbar_off")
                        .withStyle(enabled ? ChatFormatting.GREEN : ChatFormatting.RED),
                button -> { AllItemsRuntime.toggleActionBar(); updateActionBarButton(); }
        ).bounds(cx + 82, top + 18, 90, 18).build();
        addRenderableWidget(actionBarBtn);
    }

    private void updatePauseButton() {
        if (pauseBtn != null) removeWidget(pauseBtn);
        int cx = left + PANEL_W / 2;
        boolean paused = AllItemsRuntime.pauseTracking;
        pauseBtn = Button.builder(
                Component.translatable(paused ? "gui.all-items.paused" : "gui.all-items.running")
                        .withStyle(paused ? ChatFormatting.RED : ChatFormatting.GREEN),
                button -> {
                    // Pause and compact flip the static fields directly and then persist them with
                    // saveConfigStatic, while the other toggles go through AllItemsRuntime's
                    // toggle methods.
                    AllItemsRuntime.pauseTracking = !AllItemsRuntime.pauseTracking;
                    AllItemsRuntime.saveConfigStatic();
                    updatePauseButton();
                }
        ).bounds(cx - 90, top + 40, 80, 18).build();
        addRenderableWidget(pauseBtn);
    }

    private void updateCompactButton() {
        if (compactBtn != null) removeWidget(compactBtn);
        int cx = left + PANEL_W / 2;
        boolean compact = AllItemsRuntime.compactMode;
        compactBtn = Button.builder(
                Component.translatable(compact ? "gui.all-items.compact_on" : "gui.all-items.compact_off")
                        .withStyle(compact ? ChatFormatting.GREEN : ChatFormatting.RED),
                button -> {
                    AllItemsRuntime.compactMode = !AllItemsRuntime.compactMode;
                    AllItemsRuntime.saveConfigStatic();
                    updateCompactButton();
                }
        ).bounds(cx - 4, top + 40, 90, 18).build();
        addRenderableWidget(compactBtn);
    }

    /**
     * The null check covers edits that reach the responder before resetBtn has been built in init.
     */
    private void updateResetButton() {
        if (resetBtn != null) {
            resetBtn.active = "delete".equals(confirmField.getValue());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float dt) {
        ctx.fill(0, 0, width, height, 0xC0101010);

        // Panel
        ctx.fill(left, top, left + PANEL_W, top + PANEL_H, 0xE0101820);
        ctx.fill(left + 1, top + 1, left + PANEL_W - 1, top + PANEL_H - 1, 0xFF1A1F2E);
        ctx.fill(left, top, left + PANEL_W, top + 1, 0xFF3B4252);
        ctx.fill(left, top + PANEL_H - 1, left + PANEL_W, top + PANEL_H, 0xFF3B4252);
        ctx.fill(left, top, left + 1, top + PANEL_H, 0xFF3B4252);
        ctx.fill(left + PANEL_W - 1, top, left + PANEL_W, top + PANEL_H, 0xFF3B4252);

        // Title
        ctx.centeredText(font, Component.translatable("gui.all-items.settings").withStyle(ChatFormatting.BOLD),
                left + PANEL_W / 2, top + 4, 0xFFE0E0E0);

        // Confirm label
        ctx.centeredText(font, Component.translatable("gui.all-items.confirm").withStyle(ChatFormatting.GRAY),
                left + PANEL_W / 2, top + 135, 0xFFAAB5C0);

        // Stats
        AllItemsTracker tracker = AllItemsRuntime.getTracker();
        // A total of zero shows 0% instead of dividing by zero; otherwise float division is
        // rounded, so 37 of 150 gives 24.67 and shows 25.
        String status = "\u00a7e" + tracker.foundCount() + "\u00a77/\u00a7e" + tracker.totalCount() +
                " \u00a78(\u00a7a" + (tracker.totalCount() == 0 ? 0 : Math.round((tracker.foundCount() * 100.0f) / tracker.totalCount())) +
                "%\u00a78) \u00a77Session: \u00a7b" + tracker.getSessionFoundCount();
        // Sits between the toggle rows, which end at top + 58, and the customize row at top + 110.
        ctx.centeredText(font, Component.literal(status), left + PANEL_W / 2, top + 66, 0xFFFFFFFF);

        // World key
        String worldInfo = "\u00a77" + tracker.getWorldKey();
        ctx.centeredText(font, Component.literal(worldInfo), left + PANEL_W / 2, top + 78, 0xFFAAAAAA);

        // Drawn after the panel so the widgets appear on top of it.
        super.extractRenderState(ctx, mx, my, dt);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
