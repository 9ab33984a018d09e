// Stand-in for the game's Style: colour and the five text formats; unset parts come from the parent.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    /**
     * Colour is a plain Integer here, where the game's Style holds a TextColor; the click, hover,
     * font and insertion parts are absent.
     */
    private final Integer color;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    public Integer getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isUnderlined() { return Boolean.TRUE.equals(underlined); }
    public boolean isStrikethrough() { return Boolean.TRUE.equals(strikethrough); }

    public Style withColor(ChatFormatting formatting) {
        return new Style(formatting == null ? null : formatting.getColor(), bold, italic, underlined, strikethrough, obfuscated);
    }
    public Style withBold(Boolean value) { return new Style(color, value, italic, underlined, strikethrough, obfuscated); }
    public Style withItalic(Boolean value) { return new Style(color, bold, value, underlined, strikethrough, obfuscated); }
    public Style withUnderlined(Boolean value) { return new Style(color, bold, italic, value, strikethrough, obfuscated); }
    public Style withStrikethrough(Boolean value) { return new Style(color, bold, italic, underlined, value, obfuscated); }
    public Style withObfuscated(Boolean value) { return new Style(color, bold, italic, underlined, strikethrough, value); }

    public Style applyFormat(ChatFormatting formatting) {
        return switch (formatting) {
            case RESET -> EMPTY;
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case STRIKETHROUGH -> withStrikethrough(true);
            case OBFUSCATED -> withObfuscated(true);
            default -> withColor(formatting);
        };
    }

    /** This style with every unset part taken from the parent. */
    public Style applyTo(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic, underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
