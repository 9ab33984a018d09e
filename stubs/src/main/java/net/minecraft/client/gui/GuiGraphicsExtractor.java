// Stand-in for the game's GuiGraphicsExtractor: paints into a Java2D image of the window, in GUI pixels.
// Where the game would draw its own art (textures, item icons), a blank placeholder is drawn. Every
// draw goes through the pose, as in the game.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public final class GuiGraphicsExtractor {
    private static final java.awt.Font PLAIN = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9);
    private static final java.awt.Font BOLD = PLAIN.deriveFont(java.awt.Font.BOLD);

    private final Graphics2D graphics;
    private final AffineTransform window;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(BufferedImage image, double guiScale) {
        graphics = image.createGraphics();
        graphics.scale(guiScale, guiScale);
        graphics.setComposite(AlphaComposite.SrcOver);
        window = graphics.getTransform();
    }

    public Matrix3x2fStack pose() { return pose; }

    private void applyPose() {
        graphics.setTransform(window);
        graphics.transform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        applyPose();
        graphics.setColor(new Color(color, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /**
     * The font argument is ignored. Characters are painted in Java2D's monospaced font at a fixed
     * step of 6 GUI pixels, where the game lays text out with the Font it is given.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) return;
        if (shadow) draw(text, x + 1, y + 1, color, true);
        draw(text, x, y, color, false);
    }

    public void centeredText(Font font, Component text, int centerX, int y, int color) {
        text(font, text, centerX - font.width(text.getString()) / 2, y, color, true);
    }

    public void item(ItemStack stack, int x, int y) {
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF9A9A9A);
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        fill(x, y, x + width, y + height, 0xFFC6C6C6);
    }

    /** Each part in its style's colour, else the given one; § codes in the text change the style. */
    private void draw(Component text, int x, int y, int color, boolean shadow) {
        applyPose();
        int[] cursor = {x};
        text.visit(Style.EMPTY, (partStyle, part) -> {
            Style style = partStyle;
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                if (c == '§' && i + 1 < part.length()) {
                    ChatFormatting format = ChatFormatting.getByCode(part.charAt(++i));
                    if (format != null) style = format.isColor() ? Style.EMPTY.withColor(format) : style.applyFormat(format);
                    continue;
                }
                int rgb = style.getColor() != null ? style.getColor() : color & 0xFFFFFF;
                if (shadow) rgb = (rgb >> 2) & 0x3F3F3F;
                graphics.setColor(new Color((color & 0xFF000000) | rgb, true));
                graphics.setFont(style.isBold() ? BOLD : PLAIN);
                graphics.drawString(String.valueOf(c), cursor[0], y + 7);
                if (style.isUnderlined() || style.isStrikethrough()) {
                    graphics.fillRect(cursor[0], style.isUnderlined() ? y + 8 : y + 4, Font.CHAR_WIDTH, 1);
                }
                cursor[0] += Font.CHAR_WIDTH;
            }
        });
    }
}
