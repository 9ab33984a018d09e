package de.ralnenix.allItems.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

/**
 * Client-only screen that mimics a large chest GUI (9 cols × 6 rows, 54 slots/page).
 *
 * Only the top 137 px of the chest texture (generic_54.png) are drawn, so no
 * player inventory area shows beneath the item grid.
 *
 * Item slots start at (7, 17) inside the GUI and are spaced 18 px apart.
 * Coloured fills mark each item cell as found or missing.
 *
 * GL scissor (enableGLScissor/disableGLScissor) surrounds the chest texture and
 * the item-grid drawing to clip anything outside those areas.
 */
public final class AllItemsChestScreen extends Screen {

    // ── Texture ───────────────────────────────────────────────────────────────
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");
    private static final int COLS          = 9;
    private static final int ROWS          = 6;
    private static final int SLOT          = 18;
    private static final int SLOTS_PER_PAGE = COLS * ROWS; // 54

    // Item-slot origin inside the GUI (pixels from GUI top-left)
    private static final int GRID_X = 7;
    private static final int GRID_Y = 17;
    private static final int GRID_W = COLS * SLOT; // 162 px
    private static final int GRID_H = ROWS * SLOT; // 108 px

    // Top portion of the chest texture we actually render
    private static final int TEX_W  = 176;
    /**
     * Tall enough for the progress line: it starts at 17 + 108 + 2 = 127, leaving 10 px before
     * 137.
     */
    private static final int CHEST_H = 137;

    // ── State ─────────────────────────────────────────────────────────────────
    private final AllItemsTracker tracker;
    /**
     * Filtered and sorted view of the tracker's items; page indexes into this list.
     */
    private final List<AllItemsTracker.TrackedItem> visibleItems = new ArrayList<>();

    private Filter filter = Filter.ALL;
    private SortMode sortMode = SortMode.ALPHA;
    private String query = "";
    private int page;

    private EditBox searchField;
    private Button allBtn;
    private Button missingBtn;
    private Button foundBtn;
    private Button prevPageBtn;
    private Button nextPageBtn;
    private Button sortBtn;

    private int left;
    private int top;

    private enum Filter { ALL, MISSING, FOUND }
    private enum SortMode {
        ALPHA("alpha"),
        FOUND_FIRST("found_first"),
        NEWEST("newest");
        final String key;
        SortMode(String key) { this.key = key; }
    }

    // Tooltip state: which item is hovered this frame (null = none)
    private AllItemsTracker.TrackedItem hoveredItem = null;

    public AllItemsChestScreen(AllItemsTracker tracker) {
        super(Component.translatable("gui.all-items.title"));
        this.tracker = tracker;
    }

    @Override
    protected void init() {
        // Layout must run first: rebuildList calls updatePageButtons, which needs the page buttons
        // created here.
        rebuildLayout();
        rebuildList();
    }

    // ── Layout ────────────────────────────────────────────────────────────────

    private void rebuildLayout() {
        clearWidgets();

        left = (width  - TEX_W)   / 2;
        // Shifted 30 px above centre so the controls below the chest (about 42 px) stay on screen.
        top  = (height - CHEST_H) / 2 - 30;

        // ── Filter buttons (just below the rendered chest area) ──────────────
        int cx    = left + TEX_W / 2; // centre of chest
        int below = top + CHEST_H + 6;
        int bw    = 48, gap = 3;
        // Centres three 48 px buttons with two 3 px gaps: 150 px wide, so fx = cx - 75.
        int fx    = cx - (bw * 3 + gap * 2) / 2;

        allBtn = addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.all"),
                b -> setFilter(Filter.ALL)).bounds(fx, below, bw, 18).build());
        missingBtn = addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.missing"),
                b -> setFilter(Filter.MISSING)).bounds(fx + bw + gap, below, bw, 18).build());
        foundBtn = addRenderableWidget(Button.builder(
                Component.translatable("gui.all-items.found"),
                b -> setFilter(Filter.FOUND)).bounds(fx + (bw + gap) * 2, below, bw, 18).build());

        // ── Search field ──────────────────────────────────────────────────────
        searchField = new EditBox(font, left, below + 20, TEX_W - 60, 16, Component.empty());
        // A rebuilt field shows the query still in force; set before the responder, so it runs no
        // search.
        searchField.setValue(query);
        searchField.setResponder(this::onSearchChanged);
        searchField.setHint(Component.translatable("gui.all-items.search"));
        addRenderableWidget(searchField);

        // ── Sort button ───────────────────────────────────────────────────────
        sortBtn = addRenderableWidget(Button.builder(
                Component.literal("↕ ").append(Component.translatable("gui.all-items.sort." + sortMode.key)),
                b -> {
                    SortMode[] modes = SortMode.values();
                    // Cycles ALPHA → FOUND_FIRST → NEWEST, then wraps back to ALPHA.
                    int next = (sortMode.ordinal() + 1) % modes.length;
                    sortMode = modes[next];
                    rebuildList();
                    // Rebuild layout so the sort button shows the new mode
                    rebuildLayout();
                })
                .bounds(left + TEX_W - 58, below + 20, 58, 16)
                .build());

        // ── Page navigation (to the sides of the chest) ───────────────────────
        int navY = top + CHEST_H / 2 - 10;
        prevPageBtn = addRenderableWidget(Button.builder(
                Component.literal("◀"), b -> { page--; rebuildList(); })
                .bounds(left - 24, navY, 20, 20).build());
        nextPageBtn = addRenderableWidget(Button.builder(
                Component.literal("▶"), b -> { page++; rebuildList(); })
                .bounds(left + TEX_W + 4, navY, 20, 20).build());

        updateFilterButtons();
        updatePageButtons();
    }

    // ── Render ────────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mx, int my, float dt) {
        // Dim background
        ctx.fill(0, 0, width, height, 0xC0101010);

        // Draw only the top CHEST_H rows of the chest texture
        enableGLScissor(left, top, TEX_W, CHEST_H);
        ctx.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, left, top,
                0, 0, TEX_W, CHEST_H, 256, 256);
        disableGLScissor();

        // Items (drawn over the chest background)
        renderGrid(ctx, mx, my);
        renderProgress(ctx);
        renderTooltip(ctx, mx, my);

        // Buttons and the search field are drawn after the custom content.
        super.extractRenderState(ctx, mx, my, dt);
    }

    private void renderGrid(GuiGraphicsExtractor ctx, int mx, int my) {
        int gx       = left + GRID_X;
        int gy       = top  + GRID_Y;
        // E.g. page 2 starts at index 108.
        int startIdx = page * SLOTS_PER_PAGE;

        // GL scissor clips anything that overflows the item grid area
        enableGLScissor(gx, gy, GRID_W, GRID_H);

        // Cleared every frame so the tooltip only shows while the cursor is over an occupied slot
        // this frame.
        hoveredItem = null;
        for (int i = 0; i < SLOTS_PER_PAGE; i++) {
            int col = i % COLS;
            int row = i / COLS;
            int sx  = gx + col * SLOT;
            int sy  = gy + row * SLOT;
            int idx = i + startIdx;

            // Slots past the end of the list on the last page stay empty.
            if (idx < visibleItems.size()) {
                AllItemsTracker.TrackedItem item = visibleItems.get(idx);
                boolean found = tracker.isFound(item);

                // Slot background
                int slotColor = found ? 0x2200AA00 : 0x22AA0000;
                ctx.fill(sx, sy, sx + SLOT, sy + SLOT, slotColor);

                // Hover highlight
                if (mx >= sx && mx < sx + SLOT && my >= sy && my < sy + SLOT) {
                    ctx.fill(sx, sy, sx + SLOT, sy + SLOT, 0x44FFFFFF);
                    hoveredItem = item;
                }

                // Draw item icon (pixel-centred within the 18px slot)
                ctx.item(new ItemStack(item.item()), sx + 1, sy + 1);

                // "?" overlay for missing items
                if (!found) {
                    ctx.text(font, Component.literal("?"), sx + 4, sy + 4, 0x66FFFFFF, false);
                }
            }
        }

        disableGLScissor();

        if (visibleItems.isEmpty()) {
            // Centred within the item grid
            ctx.centeredText(font, Component.translatable("gui.all-items.no_items"),
                    gx + GRID_W / 2, gy + GRID_H / 2, 0xFFAAB5C0);
        }
    }

    private void renderTooltip(GuiGraphicsExtractor ctx, int mx, int my) {
        if (hoveredItem == null) return;

        String id    = hoveredItem.id();
        boolean found = tracker.isFound(id);

        int tx = mx + 8;
        int ty = my - 10;

        // Keep tooltip on-screen
        if (tx + 140 > width)  tx = width  - 150;
        if (ty + 40  > height) ty = height - 50;

        int lineH = 10;
        int tw    = 140;

        // Semi-opaque background
        ctx.fill(tx, ty, tx + tw, ty + lineH, 0xCC101010);

        ctx.text(font, Component.literal(hoveredItem.displayName())
                        .withStyle(ChatFormatting.WHITE),
                tx + 2, ty + 1, 0xFFFFFFFF, true);

        ty += lineH;
        ctx.fill(tx, ty, tx + tw, ty + lineH, 0xCC101010);
        ctx.text(font, Component.literal(id).withStyle(ChatFormatting.DARK_GRAY),
                tx + 2, ty + 1, 0xFF888888, true);

        ty += lineH;
        ctx.fill(tx, ty, tx + tw, ty + lineH, 0xCC101010);
        if (found) {
            ctx.text(font, Component.translatable("gui.all-items.status_found")
                            .withStyle(ChatFormatting.GREEN),
                    tx + 2, ty + 1, 0xFF55FF55, true);
        } else {
            ctx.text(font, Component.translatable("gui.all-items.status_missing")
                            .withStyle(ChatFormatting.RED),
                    tx + 2, ty + 1, 0xFFFF5555, true);
        }
    }

    private void renderProgress(GuiGraphicsExtractor ctx) {
        int found   = tracker.foundCount();
        int total   = tracker.totalCount();
        // Guards an empty item list, showing 0%. E.g. 1 of 3 found rounds to 33.
        int pct     = total == 0 ? 0 : (int) Math.round(found * 100.0 / total);
        int totalPages = Math.max(1, (visibleItems.size() + SLOTS_PER_PAGE - 1) / SLOTS_PER_PAGE);

        // Progress line just below the item grid (still within chest background)
        int bx = left + GRID_X;
        int by = top  + GRID_Y + GRID_H + 2;
        int bw = GRID_W;

        // Centred progress text
        ctx.centeredText(font, Component.literal(
                found + "/" + total + " (" + pct + "%)  " + (page + 1) + "/" + totalPages
                        + "  session: " + tracker.getSessionFoundCount()),
                bx + bw / 2, by + 1, 0xFFFFFFFF);
    }

    // ── GL scissor helpers ────────────────────────────────────────────────────

    /**
     * Enables a GL scissor test clipped to the given GUI-coordinate rectangle.
     * Converts from GUI pixels (origin = top-left) to OpenGL pixels (origin = bottom-left)
     * and applies the window's GUI scale factor.
     */
    private void enableGLScissor(int guiX, int guiY, int guiW, int guiH) {
        Minecraft mc = Minecraft.getInstance();
        double scale = mc.getWindow().getGuiScale();
        int winH = mc.getWindow().getHeight();
        int px   = (int)(guiX * scale);
        // OpenGL counts y from the bottom. E.g. window height 1080, scale 2, guiY 20, guiH 108: py
        // = 1080 - 128 * 2 = 824.
        int py   = (int)(winH - (guiY + guiH) * scale);
        int pw   = (int)(guiW * scale);
        int ph   = (int)(guiH * scale);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        GL11.glScissor(px, py, pw, ph);
    }

    private void disableGLScissor() {
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }

    // ── Input ─────────────────────────────────────────────────────────────────

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Escape goes through onClose so the tracker is flushed; returning true keeps super from
        // handling these keys too.
        if (event.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        // While the search field is focused the arrows move its cursor.
        if (searchField.isFocused()) return super.keyPressed(event);
        if (event.key() == GLFW.GLFW_KEY_LEFT) { page--; rebuildList(); return true; }
        if (event.key() == GLFW.GLFW_KEY_RIGHT) { page++; rebuildList(); return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double hAmt, double vAmt) {
        // signum makes any scroll amount move one page; scrolling up (positive) goes back.
        page -= (int) Math.signum(vAmt);
        rebuildList();
        return true;
    }

    @Override
    public void onClose() {
        // Flushed before the screen is dropped, on both Escape and any other close.
        tracker.flush();
        Minecraft.getInstance().setScreen(null);
    }

    // ── Filter / search ───────────────────────────────────────────────────────

    private void onSearchChanged(String text) { query = text; page = 0; rebuildList(); }

    private void setFilter(Filter f) {
        // A new filter can shrink the list, so paging restarts at the first page.
        filter = f; page = 0;
        updateFilterButtons(); rebuildList();
    }

    private void updateFilterButtons() {
        // The button of the current filter is disabled, marking it as selected.
        allBtn.active     = filter != Filter.ALL;
        missingBtn.active = filter != Filter.MISSING;
        foundBtn.active   = filter != Filter.FOUND;
    }

    private void updatePageButtons() {
        int totalPages = Math.max(1, (visibleItems.size() + SLOTS_PER_PAGE - 1) / SLOTS_PER_PAGE);
        prevPageBtn.active = page > 0;
        nextPageBtn.active = page < totalPages - 1;
    }

    private void rebuildList() {
        visibleItems.clear();
        // Locale.ROOT keeps lowercasing independent of the user's locale; an all-blank query
        // matches everything.
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (AllItemsTracker.TrackedItem item : tracker.getAllItems()) {
            boolean found = tracker.isFound(item);
            if (filter == Filter.FOUND && !found)  continue;
            if (filter == Filter.MISSING && found) continue;
            if (!q.isEmpty() && !item.matches(q))  continue;
            visibleItems.add(item);
        }

        // Apply sort
        switch (sortMode) {
            case FOUND_FIRST -> visibleItems.sort((a, b) -> {
                boolean fa = tracker.isFound(a);
                boolean fb = tracker.isFound(b);
                // Found items come before missing ones, then by name within each group.
                if (fa != fb) return fa ? -1 : 1;
                return a.displayName().compareToIgnoreCase(b.displayName());
            });
            case NEWEST -> visibleItems.sort((a, b) -> {
                // Items discovered most recently appear first
                Long ta = tracker.getDiscoveryTime(a.id());
                Long tb = tracker.getDiscoveryTime(b.id());
                // Items without a discovery time go last and keep equal rank among themselves.
                if (ta == null && tb == null) return 0;
                if (ta == null) return 1;  // items without a discovery time go last
                if (tb == null) return -1;
                return tb.compareTo(ta);   // descending = newest first
            });
            // Case-insensitive, so names differing only in case sort together.
            default ->  // ALPHA: sort by display name A→Z
                visibleItems.sort((a, b) -> a.displayName().compareToIgnoreCase(b.displayName()));
        }

        // Ceiling division with a one-page floor, e.g. 55 items give (55 + 53) / 54 = 2 pages and
        // 0 items give 1. The same formula sits in renderProgress and updatePageButtons; keep all
        // three in step.
        int totalPages = Math.max(1, (visibleItems.size() + SLOTS_PER_PAGE - 1) / SLOTS_PER_PAGE);
        // Every page change (buttons, arrow keys, scroll) goes through here, so page always ends
        // in 0..totalPages-1; page-- on page 0 snaps back to 0.
        page = Math.max(0, Math.min(page, totalPages - 1));
        updatePageButtons();
    }
}
