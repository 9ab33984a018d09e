// Stand-in for the game's EditBox: one line of text with a cursor, a selection and a responder that
// runs on every change.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

/**
 * Measures text with one fixed character width instead of the font's glyph widths, and keeps no
 * editable flag or text filter as the game's box does.
 */
public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int highlight;
    private Consumer<String> responder;
    private Component hint;

    /**
     * The font argument is ignored; drawing and clicks do not use it, and drawing fetches the
     * client's font instead.
     */
    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = highlight = value.length();
        if (responder != null) responder.accept(value);
    }

    public String getValue() { return value; }

    public void setMaxLength(int length) {
        maxLength = length;
        if (value.length() > length) setValue(value);
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setHint(Component hint) { this.hint = hint; }

    public int getCursorPosition() { return cursor; }

    public void setCursorPosition(int position) { cursor = highlight = Math.max(0, Math.min(value.length(), position)); }

    /** Replaces the selection with the text, kept within the max length. */
    private void insertText(String text) {
        StringBuilder allowed = new StringBuilder();
        text.chars().filter(c -> c >= ' ' && c != 127 && c != '§').forEach(c -> allowed.append((char) c));
        int start = Math.min(cursor, highlight);
        int end = Math.max(cursor, highlight);
        int room = maxLength - value.length() + (end - start);
        String inserted = allowed.length() > room ? allowed.substring(0, room) : allowed.toString();
        value = value.substring(0, start) + inserted + value.substring(end);
        cursor = highlight = start + inserted.length();
        if (responder != null) responder.accept(value);
    }

    private void delete(int direction) {
        if (cursor == highlight) {
            highlight = Math.max(0, Math.min(value.length(), cursor + direction));
            if (cursor == highlight) return;
        }
        insertText("");
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        boolean control = (event.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;
        // Handles only select-all, paste, deletion and cursor moves; the game's box also copies
        // and cuts with Ctrl+C and Ctrl+X, extends the selection with Shift and moves by word with
        // Ctrl.
        switch (event.key()) {
            case GLFW.GLFW_KEY_A -> {
                if (!control) return false;
                highlight = 0;
                cursor = value.length();
            }
            case GLFW.GLFW_KEY_V -> {
                if (!control) return false;
                insertText(Minecraft.getInstance().keyboardHandler.getClipboard());
            }
            case GLFW.GLFW_KEY_BACKSPACE -> delete(-1);
            case GLFW.GLFW_KEY_DELETE -> delete(1);
            case GLFW.GLFW_KEY_LEFT -> setCursorPosition(cursor - 1);
            case GLFW.GLFW_KEY_RIGHT -> setCursorPosition(cursor + 1);
            case GLFW.GLFW_KEY_HOME -> setCursorPosition(0);
            case GLFW.GLFW_KEY_END -> setCursorPosition(value.length());
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Inserts and consumes every character, focused or not, whereas the game's box returns
        // false for input it cannot take, such as when it is unfocused or not editable.
        insertText(Character.toString(event.codepoint()));
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event) { setCursorPosition((int) ((event.x() - x - 4) / Font.CHAR_WIDTH)); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        Font font = Minecraft.getInstance().font;
        graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        int textY = y + (height - 8) / 2;
        if (value.isEmpty() && !isFocused() && hint != null) {
            graphics.text(font, hint, x + 4, textY, 0xFF707070, false);
            return;
        }
        int visible = Math.max(1, (width - 8) / Font.CHAR_WIDTH);
        int first = Math.max(0, cursor - visible);
        int last = Math.min(value.length(), first + visible);
        int start = Math.max(first, Math.min(cursor, highlight));
        int end = Math.min(last, Math.max(cursor, highlight));
        if (end > start) {
            graphics.fill(x + 4 + (start - first) * Font.CHAR_WIDTH, textY - 1, x + 4 + (end - first) * Font.CHAR_WIDTH, textY + 9, 0xFF3050C0);
        }
        graphics.text(font, Component.literal(value.substring(first, last)), x + 4, textY, 0xFFE0E0E0, true);
        if (isFocused()) {
            int cursorX = x + 4 + (cursor - first) * Font.CHAR_WIDTH;
            graphics.fill(cursorX, textY - 1, cursorX + 1, textY + 9, 0xFFD0D0D0);
        }
    }
}
