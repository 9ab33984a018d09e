// Stand-in for the game's SystemToast: a title and a text.
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

/**
 * Ignores the id, which the game keeps as the toast's token.
 */
public final class SystemToast implements Toast {
    private final Component title;
    private final Component message;

    public SystemToast(SystemToastId id, Component title, Component message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public String toString() { return title.getString() + ": " + message.getString(); }

    public enum SystemToastId {
        PERIODIC_NOTIFICATION
    }
}
