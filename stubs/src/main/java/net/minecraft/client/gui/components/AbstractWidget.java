// Stand-in for the game's AbstractWidget: a box on a screen that can be focused and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Position, size and message are final here, whereas the game's widget can be moved, resized and
 * relabelled after construction, and this stub has no visible flag.
 */
public abstract class AbstractWidget {
    protected final int x, y, width, height;
    protected final Component message;
    public boolean active = true;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void setFocused(boolean focused) { this.focused = focused; }

    public boolean isFocused() { return focused; }

    public abstract void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);

    public void onClick(MouseButtonEvent event) {
    }

    public boolean keyPressed(KeyEvent event) { return false; }

    public boolean charTyped(CharacterEvent event) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }
}
