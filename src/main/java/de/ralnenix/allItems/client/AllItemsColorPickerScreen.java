/*
 * Lets the user edit one ARGB colour and hands the result to a callback when the screen closes.
 * The colour is held twice, as r/g/b ints and as hue/sat/val floats. Every edit writes one form
 * and converts to the other through setRGB, applyRGB or applyHSV, then calls rebuild() so the
 * widgets show the new values. Input comes from clicking or dragging the saturation/value field
 * and the hue strip, from the hex box, from the channel buttons, and from the mouse wheel over the
 * channel rows. Alpha comes from the initial colour and is never changed by any edit.
 */
package de.ralnenix.allItems.client;

import java.util.function.IntConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

// 分かりやすい RGB カラーピッカー。サチュレーション×バリューのグラデーション盤と
// ヒュースライダー、RGB 個別調整、16 進入力に対応。
public final class AllItemsColorPickerScreen extends Screen {

  private final int initialColor;
  private final IntConsumer callback;
  private final Screen parent;

  // HSV
  private float hue;       // 0–360
  private float sat;       // 0–1
  private float val;       // 0–1
  private int a;           // 0–255（初期色のアルファ値）
  /**
   * Channels in 0–255; together with a, these are what currentColor(), the hex text and the
   * preview are built from.
   */
  private int r, g, b;

  /**
   * Top-left corner of the W×H panel, set in init(); every other position is an offset from these
   * two values.
   */
  private int left, top;
  private EditBox hexField;
  /**
   * Set by a left click inside the field or the hue strip and cleared on any release, so a drag
   * keeps picking even after the pointer leaves the area.
   */
  private boolean dragField;
  private boolean dragHue;

  // レイアウトの寸法
  private static final int W = 260;
  private static final int H = 230;

  private static final int FIELD_W = 160;
  private static final int FIELD_H = 120;
  private static final int HUE_W = 14;
  private static final int HUE_H = 120;

  public AllItemsColorPickerScreen(final int initialColor, final IntConsumer callback, final Screen parent) {
    super(Component.translatable("gui.all-items.color_picker"));
    this.initialColor = initialColor;
    this.callback = callback;
    this.parent = parent;
    setRGB(initialColor);
  }

  /**
   * Unpacks ARGB and derives HSV, but does not touch the hex field. For 0x80FF8000 this gives
   * a=0x80, r=255, g=128, b=0 and a hue of about 30. The constructor can call it before hexField
   * exists.
   */
  private void setRGB(final int color) {
    a = color >> 24 & 0xFF;
    r = color >> 16 & 0xFF;
    g = color >> 8 & 0xFF;
    b = color & 0xFF;
    final float[] hsv = rgbToHsv(r, g, b);
    hue = hsv[0];
    sat = hsv[1];
    val = hsv[2];
  }

  /**
   * An alpha of 128 or more sets the sign bit, so the packed int is negative; callers get the raw
   * bits.
   */
  private int currentColor() {
    return a << 24 | r << 16 | g << 8 | b;
  }

  /**
   * Used after a channel edit, so that the field marker and the hue knob follow the new RGB.
   */
  private void applyRGB() {
    final float[] hsv = rgbToHsv(r, g, b);
    hue = hsv[0];
    sat = hsv[1];
    val = hsv[2];
    updateHexField();
  }

  /**
   * Used after a field or hue pick. RGB is rounded here, so converting back to HSV may not give
   * exactly the picked values.
   */
  private void applyHSV() {
    final int[] rgb = hsvToRgb(hue, sat, val);
    r = rgb[0];
    g = rgb[1];
    b = rgb[2];
    updateHexField();
  }

  // --- HSV <-> RGB 変換 ---

  private static float[] rgbToHsv(final int red, final int green, final int blue) {
    // Returns {hue 0–360, saturation 0–1, value 0–1}. With equal channels (d == 0) the hue stays
    // 0, and for black the saturation is set to 0, which avoids dividing by mx == 0.
    final float redF = red / 255f, greenF = green / 255f, blueF = blue / 255f;
    final float mx = Math.max(redF, Math.max(greenF, blueF));
    final float mn = Math.min(redF, Math.min(greenF, blueF));
    final float d = mx - mn;
    float h = 0;
    if (d != 0) {
      // Adding 6 when green < blue wraps hue into 300–360 instead of going negative. For r=255,
      // g=0, b=128 this gives (−0.502 + 6) × 60 ≈ 330.
      if (mx == redF) h = ((greenF - blueF) / d + (greenF < blueF ? 6 : 0)) * 60f;
      else if (mx == greenF) h = ((blueF - redF) / d + 2) * 60f;
      else h = ((redF - greenF) / d + 4) * 60f;
    }
    return new float[]{h, mx == 0 ? 0 : d / mx, mx};
  }

  /**
   * Computes chroma c, the second-largest component x and the offset m, and hi picks the 60°
   * sextant.
   */
  private static int[] hsvToRgb(final float h, final float s, final float v) {
    final float c = v * s;
    final float hp = h / 60f;
    final float x = c * (1 - Math.abs(hp % 2 - 1));
    final float m = v - c;
    float outR, outG, outB;
    // Hue 360 gives hp = 6 and hi = 0, with x = 0, so it maps to pure red, the same as hue 0.
    int hi = (int) hp % 6;
    if (hi < 0) hi += 6;
    switch (hi) {
      case 0 -> {
        outR = c;
        outG = x;
        outB = 0;
      }
      case 1 -> {
        outR = x;
        outG = c;
        outB = 0;
      }
      case 2 -> {
        outR = 0;
        outG = c;
        outB = x;
      }
      case 3 -> {
        outR = 0;
        outG = x;
        outB = c;
      }
      case 4 -> {
        outR = x;
        outG = 0;
        outB = c;
      }
      default -> {
        outR = c;
        outG = 0;
        outB = x;
      }
    }
    // m lifts every channel to the value level. For h=30, s=1, v=1: c=1, x=0.5, m=0, which gives
    // (255, 128, 0).
    return new int[]{Math.round((outR + m) * 255), Math.round((outG + m) * 255), Math.round((outB + m) * 255)};
  }

  /**
   * Alpha is left out, so the seven characters of "#RRGGBB" fit the field's max length.
   */
  private String toHexString() {
    return String.format("#%02X%02X%02X", r, g, b);
  }

  private void updateHexField() {
    if (hexField != null) hexField.setValue(toHexString());
  }

  /**
   * Accepts 3 or 6 hex digits after an optional '#'. Any other length, or text that does not parse
   * (including ""), leaves the colour unchanged. The local val hides the field of the same name.
   */
  private void applyHexString(String s) {
    if (s.startsWith("#")) s = s.substring(1);
    final int len = s.length();
    int val;
    try {
      val = Integer.parseInt(s, 16);
    } catch (final NumberFormatException e) {
      return;
    }
    // Shorthand doubles each nibble: "F0A" gives r=0xFF, g=0x00, b=0xAA.
    if (len == 3) {
      r = val >> 8 & 0xF;
      r |= r << 4;
      g = val >> 4 & 0xF;
      g |= g << 4;
      b = val & 0xF;
      b |= b << 4;
    } else if (len == 6) {
      r = val >> 16 & 0xFF;
      g = val >> 8 & 0xFF;
      b = val & 0xFF;
    } else return;
    // The typed text stays as it is in the field: "#F0A" is not written back as "#FF00AA".
    setRGB(currentColor());
  }

  // --- レイアウト計算 ---

  private int fieldX() {
    // The field sits 8 px in and 20 px down from the panel corner, and the hue strip is 6 px right
    // of the field, at the same top.
    return left + 8;
  }

  private int fieldY() {
    return top + 20;
  }

  private int hueX() {
    return fieldX() + FIELD_W + 6;
  }

  private int hueY() {
    return fieldY();
  }

  // --- ウィジェット ---

  @Override
  protected void init() {
    // Centres the panel. init() runs again when the window size changes, so left and top are
    // recomputed each time.
    left = (width - W) / 2;
    top = (height - H) / 2;
    rebuild();
  }

  /**
   * Drops every widget and recreates it. The channel labels and the values captured by the button
   * lambdas are fixed when built, so this must run after every colour change.
   */
  private void rebuild() {
    // A hex field being typed in keeps its text, cursor and focus; otherwise it shows the colour.
    final boolean typing = hexField != null && hexField.isFocused();
    final String hexText = typing ? hexField.getValue() : toHexString();
    final int hexCursor = typing ? hexField.getCursorPosition() : hexText.length();
    clearWidgets();
    final int cx = left + W / 2;

    // 16 進 / HEX 入力欄
    hexField = new EditBox(font, left + 8, top + H - 50, 80, 16, Component.empty());
    hexField.setMaxLength(7);
    hexField.setValue(hexText);
    hexField.setCursorPosition(hexCursor);
    hexField.setResponder(t -> {
      // Text without a leading '#' is never applied, nor the current colour that updateHexField
      // sets.
      if (t.startsWith("#") && !t.equals(toHexString())) applyHexString(t);
      rebuild();
    });
    addRenderableWidget(hexField);
    // The new box replaces the focused one, so it is focused again to let typing continue.
    if (typing) setFocused(hexField);

    // 保存
    addRenderableWidget(Button.builder(Component.translatable("gui.all-items.save")
      .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD), b -> onClose()).bounds(cx + 10, top + H - 52, 60, 20).build());

    // 戻る
    addRenderableWidget(Button.builder(Component.literal("<"), b -> onClose()).bounds(left + 4, top + 4, 20, 20).build());

    // R/G/B には個別のボタンがある
    final int chY = top + H - 82;
    // Every row setter clamps, recomputes HSV and rebuilds, so the row shows the new value at
    // once.
    addChannelRow(chY, "r", r, v -> {
      r = clamp(v);
      applyRGB();
      rebuild();
    });
    addChannelRow(chY + 16, "g", g, v -> {
      g = clamp(v);
      applyRGB();
      rebuild();
    });
    addChannelRow(chY + 32, "b", b, v -> {
      b = clamp(v);
      applyRGB();
      rebuild();
    });
  }

  /**
   * value is fixed when the row is built, and each button computes from it. At value 3, "-5" sends
   * max(0, −2) = 0. The label button has an empty action and only displays the value.
   */
  private void addChannelRow(final int y, final String ch, final int value, final IntConsumer setter) {
    final int lx = hueX() + HUE_W + 8;
    final int lblW = 60;

    addRenderableWidget(Button.builder(Component.literal("-5").withStyle(ChatFormatting.RED),
      b -> setter.accept(Math.max(0, value - 5))).bounds(lx, y, 20, 14).build());

    addRenderableWidget(Button.builder(Component.literal("+5").withStyle(ChatFormatting.GREEN),
      b -> setter.accept(Math.min(255, value + 5))).bounds(lx + 22, y, 20, 14).build());

    final String label = Component.translatable("gui.all-items.color." + ch).getString();
    addRenderableWidget(Button.builder(
      Component.literal(label + ": " + value).withStyle(ChatFormatting.WHITE),
      b -> {
      }).bounds(lx + 46, y, lblW, 14).build());

    addRenderableWidget(Button.builder(Component.literal("-").withStyle(ChatFormatting.RED),
      b -> setter.accept(Math.max(0, value - 1))).bounds(lx + 46 + lblW + 2, y, 16, 14).build());

    addRenderableWidget(Button.builder(Component.literal("+").withStyle(ChatFormatting.GREEN),
      b -> setter.accept(Math.min(255, value + 1))).bounds(lx + 46 + lblW + 20, y, 16, 14).build());
  }

  @Override
  public boolean mouseClicked(final MouseButtonEvent event, final boolean isOver) {
    // The field and the hue strip are not widgets, so left clicks are hit-tested here by hand;
    // other clicks go to super so the buttons and the hex box get them.
    if (event.button() == 0) {
      final double mx = event.x(), my = event.y();
      if (mx >= fieldX() && mx < fieldX() + FIELD_W && my >= fieldY() && my < fieldY() + FIELD_H) {
        dragField = true;
        pickField(mx, my);
        return true;
      }
      if (mx >= hueX() && mx < hueX() + HUE_W && my >= hueY() && my < hueY() + HUE_H) {
        dragHue = true;
        pickHue(mx, my);
        return true;
      }
    }
    return super.mouseClicked(event, isOver);
  }

  @Override
  public boolean mouseReleased(final MouseButtonEvent event) {
    dragField = false;
    dragHue = false;
    return super.mouseReleased(event);
  }

  @Override
  public boolean mouseDragged(final MouseButtonEvent event, final double dx, final double dy) {
    if (dragField) {
      pickField(event.x(), event.y());
      return true;
    }
    if (dragHue) {
      pickHue(event.x(), event.y());
      return true;
    }
    return super.mouseDragged(event, dx, dy);
  }

  private void pickField(final double mx, final double my) {
    // x maps to saturation (left 0, right 1) and y maps to value (top 1, bottom 0). A point 40 px
    // right and 30 px down gives sat 0.25 and val 0.75. Clamping pins drags outside the field to
    // its edges.
    final float fx = (float) ((mx - fieldX()) / FIELD_W);
    final float fy = 1 - (float) ((my - fieldY()) / FIELD_H);
    sat = Math.max(0, Math.min(1, fx));
    val = Math.max(0, Math.min(1, fy));
    applyHSV();
    rebuild();
  }

  private void pickHue(final double mx, final double my) {
    // Top of the strip is hue 0 and bottom is 360; 60 px down gives 180.
    final float fy = (float) ((my - hueY()) / HUE_H);
    hue = Math.max(0, Math.min(360, fy * 360));
    applyHSV();
    rebuild();
  }

  @Override
  public void extractRenderState(final GuiGraphicsExtractor ctx, final int mx, final int my, final float dt) {
    ctx.fill(0, 0, width, height, 0xC0101010);
    ctx.fill(left, top, left + W, top + H, 0xE0101820);
    ctx.fill(left + 1, top + 1, left + W - 1, top + H - 1, 0xFF1A1F2E);
    ctx.fill(left, top, left + W, top + 1, 0xFF3B4252);
    ctx.fill(left, top + H - 1, left + W, top + H, 0xFF3B4252);
    ctx.fill(left, top, left + 1, top + H, 0xFF3B4252);
    ctx.fill(left + W - 1, top, left + W, top + H, 0xFF3B4252);

    ctx.centeredText(font, Component.translatable("gui.all-items.color_picker")
      .withStyle(ChatFormatting.BOLD), left + W / 2, top + 6, 0xFFE0E0E0);

    // 彩度/値の盤
    final int fx = fieldX(), fy = fieldY();
    // The field is painted one 1×1 fill per pixel at the current hue, 160 × 120 = 19,200 fills
    // each frame.
    for (int py = 0; py < FIELD_H; py++) {
      for (int px = 0; px < FIELD_W; px++) {
        final float s = (float) px / FIELD_W;
        final float v = 1 - (float) py / FIELD_H;
        final int[] rgb = hsvToRgb(hue, s, v);
        final int col = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
        ctx.fill(fx + px, fy + py, fx + px + 1, fy + py + 1, col);
      }
    }
    // 四角い枠
    ctx.fill(fx, fy, fx + FIELD_W, fy + 1, 0xFFFFFFFF);
    ctx.fill(fx, fy + FIELD_H - 1, fx + FIELD_W, fy + FIELD_H, 0xFFFFFFFF);
    ctx.fill(fx, fy, fx + 1, fy + FIELD_H, 0xFFFFFFFF);
    ctx.fill(fx + FIELD_W - 1, fy, fx + FIELD_W, fy + FIELD_H, 0xFFFFFFFF);
    // 現在の位置
    final int cx = fx + (int) (sat * FIELD_W);
    final int cy = fy + (int) ((1 - val) * FIELD_H);
    ctx.fill(cx - 2, cy - 2, cx + 3, cy + 3, 0xFFFFFFFF);
    ctx.fill(cx - 1, cy - 1, cx + 2, cy + 2, 0xFF000000);

    // 色相ゲージ
    final int hx = hueX(), hy = hueY();
    for (int py = 0; py < HUE_H; py++) {
      final float h = (float) py / HUE_H * 360;
      final int[] rgb = hsvToRgb(h, 1, 1);
      final int col = 0xFF000000 | rgb[0] << 16 | rgb[1] << 8 | rgb[2];
      ctx.fill(hx, hy + py, hx + HUE_W, hy + py + 1, col);
    }
    ctx.fill(hx, hy, hx + HUE_W, hy + 1, 0xFFFFFFFF);
    ctx.fill(hx, hy + HUE_H - 1, hx + HUE_W, hy + HUE_H, 0xFFFFFFFF);
    ctx.fill(hx, hy, hx + 1, hy + HUE_H, 0xFFFFFFFF);
    ctx.fill(hx + HUE_W - 1, hy, hx + HUE_W, hy + HUE_H, 0xFFFFFFFF);
    final int knobY = hy + (int) (hue / 360f * HUE_H);
    ctx.fill(hx - 1, knobY - 2, hx + HUE_W + 1, knobY + 3, 0xFFFFFFFF);
    ctx.fill(hx, knobY - 1, hx + HUE_W, knobY + 2, 0xFF000000);

    // 現在の色のプレビュー
    final int prX = left + W - 36, prY = top + H - 54;
    final int prSize = 14;
    // Uses currentColor(), which keeps the initial alpha, so a translucent starting colour
    // previews as translucent.
    ctx.fill(prX, prY, prX + prSize, prY + prSize, currentColor());
    ctx.fill(prX, prY, prX + prSize, prY + 1, 0xFFFFFFFF);
    ctx.fill(prX, prY + prSize - 1, prX + prSize, prY + prSize, 0xFFFFFFFF);
    ctx.fill(prX, prY, prX + 1, prY + prSize, 0xFFFFFFFF);
    ctx.fill(prX + prSize - 1, prY, prX + prSize, prY + prSize, 0xFFFFFFFF);

    // 16 進 / HEX ラベル
    final String hexText = toHexString();
    // The text is right-aligned so it ends at left + W − 40.
    ctx.text(font, Component.literal(hexText).withStyle(ChatFormatting.DARK_GRAY),
      left + W - 40 - font.width(hexText), top + H - 50, 0xFF888888, false);

    // Called last, so the widgets are drawn over the panel.
    super.extractRenderState(ctx, mx, my, dt);
  }

  @Override
  public void onClose() {
    // The save button and the back button both call this method, so the callback always gets the
    // current colour.
    callback.accept(currentColor());
    if (parent != null) minecraft.setScreen(parent);
    else super.onClose();
  }

  @Override
  public boolean mouseScrolled(final double mx, final double my, final double hAmt, final double vAmt) {
    final int chY = top + H - 82;
    // Covers the three channel rows, 16 px each (48 in all), right of the hue strip.
    if (my >= chY && my < chY + 48 && mx >= hueX() + HUE_W + 8) {
      final long win = minecraft.getWindow().handle();
      final boolean shift = GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
        || GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
      final int step = shift ? 10 : 1;
      // For example, my = chY + 20 gives row 1, the green channel.
      final int row = (int) ((my - chY) / 16);
      final int[] vals = {r, g, b};
      if (row >= 0 && row < 3) {
        // Scrolling with a positive vAmt lowers the channel and a negative one raises it. The step
        // is 10 with either Shift key held, otherwise 1.
        final int amt = (int) (-Math.signum(vAmt)) * step;
        vals[row] = clamp(vals[row] + amt);
        switch (row) {
          case 0 -> r = vals[0];
          case 1 -> g = vals[1];
          case 2 -> b = vals[2];
        }
        applyRGB();
        rebuild();
        return true;
      }
    }
    return super.mouseScrolled(mx, my, hAmt, vAmt);
  }

  private static int clamp(final int v) {
    return Math.max(0, Math.min(255, v));
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
