// Stand-in for the game's Font: 6 GUI pixels a character; § and its code take no room.
package net.minecraft.client.gui;

public final class Font {
    public static final int CHAR_WIDTH = 6;

    public int width(String text) {
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§' && i + 1 < text.length()) i++;
            else chars++;
        }
        return chars * CHAR_WIDTH;
    }
}
