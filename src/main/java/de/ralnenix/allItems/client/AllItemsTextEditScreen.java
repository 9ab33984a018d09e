/*
 * Presents a plain text-editing dialog: a 360x180 panel with an edit box prefilled from the
 * initial value, limited to 4096 characters. Save passes the box's value to the callback and
 * returns to the parent screen, or closes when there is none. Cancel does the same without calling
 * the callback. The render method draws the panel, the bold title and the grey italic hint under
 * the box.
 */
package de.ralnenix.allItems.client;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class AllItemsTextEditScreen extends Screen {
    private final Component hint;
    private final String initial;
    private final Consumer<String> callback;
    private final Screen parent;
    private EditBox textBox;
    private int left, top;

    public AllItemsTextEditScreen(Component title, Component hint, String initial, Consumer<String> callback, Screen parent) {
        super(title);
        this.hint = hint;
        // A null initial value becomes "" so setValue in init always gets a string.
        this.initial = initial == null ? "" : initial;
        this.callback = callback;
        this.parent = parent;
    }

    @Override
    protected void init() {
        // These panel sizes are repeated in extractRenderState and must match there, or the
        // widgets and the drawn panel drift apart.
        int w = 360;
        int h = 180;
        left = (width - w) / 2;
        top = (height - h) / 2;

        textBox = new EditBox(font, left + 12, top + 30, w - 24, 80,
                Component.empty());
        textBox.setMaxLength(4096);
        textBox.setValue(initial);
        addRenderableWidget(textBox);

        // Buttons
        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.save").withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                button -> {
                    // Reads the box directly at click time, so the callback gets exactly what is
                    // shown.
                    callback.accept(textBox.getValue());
                    if (parent != null) minecraft.setScreen(parent);
                    else onClose();
                }
        ).bounds(left + 12, top + h - 32, 80, 20).build());

        addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.cancel"),
                button -> {
                    if (parent != null) minecraft.setScreen(parent);
                    else onClose();
                }
        ).bounds(left + w - 92, top + h - 32, 80, 20).build());
    }

    @SuppressWarnings("null")
    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float dt) {
        ctx.fill(0, 0, width, height, 0xC0101010);

        int w = 360;
        int h = 180;
        // Panel
        ctx.fill(left, top, left + w, top + h, 0xE0101820);
        ctx.fill(left + 1, top + 1, left + w - 1, top + h - 1, 0xFF1A1F2E);
        ctx.fill(left, top, left + w, top + 1, 0xFF3B4252);
        ctx.fill(left, top + h - 1, left + w, top + h, 0xFF3B4252);
        ctx.fill(left, top, left + 1, top + h, 0xFF3B4252);
        ctx.fill(left + w - 1, top, left + w, top + h, 0xFF3B4252);

        ctx.centeredText(font, styled(title, ChatFormatting.BOLD), left + w / 2, top + 6, 0xFFE0E0E0);
        ctx.text(font, styled(hint, ChatFormatting.GRAY, ChatFormatting.ITALIC),
                left + 12, top + 120, 0xFFAAB5C0, false);

        super.extractRenderState(ctx, mx, my, dt);
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /**
     * Styles apply only when the component is a MutableComponent; any other Component is drawn as
     * given.
     */
    private static Component styled(Component c, ChatFormatting... styles) {
        if (c instanceof MutableComponent m) {
            return m.withStyle(styles);
        }
        return c;
    }
}
