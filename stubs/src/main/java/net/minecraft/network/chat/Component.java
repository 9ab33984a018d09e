// Stand-in for the game's Component: literal and translatable text with a style and appended parts.
package net.minecraft.network.chat;

import java.util.function.BiConsumer;

public interface Component {
    static MutableComponent literal(String text) { return new MutableComponent(text, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, args); }

    static MutableComponent empty() { return literal(""); }

    /** The whole text, appended parts included, without styles. */
    String getString();

    Style getStyle();

    MutableComponent copy();

    /** Hands each part its own text and its style, resolved against the parent's. */
    void visit(Style parent, BiConsumer<Style, String> output);
}
