/*
 * Edits the gradient stops taken from AllItemsRuntime, from one to eight ARGB colours, and draws a
 * live preview of the blend. Each stop gets a swatch button that opens AllItemsColorPickerScreen,
 * a hex label, up and down arrows, and a delete button. Add, move and delete call rebuild() at
 * once. A colour set from the picker is picked up by tick(), which compares the list's hash and
 * rebuilds when it has changed. Closing saves the stops as ";"-separated "%08X" text, copies the
 * first and last stops into barColor and barColorEnd, and writes the config.
 */
package de.ralnenix.allItems.client;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

// グラデーションストップの編集画面。1 ～ 8 色を上限とする。
public final class AllItemsGradientScreen extends Screen {

  private static final int W = 300;
  private static final int H = 290;

  private final Screen parent;
  private int left, top;
  /**
   * Never empty: it starts with at least one entry, delete refuses to remove the last stop, and
   * add stops at 8.
   */
  private final List<Integer> colors = new ArrayList<>();
  /**
   * Hash of the list as last laid out. The picker callback changes the list without rebuilding, so
   * tick() uses this value to notice.
   */
  private int colorsHash;

  public AllItemsGradientScreen(final Screen parent) {
    super(Component.translatable("gui.all-items.gradient"));
    this.parent = parent;
    final int[] current = AllItemsRuntime.getGradientColors();
    for (final int c : current) colors.add(c);
    // If the runtime has no stops, the list starts with the current bar colour.
    if (colors.isEmpty()) colors.add(AllItemsRuntime.barColor);
    colorsHash = colors.hashCode();
  }

  @Override
  protected void init() {
    left = (width - W) / 2;
    top = (height - H) / 2;
    rebuild();
  }

  private void saveAndClose() {
    final StringJoiner sj = new StringJoiner(";");
    // 0xFF00AA33 is written as "FF00AA33"; two stops become "FF00AA33;FFFFFFFF".
    for (final int c : colors) sj.add(String.format("%08X", c));
    AllItemsRuntime.barGradientColors = sj.toString();
    // バーの現在色を更新
    AllItemsRuntime.barColor = colors.get(0);
    AllItemsRuntime.barColorEnd = colors.get(colors.size() - 1);
    AllItemsRuntime.saveConfigStatic();
    minecraft.setScreen(parent);
  }

  private void rebuild() {
    clearWidgets();

    // 戻る
    addRenderableWidget(Button.builder(Component.literal("<"),
      b -> saveAndClose()).bounds(left + 4, top + 4, 20, 20).build());

    // 色を追加
    addRenderableWidget(Button.builder(Component.literal("+ ").append(
      Component.translatable("gui.all-items.gradient.add")),
      b -> {
        if (colors.size() < 8) {
          // A new stop copies the last colour, so the visible gradient does not change until it is
          // edited.
          colors.add(colors.get(colors.size() - 1));
          rebuild();
        }
      }).bounds(left + W - 80, top + 4, 76, 20).build());

    // 色のストップ（スワッチ + 移動・削除ボタン）
    final int prevY = top + 30;
    final int prevH = 28;
    // 縦スペースが全部で何行入るか計算
    final int rowY = prevY + prevH + 10;
    final int rowH = 22;
    // This computes rows that fit: (290 - 68 - 30) / 24 = 8, one for each stop up to the cap. At
    // least one row is always shown.
    final int maxVis = Math.min(colors.size(), Math.max(1, (H - (rowY - top) - 30) / (rowH + 2)));

    for (int i = 0; i < maxVis; i++) {
      final int yy = rowY + i * (rowH + 2);

      // 色のスワッチ（クリックで colour picker を開く）
      final int col = colors.get(i);
      final int r = col >> 16 & 0xFF, g = col >> 8 & 0xFF, blue = col & 0xFF;
      final String hex = String.format("#%02X%02X%02X", r, g, blue);

      final int idx = i;
      addRenderableWidget(Button.builder(Component.literal("   "),
        b -> Minecraft.getInstance().setScreen(new AllItemsColorPickerScreen(colors.get(idx), newColor -> {
          colors.set(idx, newColor);
        }, this))).bounds(left + 10, yy, rowH, rowH).build());

      addRenderableWidget(Button.builder(Component.literal(hex).withStyle(ChatFormatting.GRAY),
        b -> {
        }).bounds(left + 36, yy, 80, rowH).build());

      // 上移動
      if (i > 0) {
        addRenderableWidget(Button.builder(Component.literal("\u25B2"),
          b -> {
            // remove returns the element, which is put back one place earlier, swapping it with
            // its neighbour. For [A, B, C] at idx 2 the list becomes [A, C, B].
            colors.add(idx - 1, colors.remove(idx));
            rebuild();
          }).bounds(left + 120, yy, 22, rowH).build());
      }

      // 下移動
      final int btnOff = i > 0 ? 24 : 0;
      if (i < colors.size() - 1) {
        addRenderableWidget(Button.builder(Component.literal("\u25BC"),
          b -> {
            colors.add(idx + 1, colors.remove(idx));
            rebuild();
          }).bounds(left + 120 + btnOff, yy, 22, rowH).build());
      }

      // 削除
      final int delX = i < colors.size() - 1 ? left + W - 34 : (i > 0 ? left + W - 34 : left + 120);
      addRenderableWidget(Button.builder(
        Component.literal("\u2715").withStyle(ChatFormatting.RED),
        b -> {
          if (colors.size() > 1) {
            colors.remove(idx);
            rebuild();
          }
        }).bounds(delX, yy, 24, rowH).build());
    }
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

    ctx.centeredText(font, Component.translatable("gui.all-items.gradient")
      .withStyle(ChatFormatting.BOLD), left + W / 2, top + 8, 0xFFE0E0E0);

    // グラデーションのプレビュー
    final int prevX = left + 10, prevY = top + 30;
    final int prevW = W - 20, prevH = 28;
    ctx.fill(prevX, prevY, prevX + prevW, prevY + prevH, 0xFF000000);
    final int[] arr = new int[colors.size()];
    for (int i = 0; i < colors.size(); i++) arr[i] = colors.get(i);
    // Samples lerpMultiStop from t = 0 up to 277/278 across the 278 columns inside the 1 px black
    // frame.
    for (int px = 0; px < prevW - 2; px++) {
      final float t = (float) px / (prevW - 2);
      final int col = AllItemsRuntime.lerpMultiStop(arr, Math.min(1f, Math.max(0f, t)));
      ctx.fill(prevX + 1 + px, prevY + 1, prevX + 2 + px, prevY + prevH - 1, col);
    }

    super.extractRenderState(ctx, mx, my, dt);
  }

  @Override
  public void tick() {
    // リスト変更時にレイアウトを更新
    final int h = colors.hashCode();
    if (h != colorsHash) {
      colorsHash = h;
      rebuild();
    }
  }

  /**
   * Escape saves and returns to the parent, as the back button does.
   */
  @Override
  public void onClose() {
    saveAndClose();
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }
}
