/*
 * Hosts a formatted-text editor whose value lives in the text field and is passed to the callback
 * only when Save is clicked. init centres a fixed 360x290 panel and rebuild lays out a text box, a
 * 16-button colour grid, six style buttons and five placeholder buttons. Each toolbar button
 * splices its code into the text at the cursor through insertCode. On every frame the render
 * method swaps placeholders for sample values and draws the result as a live preview under the
 * toolbar. Back and Cancel return to the parent screen, or close when there is none, without
 * calling the callback.
 */
package de.ralnenix.allItems.client;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AllItemsRichTextScreen extends Screen {

    private static final int W = 360;
    private static final int H = 290;

    private final Screen parent;
    private final Consumer<String> callback;
    /**
     * Current edit text; it starts as the initial value, or "" when that is null, and the field's
     * responder keeps it in step with typing.
     */
    private String text;
    private int left, top;
    private EditBox textField;

    public AllItemsRichTextScreen(Screen parent, Component title, String initial, Consumer<String> callback) {
        super(title);
        this.parent = parent;
        this.callback = callback;
        this.text = initial == null ? "" : initial;
    }

    @Override
    protected void init() {
        // Centres the fixed-size panel; every widget position in rebuild is an offset from left
        // and top.
        left = (width - W) / 2;
        top = (height - H) / 2;

        rebuild();
    }

    private void rebuild() {
        // Clearing first lets rebuild run again on re-init without stacking duplicate widgets, and
        // setValue(text) below restores the edit in progress.
        clearWidgets();

        int cx = left + W / 2;

        // Back button
        addRenderableWidget(Button.builder(Component.literal("<"), button -> {
            if (parent != null) minecraft.setScreen(parent);
            else onClose();
        }).bounds(left + 4, top + 4, 20, 20).build());

        // Text input field (with 4096 char limit)
        int fieldY = top + 28;
        textField = new EditBox(
                font, left + 10, fieldY, W - 20, 18, Component.empty());
        textField.setMaxLength(4096);
        textField.setValue(text);
        // Mirrors each edit into text so Save and the preview always see the latest value.
        textField.setResponder(value -> text = value);
        addRenderableWidget(textField);

        // Color code toolbar
        int toolbarY = fieldY + 24;
        int btnSize = 20;
        int colorStartX = left + 8;

        // Sixteen codes at eight per row give two rows; for example i = 10 lands in row 1, column
        // 2, at colorStartX + 44 and toolbarY + 22.
        for (int i = 0; i < COLOR_CODES.length; i++) {
            int row = i / 8;
            int col = i % 8;
            int xx = colorStartX + col * (btnSize + 2);
            int yy = toolbarY + row * (btnSize + 2);
            final int ci = i;
            // Tints each label in its own colour, falling back to white when getByCode returns
            // null for the character.
            ChatFormatting cf = ChatFormatting.getByCode(COLOR_CODES[ci]);
            addRenderableWidget(Button.builder(
                    Component.literal("" + COLOR_CODES[ci]).withStyle(cf != null ? cf : ChatFormatting.WHITE),
                    button -> insertCode("§" + COLOR_CODES[ci])
            ).bounds(xx, yy, btnSize, btnSize).build());
        }

        // Style buttons
        int styleY = toolbarY + 2 * (btnSize + 2) + 6;
        String[][] styles = {
            {"§l", "B"}, {"§o", "I"}, {"§n", "U"},
            {"§m", "S"}, {"§k", "?"}, {"§r", "R"}
        };
        int styleW = 36;
        for (int i = 0; i < styles.length; i++) {
            String code = styles[i][0];
            String label = styles[i][1];
            // Indexes 4 and 5 both fall to RESET, so the "?" and "R" labels show unstyled although
            // "?" still inserts §k.
            ChatFormatting fmt = switch (i) {
                case 0 -> ChatFormatting.BOLD;
                case 1 -> ChatFormatting.ITALIC;
                case 2 -> ChatFormatting.UNDERLINE;
                case 3 -> ChatFormatting.STRIKETHROUGH;
                default -> ChatFormatting.RESET;
            };
            addRenderableWidget(Button.builder(
                    Component.literal(label).withStyle(fmt),
                    button -> insertCode(code)
            ).bounds(colorStartX + i * (styleW + 2), styleY, styleW, 22).build());
        }

        // Placeholder buttons
        int varY = styleY + 26;
        String[][] vars = {
            {"%item%", "%count%", "%total%", "%percent%", "%prefix%"}
        };
        int varW = 64;
        // The placeholder table has a single row; at 64 wide plus a 4 gap, the fifth button ends
        // at left + 344, inside the 360-wide panel.
        for (int i = 0; i < vars[0].length; i++) {
            String v = vars[0][i];
            addRenderableWidget(Button.builder(
                    Component.literal(v).withStyle(ChatFormatting.GRAY),
                    button -> insertCode(v)
            ).bounds(colorStartX + i * (varW + 4), varY, varW, 18).build());
        }

        // Save / Cancel
        int btnY = top + H - 28;
        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.save").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                button -> {
                    // Only Save hands the text to the callback; Cancel and the back button discard
                    // it.
                    callback.accept(text);
                    if (parent != null) minecraft.setScreen(parent);
                    else onClose();
                }
        ).bounds(cx - 70, btnY, 60, 20).build());

        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.cancel"),
                button -> {
                    if (parent != null) minecraft.setScreen(parent);
                    else onClose();
                }
        ).bounds(cx + 10, btnY, 60, 20).build());
    }

    /**
     * Splices the code around the cursor, then moves the cursor past it; with the cursor at 3 and
     * "§c" inserted, it ends at 5, ready for the next insert.
     */
    private void insertCode(String code) {
        // Insert at cursor position
        int cursor = textField.getCursorPosition();
        String before = textField.getValue().substring(0, cursor);
        String after = textField.getValue().substring(cursor);
        text = before + code + after;
        textField.setValue(text);
        textField.setCursorPosition(cursor + code.length());
    }

    private Component renderPreview() {
        // Swaps each placeholder for a fixed sample value before parsing, so the preview shows
        // formatting as it would look with real data.
        String preview = text
                .replace("%item%", "Example Item")
                .replace("%count%", "42")
                .replace("%total%", "1403")
                .replace("%percent%", "3%")
                .replace("%prefix%", "[Items] ");
        return AllItemsRuntime.parseFormattedString(preview);
    }

    private static final char[] COLOR_CODES = {
        '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
    };

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float dt) {
        ctx.fill(0, 0, width, height, 0xC0101010);

        // Panel
        ctx.fill(left, top, left + W, top + H, 0xE0101820);
        ctx.fill(left + 1, top + 1, left + W - 1, top + H - 1, 0xFF1A1F2E);
        ctx.fill(left, top, left + W, top + 1, 0xFF3B4252);
        ctx.fill(left, top + H - 1, left + W, top + H, 0xFF3B4252);
        ctx.fill(left, top, left + 1, top + H, 0xFF3B4252);
        ctx.fill(left + W - 1, top, left + W, top + H, 0xFF3B4252);

        ctx.centeredText(font, getTitle().copy().withStyle(ChatFormatting.BOLD),
                left + W / 2, top + 8, 0xFFE0E0E0);

        // Preview (below toolbar rows)
        int previewLabelY = top + 28 + 24 + 2 * (20 + 2) + 6 + 26 + 22;
        ctx.text(font, Component.translatable("gui.all-items.preview").withStyle(ChatFormatting.DARK_GRAY),
                left + 10, previewLabelY, 0xFF888888, false);

        int prevY = previewLabelY + 12;
        int prevH = 36;
        ctx.fill(left + 10, prevY, left + W - 10, prevY + prevH, 0xCC000000);

        Component preview = renderPreview();
        // The (36 - 8) / 2 = 14 offset centres one 8-pixel line vertically in the preview box.
        ctx.text(font, preview, left + 14, prevY + (prevH - 8) / 2, 0xFFFFFFFF, true);

        // Called last so the widgets draw over the panel fills.
        super.extractRenderState(ctx, mx, my, dt);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
