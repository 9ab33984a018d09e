/*
 * Builds a settings screen that reads and writes static fields of AllItemsRuntime through option
 * rows grouped into categories. Category buttons sit on the left, and the rows of the selected
 * category sit on the right. rebuild() removes every widget and recreates them from the screen's
 * own state: the selected category, the two scroll offsets and the inline edit fields. Each
 * handler changes that state and then calls rebuild(), and most value changes are saved at once
 * through saveConfigStatic(). Numeric rows get −/+ buttons, wheel stepping and an inline edit box.
 * Other rows act on click, and some open another screen with this one as parent.
 */
package de.ralnenix.allItems.client;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Fully translatable customization screen with proper categories.
 * All option names use translatable components for multi-language support.
 */
public final class AllItemsCustomizeScreen extends Screen {
    /**
     * Size of the centred panel. Row counts follow from it: (280 - 40) / 22 gives 10 visible
     * option rows.
     */
    private static final int W = 380, H = 280;
    private static final int CATEGORY_W = 100;
    /**
     * Top-left corner of the panel. It is set in init() before rebuild() runs, because every
     * widget position and the scroll hit test are offsets from it.
     */
    private int left, top;
    /**
     * Index of the first category button shown. With 8 categories and 10 visible slots, all of
     * them fit and it stays 0.
     */
    private int catScroll = 0;
    private Category selected = Category.DISPLAY;
    /**
     * Index into selected.options of the first row shown. The option scroll arrows keep it between
     * 0 and options.length - 10.
     */
    private int optScroll = 0;

    // Inline edit state
    private int editingIndex = -1;
    /**
     * The box exists only while editingIndex (-1 when idle) points at a numeric row. keyPressed,
     * mouseScrolled and tick use it being non-null as the sign that an edit is open.
     */
    private EditBox editingBox;
    /**
     * Text captured from valueLabel() when a row's value button is clicked. When it is not null,
     * it is put in the box instead of the freshly formatted value.
     */
    private String editingOldValue;

    /**
     * Each constant pairs a translation key suffix with a fixed array of rows. Constant order is
     * button order. Rows hold lambdas over runtime fields, so each rebuild reads the current
     * values.
     */
    private enum Category {
        /**
         * Nineteen rows, so with 10 visible rows the option scroll arrows appear here.
         */
        DISPLAY("display", new Option[]{
            new OptionBool("show_item", () -> AllItemsRuntime.showLastItem, v -> AllItemsRuntime.showLastItem = v),
            new OptionCycle("item_scale", () -> AllItemsRuntime.itemScale, v -> AllItemsRuntime.itemScale = v, 1, 4),
            new OptionBool("show_missing", () -> AllItemsRuntime.showMissingLine, v -> AllItemsRuntime.showMissingLine = v),
            new OptionBool("show_title_line", () -> AllItemsRuntime.showTitleLine, v -> AllItemsRuntime.showTitleLine = v),
            new OptionBool("show_bar", () -> AllItemsRuntime.showProgressBar, v -> AllItemsRuntime.showProgressBar = v),
            new OptionBool("compact", () -> AllItemsRuntime.compactMode, v -> AllItemsRuntime.compactMode = v),
            new OptionBool("show_dimension", () -> AllItemsRuntime.showDimension, v -> AllItemsRuntime.showDimension = v),
            new OptionBool("show_biome", () -> AllItemsRuntime.showBiome, v -> AllItemsRuntime.showBiome = v),
            new OptionCycle("bar_height", () -> AllItemsRuntime.barHeight, v -> AllItemsRuntime.barHeight = v, 1, 12),
            new OptionCycle("bar_gradient", () -> AllItemsRuntime.barGradientMode, v -> AllItemsRuntime.barGradientMode = v, 0, 5),
            new OptionBool("bar_above", () -> AllItemsRuntime.barAboveText, v -> AllItemsRuntime.barAboveText = v),
            new OptionBool("bar_border", () -> AllItemsRuntime.progressBarBorder, v -> AllItemsRuntime.progressBarBorder = v),
            new OptionBool("item_name_text", () -> AllItemsRuntime.showItemNameText, v -> AllItemsRuntime.showItemNameText = v),
            new OptionBool("separator", () -> AllItemsRuntime.showSeparatorLine, v -> AllItemsRuntime.showSeparatorLine = v),
            new OptionBool("show_eta", () -> AllItemsRuntime.showCompletionEta, v -> AllItemsRuntime.showCompletionEta = v),
            new OptionBool("fraction", () -> AllItemsRuntime.showSubtitleAsFraction, v -> AllItemsRuntime.showSubtitleAsFraction = v),
            new OptionCycle("fade_ticks", () -> AllItemsRuntime.hudFadeTicks, v -> AllItemsRuntime.hudFadeTicks = v, 0, 100),
            new OptionCycle("auto_hide", () -> AllItemsRuntime.autoHideTicks, v -> AllItemsRuntime.autoHideTicks = v, 0, 1200),
            new OptionBool("pulse_effect", () -> AllItemsRuntime.pulseOnNewItem, v -> AllItemsRuntime.pulseOnNewItem = v)
        }),
        /**
         * Color rows and the gradient row do not change values in place. Their clicks open a
         * picker or gradient screen that writes back through a callback.
         */
        COLORS("colors", new Option[]{
            new OptionColor("title_color", () -> AllItemsRuntime.titleColor, v -> AllItemsRuntime.titleColor = v),
            new OptionColor("missing_color", () -> AllItemsRuntime.missingColor, v -> AllItemsRuntime.missingColor = v),
            new OptionGradient(),
            new OptionColor("border_color", () -> AllItemsRuntime.borderColor, v -> AllItemsRuntime.borderColor = v),
            new OptionColor("hint_color", () -> AllItemsRuntime.hintColor, v -> AllItemsRuntime.hintColor = v),
            new OptionColor("separator_color", () -> AllItemsRuntime.separatorColor, v -> AllItemsRuntime.separatorColor = v),
            new OptionColor("item_bg_color", () -> AllItemsRuntime.lastItemBgColor, v -> AllItemsRuntime.lastItemBgColor = v),
            new OptionColor("bar_border_color", () -> AllItemsRuntime.progressBarBorderColor, v -> AllItemsRuntime.progressBarBorderColor = v)
        }),
        /**
         * The padding and corner rows are OptionCycle rows, so −/+ wrap at their bounds: stepping
         * pad_x up from 16 gives 0.
         */
        BACKGROUND("background", new Option[]{
            new OptionBool("show_bg", () -> AllItemsRuntime.showBackground, v -> AllItemsRuntime.showBackground = v),
            new OptionColor("bg_color", () -> AllItemsRuntime.backgroundColor, v -> AllItemsRuntime.backgroundColor = v),
            new OptionBool("bg_blur", () -> AllItemsRuntime.backgroundBlur, v -> AllItemsRuntime.backgroundBlur = v),
            new OptionCycle("pad_x", () -> AllItemsRuntime.paddingX, v -> AllItemsRuntime.paddingX = v, 0, 16),
            new OptionCycle("pad_y", () -> AllItemsRuntime.paddingY, v -> AllItemsRuntime.paddingY = v, 0, 16),
            new OptionCycle("corner", () -> AllItemsRuntime.cornerRadius, v -> AllItemsRuntime.cornerRadius = v, 0, 8)
        }),
        /**
         * align is an OptionCycle but not numeric. A click steps it 0, 1, 2 and back to 0, and it
         * shows a translated word instead of a number.
         */
        TEXT("text", new Option[]{
            new OptionCycle("align", () -> AllItemsRuntime.titleAlignment, v -> AllItemsRuntime.titleAlignment = v, 0, 2),
            new OptionCycle("text_scale", () -> AllItemsRuntime.textScale, v -> AllItemsRuntime.textScale = v, 1, 3),
            new OptionCycle("hud_scale", () -> AllItemsRuntime.hudScale, v -> AllItemsRuntime.hudScale = v, 1, 3),
            new OptionCycle("line_spacing", () -> AllItemsRuntime.lineSpacing, v -> AllItemsRuntime.lineSpacing = v, 6, 20),
            new OptionBool("text_shadow", () -> AllItemsRuntime.textShadow, v -> AllItemsRuntime.textShadow = v),
            new OptionCycle("hud_opacity", () -> AllItemsRuntime.hudOpacity, v -> AllItemsRuntime.hudOpacity = v, 10, 100),
            new OptionBool("coords_hint", () -> AllItemsRuntime.showCoordsHint, v -> AllItemsRuntime.showCoordsHint = v),
            new OptionBool("coord_xyz", () -> AllItemsRuntime.showCoordXyz, v -> AllItemsRuntime.showCoordXyz = v)
        }),
        /**
         * The two reset rows call AllItemsRuntime directly and, unlike the value rows, call no
         * saveConfigStatic() here.
         */
        BORDER("border", new Option[]{
            new OptionBool("show_border", () -> AllItemsRuntime.showBorder, v -> AllItemsRuntime.showBorder = v),
            new OptionCycle("border_thick", () -> AllItemsRuntime.borderThickness, v -> AllItemsRuntime.borderThickness = v, 1, 4),
            new OptionBool("snap_edges", () -> AllItemsRuntime.hudSnapEdges, v -> AllItemsRuntime.hudSnapEdges = v),
            new OptionReset(),
            new OptionResetAll()
        }),
        /**
         * Each instrument row gets its own preview runnable, so stepping the milestone instrument
         * plays the milestone sound, not the main one.
         */
        SOUND("sound", new Option[]{
            new OptionInstrument("sound_instrument", () -> AllItemsRuntime.soundInstrument, v -> AllItemsRuntime.soundInstrument = v, AllItemsRuntime::testSound),
            new OptionFloat("sound_volume", () -> AllItemsRuntime.soundVolume, v -> AllItemsRuntime.soundVolume = v, 0f, 2f, 0.1f),
            new OptionFloat("sound_pitch", () -> AllItemsRuntime.soundPitch, v -> AllItemsRuntime.soundPitch = v, 0.5f, 2f, 0.1f),
            new OptionCycle("sound_cooldown", () -> AllItemsRuntime.soundCooldown, v -> AllItemsRuntime.soundCooldown = v, 0, 200),
            new OptionBool("sound_master", () -> AllItemsRuntime.soundMaster, v -> AllItemsRuntime.soundMaster = v),
            new OptionBool("milestone_sound", () -> AllItemsRuntime.milestoneSoundEnable, v -> AllItemsRuntime.milestoneSoundEnable = v),
            new OptionInstrument("milestone_instrument", () -> AllItemsRuntime.milestoneSoundInstrument, v -> AllItemsRuntime.milestoneSoundInstrument = v, AllItemsRuntime::testMilestoneSound),
            new OptionFloat("milestone_volume", () -> AllItemsRuntime.milestoneSoundVolume, v -> AllItemsRuntime.milestoneSoundVolume = v, 0f, 2f, 0.1f),
            new OptionFloat("milestone_pitch", () -> AllItemsRuntime.milestoneSoundPitch, v -> AllItemsRuntime.milestoneSoundPitch = v, 0.5f, 2f, 0.1f),
            new OptionBoolTestSound()
        }),
        /**
         * Text rows open a separate editor screen instead of editing inline.
         */
        NOTIF("notif", new Option[]{
            new OptionText("chat_template", () -> AllItemsRuntime.chatTemplate, v -> AllItemsRuntime.chatTemplate = v),
            new OptionText("actionbar_template", () -> AllItemsRuntime.actionBarTemplate, v -> AllItemsRuntime.actionBarTemplate = v),
            new OptionBool("show_toast", () -> AllItemsRuntime.showToast, v -> AllItemsRuntime.showToast = v),
            new OptionBool("show_title", () -> AllItemsRuntime.showTitle, v -> AllItemsRuntime.showTitle = v),
            new OptionBool("welcome_msg", () -> AllItemsRuntime.welcomeOnJoin, v -> AllItemsRuntime.welcomeOnJoin = v),
            new OptionBool("notify_milestones", () -> AllItemsRuntime.notifyMilestones, v -> AllItemsRuntime.notifyMilestones = v),
            new OptionBool("notify_all", () -> AllItemsRuntime.notifyOnAllFound, v -> AllItemsRuntime.notifyOnAllFound = v),
            new OptionCycle("chat_cooldown", () -> AllItemsRuntime.chatCooldownTicks, v -> AllItemsRuntime.chatCooldownTicks = v, 0, 200)
        }),
        /**
         * autosave is clamped to 20..600 by the −/+ wrap and by the inline edit.
         */
        ADVANCED("advanced", new Option[]{
            new OptionCycle("autosave", () -> AllItemsRuntime.autosaveTicks, v -> AllItemsRuntime.autosaveTicks = v, 20, 600),
            new OptionBool("pause_tracking", () -> AllItemsRuntime.pauseTracking, v -> AllItemsRuntime.pauseTracking = v),
            new OptionBool("global_mode", () -> AllItemsRuntime.globalTracking, v -> AllItemsRuntime.globalTracking = v),
            new OptionBool("auto_backup", () -> AllItemsRuntime.autoBackup, v -> AllItemsRuntime.autoBackup = v),
            new OptionCycle("backup_interval", () -> AllItemsRuntime.backupInterval, v -> AllItemsRuntime.backupInterval = v, 1, 100),
            new OptionBool("blacklist_mode", () -> AllItemsRuntime.blacklistMode, v -> AllItemsRuntime.blacklistMode = v),
            new OptionText("blacklist_list", () -> AllItemsRuntime.blacklistList, v -> AllItemsRuntime.blacklistList = v),
            new OptionBool("gui_hotkey", () -> AllItemsRuntime.guiOnNewItem, v -> AllItemsRuntime.guiOnNewItem = v),
            new OptionBool("item_glint", () -> AllItemsRuntime.itemGlint, v -> AllItemsRuntime.itemGlint = v),
            new OptionResetBehavior()
        });
        /**
         * Suffix for the "gui.all-items.cat." translation key of the category button.
         */
        final String key;
        /**
         * Rows in display order. editingIndex and optScroll index into this array.
         */
        final Option[] options;
        Category(String key, Option[] options) { this.key = key; this.options = options; }
    }

    /**
     * The title uses the same translation key that extractRenderState draws as the heading.
     */
    public AllItemsCustomizeScreen() {
        super(Component.translatable("gui.all-items.customize"));
    }

    @Override
    protected void init() {
        // Centres the panel. For example, a width of 854 gives left = (854 - 380) / 2 = 237.
        // Because this runs on every init, a resize re-centres it before the widgets are rebuilt.
        left = (width - W) / 2;
        top = (height - H) / 2;
        rebuild();
    }

    private void rebuild() {
        // Without this, every handler that calls rebuild() would stack a second copy of each
        // button on top of the old ones.
        clearWidgets();
        // Every rebuild starts with no edit box. The rows below are then drawn from editingIndex as
        // it stands at this point, so the row being edited gets a new one.
        editingBox = null;

        // === Category list (scrollable) ===
        Category[] cats = Category.values();
        // Slots for category buttons. With 8 categories, endIdx = min(8, 0 + 10) = 8, so neither
        // category arrow is added.
        int visibleCats = 10;
        // Buttons are 20 high with a 2-pixel gap, so each category steps down 22: the third (i =
        // 2, startIdx 0) sits at top + 20 + 44.
        int by = top + 20, bh = 20;
        int startIdx = catScroll, endIdx = Math.min(cats.length, startIdx + visibleCats);
        for (int i = startIdx; i < endIdx; i++) {
            Category c = cats[i];
            int yy = by + (i - startIdx) * (bh + 2);
            // Choosing a category resets optScroll to 0 because the option counts differ. A scroll
            // of 9 left over from DISPLAY (19 options) would show no rows in BORDER (5 options). It
            // also ends an open inline edit, as the cancel button does.
            addRenderableWidget(Button.builder(Component.translatable("gui.all-items.cat." + c.key)
                .withStyle(selected == c ? ChatFormatting.BOLD : ChatFormatting.RESET),
                b -> { selected = c; optScroll = 0; editingIndex = -1; rebuild(); })
                .bounds(left + 4, yy, CATEGORY_W, bh).build());
        }
        // Category scroll buttons
        int navY = by + Math.min(visibleCats, cats.length) * (bh + 2);
        // The up arrow appears only when some categories are scrolled off above, and the down
        // arrow only when endIdx leaves some below. Each click moves one category and rebuilds.
        if (catScroll > 0) addRenderableWidget(Button.builder(Component.literal("\u25B2"), b -> { catScroll = Math.max(0, catScroll - 1); rebuild(); }).bounds(left + 4, navY, 22, 16).build());
        if (endIdx < cats.length) addRenderableWidget(Button.builder(Component.literal("\u25BC"), b -> { catScroll = Math.min(cats.length - visibleCats, catScroll + 1); rebuild(); }).bounds(left + 30, navY, 22, 16).build());

        // Close button
        addRenderableWidget(Button.builder(Component.translatable("gui.all-items.close"), b -> onClose())
            .bounds(left + 4, top + H - 26, CATEGORY_W, 20).build());

        // === Option panel ===
        int x0 = left + CATEGORY_W + 8, y0 = top + 20;
        // Width of the option column: 380 - 100 - 16 = 264. Row height is 20.
        int bw = W - CATEGORY_W - 16, oh = 20;
        // (280 - 40) / 22 = 10 rows fit between the heading and the bottom strip.
        int maxVis = (H - 40) / (oh + 2);
        int totalOpts = selected.options.length;
        // One past the last row drawn. In DISPLAY with optScroll 9 it is min(19, 19) = 19, so rows
        // 9 to 18 are shown.
        int endOpt = Math.min(totalOpts, optScroll + maxVis);

        for (int i = optScroll; i < endOpt; i++) {
            Option opt = selected.options[i];
            int yy = y0 + (i - optScroll) * (oh + 2);
            // i changes each pass and cannot be captured by the lambdas below, so its value is
            // copied into a fresh local per row.
            int dispIdx = i;
            // Only a numeric row can be in edit mode. A non-numeric index in editingIndex would
            // just draw the normal row.
            if (dispIdx == editingIndex && opt.isNumeric()) {
                // The box starts 50 pixels in, leaving room for the 24-wide ✔ and the 22-wide ✘ at
                // the left of the row.
                editingBox = new EditBox(font, x0 + 50, yy + 1, bw - 60, oh - 2, Component.empty());
                String cur = opt.valueLabel().getString();
                // Float rows show one decimal in the box when no captured text is present.
                if (opt instanceof OptionFloat f) cur = String.format("%.1f", f.get.get());
                editingBox.setValue(editingOldValue != null ? editingOldValue : cur);
                // Twelve characters are enough for any number in the ranges used here.
                editingBox.setMaxLength(12);
                // Focus is set so typed keys reach the box without a click. tick() restores it if
                // it is lost.
                editingBox.setFocused(true);
                addRenderableWidget(editingBox);
                // Confirm applies the text, which also clears editingIndex, so the following
                // rebuild draws the normal row again.
                addRenderableWidget(Button.builder(Component.literal("\u2714").withStyle(ChatFormatting.GREEN),
                    b -> { applyInlineEdit(); rebuild(); }).bounds(x0, yy, 24, oh).build());
                // Cancel drops the text unapplied. The field keeps its old value.
                addRenderableWidget(Button.builder(Component.literal("\u2718").withStyle(ChatFormatting.RED),
                    b -> { editingIndex = -1; editingBox = null; rebuild(); }).bounds(x0 + 26, yy, 22, oh).build());
                // Shows the row's label with an empty action, so a click on it does nothing.
                addRenderableWidget(Button.builder(Component.literal(opt.label() + ":").withStyle(ChatFormatting.GRAY), b -> {})
                    .bounds(x0 + 50, yy, font.width(opt.label() + ":") + 10, oh).build());
            } else {
                int optBw = bw;
                if (opt.isNumeric()) {
                    // Numeric rows split the width: − at x0 (22 wide), value button from x0 + 24
                    // (width 264 - 50 = 214, ending at x0 + 238), and + from x0 + 238 to x0 + 264.
                    optBw = bw - 50;
                    addRenderableWidget(Button.builder(Component.literal("\u2212").withStyle(ChatFormatting.RED),
                        b -> { adjustOption(opt, -1); rebuild(); }).bounds(x0, yy, 22, oh).build());
                    addRenderableWidget(Button.builder(Component.literal("+").withStyle(ChatFormatting.GREEN),
                        b -> { adjustOption(opt, 1); rebuild(); }).bounds(x0 + bw - 26, yy, 26, oh).build());
                }
                String valStr = opt.valueLabel().getString();
                // Values longer than 24 characters keep the first 22 plus an ellipsis. A
                // 30-character template shows as 23 characters.
                String displayVal = valStr.length() > 24 ? valStr.substring(0, 22) + "\u2026" : valStr;
                int bx = x0 + (opt.isNumeric() ? 24 : 0);
                addRenderableWidget(Button.builder(Component.literal(opt.label()).append(": ").append(Component.literal(displayVal).withStyle(ChatFormatting.YELLOW)), b -> {
                    // A click on a numeric value opens the inline edit for this row. Other rows
                    // run their own action, such as toggling or opening another screen, and then
                    // rebuild.
                    if (opt.isNumeric()) { editingOldValue = opt.valueLabel().getString(); editingIndex = dispIdx; rebuild(); }
                    else { opt.onClick(this); rebuild(); }
                }).bounds(bx, yy, optBw, oh).build());
            }
        }

        // Option scroll
        if (totalOpts > endOpt) {
            // The down arrow sits just below the last visible row and stops at totalOpts - maxVis:
            // 19 - 10 = 9 in DISPLAY.
            int sby = y0 + maxVis * (oh + 2);
            addRenderableWidget(Button.builder(Component.literal("\u25BC"), b -> { optScroll = Math.min(totalOpts - maxVis, optScroll + 1); rebuild(); }).bounds(x0 + bw - 22, sby, 22, 18).build());
        }
        if (optScroll > 0) {
            // The up arrow sits 20 pixels above the first row and is shown only once the list is
            // scrolled.
            int sby = y0 - 20;
            addRenderableWidget(Button.builder(Component.literal("\u25B2"), b -> { optScroll = Math.max(0, optScroll - 1); rebuild(); }).bounds(x0 + bw - 22, sby, 22, 18).build());
        }
    }

    // ===== Inline edit =====
    private void applyInlineEdit() {
        // Reads the box only while an edit is open. Each row type parses, clamps to its range and
        // saves. Text that does not parse is dropped, but the edit still closes.
        if (editingIndex >= 0 && editingBox != null) {
            Option opt = selected.options[editingIndex];
            String text = editingBox.getValue().trim();
            if (opt instanceof OptionCycle c) {
                // Out-of-range numbers are clamped, not rejected. For example, 250 typed for pad_x
                // (0..16) stores 16.
                try { int v = Integer.parseInt(text); c.set.accept(Math.max(c.min, Math.min(c.max, v))); AllItemsRuntime.saveConfigStatic(); } catch (NumberFormatException e) { /* ignore */ }
            } else if (opt instanceof OptionFloat f) {
                // The box may hold the locale's decimal comma, as valueLabel formats it.
                try { float v = Float.parseFloat(text.replace(',', '.')); f.set.accept(Math.max(f.min, Math.min(f.max, v))); AllItemsRuntime.saveConfigStatic(); } catch (NumberFormatException e) { /* ignore */ }
            } else if (opt instanceof OptionInstrument i) {
                // Instrument indices are clamped to 0 to 13, and a valid entry plays the row's
                // sound right away as a preview.
                try { int v = Integer.parseInt(text); i.set.accept(Math.max(0, Math.min(13, v))); AllItemsRuntime.saveConfigStatic(); i.preview.run(); } catch (NumberFormatException e) { /* ignore */ }
            }
            // Both paths leave no edit open, so the caller's rebuild() draws a plain row.
            editingIndex = -1; editingBox = null;
            return;
        }
        editingIndex = -1; editingBox = null;
    }

    /**
     * dir is +1 or -1. Integer rows wrap from one bound to the other, and float rows step by their
     * step size and wrap with a half-step margin. Each change is saved.
     */
    private void adjustOption(Option opt, int dir) {
        if (opt instanceof OptionCycle c) {
            int v = c.get.getAsInt() + dir;
            // Wraps instead of clamping. For example, bar_height 12 + 1 = 13 becomes 1, and 1 - 1
            // = 0 becomes 12.
            if (v < c.min) v = c.max;
            if (v > c.max) v = c.min;
            c.set.accept(v);
            AllItemsRuntime.saveConfigStatic();
        } else if (opt instanceof OptionFloat f) {
            float v = f.get.get() + f.step * dir;
            // The half-step margin absorbs float rounding. For example, 1.9000001 + 0.1 =
            // 2.0000001 exceeds max but not max + 0.05, so it is clamped to 2.0 below instead of
            // wrapping. Volume 2.0 + 0.1 = 2.1 passes 2.05 and wraps to 0.
            if (v < f.min - f.step * 0.5f) v = f.max;
            if (v > f.max + f.step * 0.5f) v = f.min;
            f.set.accept(Math.max(f.min, Math.min(f.max, v)));
            AllItemsRuntime.saveConfigStatic();
        } else if (opt instanceof OptionInstrument i) {
            int v = i.get.getAsInt() + dir;
            // Fourteen instruments, 0 to 13, matching the keys list in OptionInstrument.
            if (v < 0) v = 13;
            if (v > 13) v = 0;
            i.set.accept(v);
            AllItemsRuntime.saveConfigStatic();
            // Every instrument change plays the row's own sound as a preview.
            i.preview.run();
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // The keys below are handled only while an inline edit is open.
        if (editingBox != null) {
            // Enter and keypad Enter both confirm. Escape cancels the edit and is not passed on, so
            // the screen stays open.
            if (event.key() == GLFW.GLFW_KEY_ENTER || event.key() == GLFW.GLFW_KEY_KP_ENTER) { applyInlineEdit(); rebuild(); return true; }
            if (event.key() == GLFW.GLFW_KEY_ESCAPE) { editingIndex = -1; editingBox = null; rebuild(); return true; }
        }
        // When no edit is open, keys get the default Screen handling.
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        // The wheel does nothing while an edit is open, so the edited row cannot change under the
        // box.
        if (editingBox != null) return false;
        // These numbers repeat the option panel layout in rebuild(). If one side changes, the
        // wheel hits the wrong row.
        int x0 = left + CATEGORY_W + 8;
        int y0 = top + 20;
        int oh = 20;
        int maxVis = (H - 40) / (oh + 2);
        // Only the maxVis rows shown react to the wheel.
        if (mx >= x0 && mx <= left + W - 8 && my >= y0 && my < y0 + maxVis * (oh + 2)) {
            // Turns the pointer height into a row. For example, my = y0 + 50 gives 50 / 22 = 2, so
            // the row is optScroll + 2.
            int optIdx = optScroll + (int)((my - y0) / (oh + 2));
            if (optIdx >= 0 && optIdx < selected.options.length) {
                Option opt = selected.options[optIdx];
                // Wheel up (positive vAmt) gives -1, so rolling up lowers the value. Over a
                // non-numeric row the event falls through to the default.
                if (opt.isNumeric()) { adjustOption(opt, (int)-Math.signum(vAmt)); rebuild(); return true; }
            }
        }
        return super.mouseScrolled(mx, my, hAmt, vAmt);
    }

    @Override
    public void tick() {
        super.tick();
        // Clicks on other widgets can take focus away. Restoring it each tick keeps typed keys
        // going to the open edit box.
        if (editingBox != null && !editingBox.isFocused()) editingBox.setFocused(true);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float dt) {
        // Dims the whole screen, fills the panel, and then draws a one-pixel frame along its four
        // edges.
        ctx.fill(0, 0, width, height, 0xC0101010);
        ctx.fill(left, top, left + W, top + H, 0xE0101820);
        ctx.fill(left + 1, top + 1, left + W - 1, top + H - 1, 0xFF1A1F2E);
        ctx.fill(left, top, left + W, top + 1, 0xFF3B4252);
        ctx.fill(left, top + H - 1, left + W, top + H, 0xFF3B4252);
        ctx.fill(left, top, left + 1, top + H, 0xFF3B4252);
        ctx.fill(left + W - 1, top, left + W, top + H, 0xFF3B4252);
        ctx.centeredText(font, Component.translatable("gui.all-items.customize").withStyle(ChatFormatting.BOLD),
            left + W / 2, top + 6, 0xFFE0E0E0);
        // Shows the first visible category position over the total, such as 1/8.
        String catInfo = (catScroll + 1) + "/" + Category.values().length;
        ctx.text(font, Component.literal(catInfo).withStyle(ChatFormatting.DARK_GRAY), left + 60, top + H - 12, 0xFF888888, false);

        // Only these three categories draw the gradient strip above the bottom edge.
        if (selected == Category.DISPLAY || selected == Category.COLORS || selected == Category.ADVANCED) {
            int px = left + CATEGORY_W + 12;
            int py = top + H - 32;
            int pw = W - CATEGORY_W - 24;
            int ph = 10;
            ctx.fill(px, py, px + pw, py + ph, 0xFF000000);
            int[] gcols = AllItemsRuntime.getGradientColors();
            for (int gx = 0; gx < pw; gx++) {
                // t runs from 0 up to 255/256 for the 256-pixel strip and never reaches 1. The
                // clamp only guards the range passed to lerpMultiStop.
                float t = (float) gx / pw;
                int col = AllItemsRuntime.lerpMultiStop(gcols, Math.min(1f, Math.max(0f, t)));
                ctx.fill(px + gx, py + 1, px + gx + 1, py + ph - 1, col);
            }
            ctx.text(font, Component.translatable("gui.all-items.preview").withStyle(ChatFormatting.DARK_GRAY), px, py - 10, 0xFF888888, false);
        }
        // The widgets are drawn after the fills so that they appear on top of the panel.
        super.extractRenderState(ctx, mx, my, dt);
    }

    /**
     * Returning false leaves the game running while the screen is open.
     */
    @Override
    public boolean isPauseScreen() { return false; }

    // === Option types ===
    private interface Option {
        /**
         * label() is the translated row name and valueLabel() is the value shown after it.
         * isNumeric() picks the row layout and whether −/+, the wheel and the inline edit apply.
         * onClick() is used only for non-numeric rows.
         */
        String label(); Component valueLabel(); void onClick(Screen parent);
        default boolean isNumeric() { return false; }
    }

    /**
     * A click flips the value and saves.
     */
    private static final class OptionBool implements Option {
        final String key; final BooleanSupplier get; final Consumer<Boolean> set;
        OptionBool(String k, BooleanSupplier g, Consumer<Boolean> s) { key=k; get=g; set=s; }
        /**
         * Every labelled row type builds its name from "gui.all-items.opt." plus its key.
         */
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        @Override public Component valueLabel() { boolean v = get.getAsBoolean(); return Component.literal(v ? "ON" : "OFF").withStyle(v ? ChatFormatting.GREEN : ChatFormatting.RED, ChatFormatting.BOLD); }
        @Override public void onClick(Screen p) { set.accept(!get.getAsBoolean()); AllItemsRuntime.saveConfigStatic(); }
    }

    /**
     * Integer value with inclusive bounds min and max, used for stepping, wrapping and clamping.
     */
    private static final class OptionCycle implements Option {
        final String key; final IntSupplier get; final IntConsumer set; final int min, max;
        OptionCycle(String k, IntSupplier g, IntConsumer s, int min, int max) { key=k; get=g; set=s; this.min=min; this.max=max; }
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        @Override public Component valueLabel() {
            int v = get.getAsInt();
            // 0 shows left, 1 shows center, and any other value shows right.
            if (key.equals("align")) return Component.translatable("gui.all-items.align." + (v==0?"left":v==1?"center":"right"));
            if (key.equals("blacklist_mode")) return Component.literal(v==0?"Blacklist":"Whitelist");
            if (key.equals("bar_gradient")) {
                String[] modes = {"solid", "horizontal", "vertical", "diagonal", "radial", "angled"};
                // An index outside the six known modes shows as solid.
                return Component.translatable("gui.all-items.gradient_mode." + (v >= 0 && v < modes.length ? modes[v] : "solid"));
            }
            if (key.equals("fade_ticks")) return v == 0 ? Component.translatable("gui.all-items.off") : Component.literal(v + "t");
            // Ticks are shown as whole seconds by integer division: 30 shows 1s, and 0 shows off.
            if (key.equals("auto_hide")) return v == 0 ? Component.translatable("gui.all-items.off") : Component.literal((v/20) + "s");
            if (key.equals("chat_cooldown")) return v == 0 ? Component.translatable("gui.all-items.off") : Component.literal((v/20) + "s");
            return Component.literal(String.valueOf(v));
        }
        /**
         * align and blacklist_mode get no −/+ buttons and no inline edit. A click steps them to the
         * next value, from max back to min, and saves.
         */
        @Override public boolean isNumeric() { return !key.equals("align") && !key.equals("blacklist_mode"); }
        /**
         * A click only steps upward. For align (0..2), a value of 2 goes back to 0.
         */
        @Override public void onClick(Screen p) { int v = get.getAsInt() + 1; set.accept(v > max ? min : v); AllItemsRuntime.saveConfigStatic(); }
    }

    /**
     * Stores a float with a min, max and step. −/+ and the wheel move it by step.
     */
    private static final class OptionFloat implements Option {
        final String key; final Supplier<Float> get; final Consumer<Float> set; final float min, max, step;
        OptionFloat(String k, Supplier<Float> g, Consumer<Float> s, float mn, float mx, float st) { key=k; get=g; set=s; min=mn; max=mx; step=st; }
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        /**
         * The value is formatted with the default locale, which may use a decimal comma.
         */
        @Override public Component valueLabel() { return Component.literal(String.format("%.1f", get.get())); }
        @Override public boolean isNumeric() { return true; }
        /**
         * Numeric rows never reach onClick, because their value button opens the inline edit
         * instead.
         */
        @Override public void onClick(Screen p) { /* Handled by rebuild() +/- dispatch */ }
    }

    /**
     * Holds a packed RGB int. The value is edited in a separate picker screen.
     */
    private static final class OptionColor implements Option {
        final String key; final IntSupplier get; final IntConsumer set;
        OptionColor(String k, IntSupplier g, IntConsumer s) { key=k; get=g; set=s; }
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        /**
         * Shows only the low 24 bits as hex. For example, 0x80FF8800 shows as #FF8800, with the
         * top byte dropped.
         */
        @Override public Component valueLabel() { int c = get.getAsInt(); int r=(c>>16)&0xFF, g=(c>>8)&0xFF, b=c&0xFF; return Component.literal("#" + String.format("%02X%02X%02X", r, g, b)); }
        @Override public void onClick(Screen p) {
            int current = get.getAsInt();
            Minecraft mc = Minecraft.getInstance();
            // The callback stores and saves the picked color. This screen is passed so the picker
            // can return to it.
            mc.setScreen(new AllItemsColorPickerScreen(current, newColor -> { set.accept(newColor); AllItemsRuntime.saveConfigStatic(); }, p));
        }
    }

    /**
     * Stores the instrument as an index. Every change, by −/+, wheel or inline edit, plays the
     * preview.
     */
    private static final class OptionInstrument implements Option {
        final String key; final IntSupplier get; final IntConsumer set; final Runnable preview;
        OptionInstrument(String k, IntSupplier g, IntConsumer s, Runnable pv) { key=k; get=g; set=s; preview=pv; }
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        @Override public Component valueLabel() {
            int v = get.getAsInt();
            String[] keys = {"harp","bass","bell","chime","bit","banjo","pling","xylophone","iron_xylophone","didgeridoo","guitar","snare","hat","cowbell"};
            // An index outside the 14 keys shows as harp.
            return Component.translatable("sound.noteblock." + (v >= 0 && v < keys.length ? keys[v] : "harp"));
        }
        @Override public boolean isNumeric() { return true; }
        @Override public void onClick(Screen p) { /* Handled by rebuild() +/- dispatch */ }
    }

    /**
     * Holds a string edited in a separate screen.
     */
    private static final class OptionText implements Option {
        final String key; final Supplier<String> get; final Consumer<String> set;
        OptionText(String k, Supplier<String> g, Consumer<String> s) { key=k; get=g; set=s; }
        @Override public String label() { return Component.translatable("gui.all-items.opt." + key).getString(); }
        /**
         * Null or empty shows "...", and more than 30 characters shows the first 28 plus "..".
         */
        @Override public Component valueLabel() { String v = get.get(); if (v == null || v.isEmpty()) return Component.literal("..."); if (v.length() > 30) v = v.substring(0, 28) + ".."; return Component.literal(v); }
        @Override public void onClick(Screen p) {
            String current = get.get();
            Minecraft mc = Minecraft.getInstance();
            // The blacklist gets the plain text editor with help text. The templates get the rich
            // text editor, which takes the parent as its first argument.
            if (key.equals("blacklist_list")) {
                mc.setScreen(new AllItemsTextEditScreen(Component.translatable("gui.all-items.opt." + key),
                    Component.translatable("gui.all-items.blacklist_help"), current, newVal -> { set.accept(newVal); AllItemsRuntime.saveConfigStatic(); }, p));
            } else {
                mc.setScreen(new AllItemsRichTextScreen(p, Component.translatable("gui.all-items.opt." + key), current, newVal -> { set.accept(newVal); AllItemsRuntime.saveConfigStatic(); }));
            }
        }
    }

    /**
     * Shows how many stops the gradient has and opens the gradient editor on click.
     */
    private static final class OptionGradient implements Option {
        @Override public String label() { return Component.translatable("gui.all-items.opt.bar_gradient").getString(); }
        @Override public Component valueLabel() {
            int[] cols = AllItemsRuntime.getGradientColors();
            return Component.translatable("gui.all-items.gradient.stops", cols.length);
        }
        @Override public void onClick(Screen p) {
            Minecraft mc = Minecraft.getInstance();
            mc.setScreen(new AllItemsGradientScreen(p));
        }
    }

    /**
     * Resets through AllItemsRuntime. The rebuild after the click shows the new values.
     */
    private static final class OptionReset implements Option {
        @Override public String label() { return Component.translatable("gui.all-items.opt.reset").getString(); }
        @Override public Component valueLabel() { return Component.empty(); }
        @Override public void onClick(Screen p) { AllItemsRuntime.resetHudCustomization(); }
    }

    private static final class OptionResetAll implements Option {
        @Override public String label() { return Component.translatable("gui.all-items.opt.reset_all").getString(); }
        @Override public Component valueLabel() { return Component.empty(); }
        @Override public void onClick(Screen p) { AllItemsRuntime.resetAllCustomization(); }
    }

    /**
     * The behaviour reset sits in ADVANCED next to the behaviour settings it relates to.
     */
    private static final class OptionResetBehavior implements Option {
        @Override public String label() { return Component.translatable("gui.all-items.opt.reset_behavior").getString(); }
        @Override public Component valueLabel() { return Component.empty(); }
        @Override public void onClick(Screen p) { AllItemsRuntime.resetBehaviorCustomization(); }
    }

    /**
     * Plays the main new-item sound with its current settings. It has no preview for the milestone
     * sound.
     */
    private static final class OptionBoolTestSound implements Option {
        @Override public String label() { return Component.translatable("gui.all-items.test_sound").getString(); }
        @Override public Component valueLabel() { return Component.literal("▶").withStyle(ChatFormatting.GREEN); }
        @Override public void onClick(Screen p) { AllItemsRuntime.testSound(); }
    }
}
