// Stand-in for the game's Screen: its widgets, the input routing (a click focuses the widget under the
// pointer and presses it; keys, typed characters, release and drag go to the focused widget; Escape
// closes) and drawing the widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * One flat widget list serves as both the render list and the input children, without the game's
 * separate renderables and narratables.
 */
public abstract class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    public void tick() {
    }

    public Component getTitle() { return title; }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(AbstractWidget widget) { widgets.remove(widget); }

    protected void clearWidgets() { widgets.clear(); }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : List.copyOf(widgets)) widget.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private AbstractWidget focused() {
        for (AbstractWidget widget : widgets) {
            if (widget.isFocused()) return widget;
        }
        return null;
    }

    /** Focuses this widget (null: none); the others lose focus. */
    public void setFocused(AbstractWidget focused) {
        for (AbstractWidget widget : widgets) widget.setFocused(widget == focused);
    }

    public boolean keyPressed(KeyEvent event) {
        // Closes on Escape every time; the game first asks shouldCloseOnEsc, which a screen can
        // override to stay open.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        AbstractWidget focused = focused();
        return focused != null && focused.keyPressed(event);
    }

    public boolean charTyped(CharacterEvent event) {
        AbstractWidget focused = focused();
        return focused != null && focused.charTyped(event);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        AbstractWidget target = null;
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(event.x(), event.y())) {
                target = widget;
                break;
            }
        }
        setFocused(target);
        // Presses on any mouse button and plays no click sound, whereas the game's widgets check
        // the button and play a sound.
        if (target != null && target.active) target.onClick(event);
        return target != null;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        AbstractWidget focused = focused();
        return focused != null && focused.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        AbstractWidget focused = focused();
        return focused != null && focused.mouseDragged(event, dragX, dragY);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { return false; }

    public void onClose() { minecraft.setScreen(null); }

    public boolean isPauseScreen() { return true; }
}
