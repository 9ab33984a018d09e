/*
 * Holds every setting and runtime value of an item-collection overlay as static state, saves that
 * state to a JSON file and draws the overlay on the client HUD. initialize must run first: it
 * loads the saved settings, then registers tick for the end of each client tick and renderHud as
 * the last HUD element. Both return early until it has run. tick drives the tracker, the key
 * bindings, move mode and the fade, pulse, auto-hide and chat-cooldown timers that renderHud
 * reads. Most setting changes call saveConfig, which copies every persisted field into a
 * ConfigData snapshot and rewrites the whole file; loadConfig copies a snapshot back. Sound
 * playback, §-code chat formatting and gradient colour helpers are exposed as public or
 * package-level methods.
 */
package de.ralnenix.allItems.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;

import org.lwjgl.glfw.GLFW;

public final class AllItemsRuntime {
	/**
	 * Pretty printing writes one field per line, so the config file stays readable and editable by
	 * hand.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Resolved once when the class loads, inside the Fabric config directory; loadConfig and
	 * saveConfig both use this path.
	 */
	private static final Path CONFIG_FILE = FabricLoader.getInstance().getConfigDir().resolve("all-items-config.json");

	public static final int HUD_W = 160;
	public static final int HUD_H = 34;

	/**
	 * Stays null until getTracker first runs; renderHud draws nothing while it is null.
	 */
	private static AllItemsTracker tracker;
	/**
	 * Set only by initialize. tick and renderHud return at once while it is false, so registering
	 * them earlier would do nothing.
	 */
	private static boolean initialized;
	private static boolean overlayVisible = true;
	private static boolean soundEnabled = true;
	private static boolean chatMessagesEnabled = true;
	private static boolean actionBarEnabled = true;
	/**
	 * Top-left corner of the HUD box in GUI-scaled pixels. Move mode clamps it so the box stays on
	 * screen, while setHudPosition stores the values unchanged.
	 */
	private static int hudX = 8;
	private static int hudY = 4;
	/**
	 * Not part of ConfigData, so every session starts outside move mode.
	 */
	private static boolean moveMode;

	public static boolean showLastItem = true;
	public static int itemScale = 2;
	public static boolean showMissingLine = true;
	public static boolean showTitleLine = true;
	public static boolean showProgressBar = true;

	public static boolean compactMode = false;
	public static boolean showItemNameText = true;
	public static boolean showDimension = false;
	public static boolean showBiome = false;
	public static boolean showSubtitleAsFraction = false;
	public static boolean showCompletionEta = false;
	public static boolean showSeparatorLine = false;
	public static int hudFadeTicks = 0;
	public static int autoHideTicks = 0;
	public static int hudScale = 1;

	/**
	 * Colours are ARGB ints with alpha in the top byte; applyAlpha scales only that byte.
	 */
	public static int titleColor = 0xFFFFFFFF;
	public static int missingColor = 0xFFFF5555;
	public static int barColor = 0xFF55FF55;
	public static int barColorEnd = 0xFF55FF55;
	public static int barHeight = 3;
	public static int barGradientMode = 0; // 0=solid, 1=LR, 2=TB, 3=diag, 4=radial, 5=reverse diag
	/**
	 * Semicolon-separated hex colour stops. parseGradientColors re-parses them each time the bar
	 * is drawn.
	 */
	public static String barGradientColors = "FF55FF55;FF55FF55";
	public static int borderColor = 0xFFFFD060;
	public static int hintColor = 0xFFFFD060;
	public static int separatorColor = 0xFF3B4252;
	public static int lastItemBgColor = 0x00000000;
	public static int progressBarBorderColor = 0xFF888888;
	public static boolean showBackground = true;
	public static int backgroundColor = 0xCC101820;
	public static int paddingX = 6;
	public static int paddingY = 4;
	public static int cornerRadius = 0;
	public static boolean backgroundBlur = false;
	public static int titleAlignment = 0; // 0=left, 1=center, 2=right
	public static int textScale = 1;
	public static int lineSpacing = 10;
	public static boolean showCoordsHint = true;
	public static boolean textShadow = true;
	public static int hudOpacity = 100;
	public static boolean showBorder = false;
	public static int borderThickness = 1;

	public static boolean hudSnapEdges = true;

	// Sound
	public static int soundInstrument = 0;
	public static float soundVolume = 0.4f;
	public static float soundPitch = 1.5f;
	public static int soundCooldown = 0;
	/**
	 * Counts suppressed calls, not ticks; see playCustomSound.
	 */
	private static int soundCooldownLeft = 0;
	public static boolean soundMaster = true;
	public static boolean milestoneSoundEnable = false;
	public static int milestoneSoundInstrument = 6;
	public static float milestoneSoundVolume = 0.6f;
	public static float milestoneSoundPitch = 2.0f;

	// Notifications
	public static String chatTemplate = "%prefix% %item%  [%count%/%total% %percent%]";
	public static String actionBarTemplate = "%prefix% %item%";
	public static boolean showTitle = false;
	public static boolean showToast = false;
	public static boolean welcomeOnJoin = true;
	public static boolean notifyMilestones = true;
	public static boolean notifyOnAllFound = true;
	public static int chatCooldownTicks = 0;

	// Behavior
	public static int autosaveTicks = 100;
	public static boolean blacklistMode = false;
	public static String blacklistList = "";
	public static boolean guiOnNewItem = false;
	public static boolean showCoordXyz = false;
	public static boolean itemGlint = false;
	public static boolean pauseTracking = false;
	public static boolean globalTracking = false;
	public static boolean autoBackup = false;
	public static int backupInterval = 10;
	public static boolean pulseOnNewItem = true;
	public static boolean barAboveText = false;
	public static boolean progressBarBorder = false;

	// Runtime state
	public static int sessionItemCount = 0;
	/**
	 * Set to hudFadeTicks by notifyNewItem and lowered by one each tick; while it is above zero
	 * renderHud dims the HUD.
	 */
	private static int fadeTimer = 0;
	private static int autoHideTimer = 0;
	/**
	 * Set to 20 on each new item and lowered by one each tick; it drives the strength of the white
	 * flash.
	 */
	private static int pulseTimer = 0;
	private static boolean pulseActive = false;
	private static int chatCooldownLeft = 0;
	/**
	 * Milliseconds from setWorldJoinTime; 0 means unset, and the title ETA is then left out.
	 */
	private static long worldJoinTime = 0;
	private static int backupCounter = 0;

	private AllItemsRuntime() {
	}

	/**
	 * Config is loaded before the callbacks are registered, so the first tick and render already
	 * use the saved settings.
	 */
	public static void initialize() {
		initialized = true;
		loadConfig();
		ClientTickEvents.END_CLIENT_TICK.register(AllItemsRuntime::tick);
		// Registered under the id all-items:hud; the lambda ignores the delta tracker, because
		// renderHud reads only static state.
		HudElementRegistry.addLast(Identifier.fromNamespaceAndPath("all-items", "hud"), (context, deltaTracker) -> renderHud(context));
	}

	public static void tick(Minecraft client) {
		// Returns early before initialize has run or before the client has a window.
		if (!initialized || client.getWindow() == null)
			return;

		// An existing tracker keeps ticking after the player leaves, so it can flush and clear the old
		// world; a new one is only created while a player and level exist.
		if (tracker != null || (client.player != null && client.level != null)) {
			getTracker().tick(client);
		}

		// consumeClick returns true once per press, so each press flips a flag once. The overlay
		// toggle is not saved here, unlike the other toggles.
		if (AllItemsClient.toggleOverlayKey.consumeClick()) {
			overlayVisible = !overlayVisible;
		}

		if (AllItemsClient.toggleSoundKey.consumeClick()) {
			soundEnabled = !soundEnabled;
			saveConfig();
		}

		if (AllItemsClient.openGuiKey.consumeClick()) {
			openChestGui();
		}

		if (AllItemsClient.openSettingsKey.consumeClick()) {
			// The screen change is queued through client.execute instead of being applied inline.
			client.execute(() -> client.setScreen(new AllItemsSettingsScreen()));
		}

		if (AllItemsClient.moveOverlayKey.consumeClick()) {
			toggleMoveMode(client);
		}

		if (AllItemsClient.pauseKey.consumeClick()) {
			pauseTracking = !pauseTracking;
			Component msg = Component.translatable(pauseTracking ? "chat.all-items.paused" : "chat.all-items.resumed")
				.withStyle(pauseTracking ? ChatFormatting.RED : ChatFormatting.GREEN);
			if (client.player != null) client.player.sendSystemMessage(msg);
			saveConfig();
		}

		if (AllItemsClient.compactKey.consumeClick()) {
			compactMode = !compactMode;
			Component msg = Component.translatable(compactMode ? "chat.all-items.compact_on" : "chat.all-items.compact_off")
				.withStyle(ChatFormatting.YELLOW);
			if (client.player != null) client.player.sendSystemMessage(msg);
			saveConfig();
		}

		// Called every tick while active. Arrow keys are polled as held state, so holding one
		// keeps moving the HUD each tick.
		if (moveMode) {
			updateMoveMode(client);
		}

		// The fade counts down to zero, and the HUD alpha climbs back to full as it does.
		if (fadeTimer > 0) fadeTimer--;
		// Counts ticks while the overlay is visible; after autoHideTicks ticks it hides the
		// overlay and restarts from 0. A value of 0 turns auto-hide off.
		if (autoHideTicks > 0 && overlayVisible) {
			autoHideTimer++;
			if (autoHideTimer >= autoHideTicks) {
				overlayVisible = false;
				autoHideTimer = 0;
			}
		} else {
			autoHideTimer = 0;
		}

		// pulseActive only clears on a tick where pulseTimer is already 0, one tick after the
		// countdown ends.
		if (pulseTimer > 0) {
			pulseTimer--;
		} else {
			pulseActive = false;
		}

		if (chatCooldownLeft > 0) chatCooldownLeft--;
	}

	/**
	 * Restarts the pulse, the fade and the auto-hide countdown, and counts the find for this
	 * session. It does not show an overlay that is already hidden.
	 */
	public static void notifyNewItem() {
		pulseActive = true;
		pulseTimer = 20;
		autoHideTimer = 0;
		if (hudFadeTicks > 0) {
			fadeTimer = hudFadeTicks;
		}
		sessionItemCount++;
	}

	/**
	 * Saves only when move mode ends, because the position changes many times while it is active.
	 */
	public static void toggleMoveMode(Minecraft client) {
		moveMode = !moveMode;
		if (!moveMode) {
			saveConfig();
		}
		if (client.player != null) {
			Component msg = Component.translatable(
				moveMode ? "chat.all-items.move_started" : "chat.all-items.move_stopped")
				.withStyle(moveMode ? ChatFormatting.GREEN : ChatFormatting.YELLOW);
			client.player.sendSystemMessage(msg);
			if (moveMode) {
				client.player.sendSystemMessage(Component.translatable("chat.all-items.move_hint")
					.withStyle(ChatFormatting.GRAY));
			}
		}
	}

	public static boolean isMoveMode() {
		return moveMode;
	}

	private static void updateMoveMode(Minecraft client) {
		long win = client.getWindow().handle();
		// Holding either Shift key moves 10 pixels per tick instead of 1.
		int step = (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS ||
			GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS) ? 10 : 1;

		int nx = hudX;
		int ny = hudY;
		boolean moved = false;

		if (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_LEFT) == GLFW.GLFW_PRESS) { nx -= step; moved = true; }
		if (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_RIGHT) == GLFW.GLFW_PRESS) { nx += step; moved = true; }
		if (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS) { ny -= step; moved = true; }
		if (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS) { ny += step; moved = true; }

		// The exit keys are checked before the new position is stored, so movement from the same
		// tick is thrown away.
		if (GLFW.glfwGetKey(win, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS ||
			GLFW.glfwGetKey(win, GLFW.GLFW_KEY_KP_ENTER) == GLFW.GLFW_PRESS ||
			GLFW.glfwGetKey(win, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS) {
			moveMode = false;
			saveConfig();
			if (client.player != null) {
				client.player.sendSystemMessage(Component.translatable("chat.all-items.move_stopped")
					.withStyle(ChatFormatting.YELLOW));
			}
			return;
		}

		if (moved) {
			int sw = client.getWindow().getGuiScaledWidth();
			int sh = client.getWindow().getGuiScaledHeight();
			int curW = getHudWidth();
			int curH = getHudHeight();

			// Snapping pulls the box to an edge when it comes within 10 px. Example: screen width
			// 320, box width 140, nx 175 gives 175 + 140 = 315 > 310, so nx becomes 180 and the
			// box sits flush right.
			if (hudSnapEdges) {
				int snap = 10;
				if (nx < snap) nx = 0;
				else if (nx + curW > sw - snap) nx = sw - curW;
				if (ny < snap) ny = 0;
				else if (ny + curH > sh - snap) ny = sh - curH;
			}

			// Clamps the box to the screen. If the box is wider than the screen, sw - curW is
			// negative and Math.max pins it at 0.
			hudX = Math.max(0, Math.min(nx, sw - curW));
			hudY = Math.max(0, Math.min(ny, sh - curH));
		}
	}

	public static int getHudX() { return hudX; }
	public static int getHudY() { return hudY; }
	public static void setHudPosition(int x, int y) { hudX = x; hudY = y; saveConfig(); }

	/**
	 * Width comes from fixed sample strings, not the live counts, so the box does not resize as
	 * numbers change. The text width has a floor of 80 scaled pixels.
	 */
	public static int getHudWidth() {
		Minecraft client = Minecraft.getInstance();
		int textW = 0;
		if (client.font != null) {
			if (compactMode) {
				textW = client.font.width("100% (1234/1234) 999 missing") * textScale * hudScale;
			} else {
				if (showTitleLine) textW = Math.max(textW, client.font.width("100% (1234/1234)") * textScale * hudScale);
				if (showMissingLine) textW = Math.max(textW, client.font.width("999 missing") * textScale * hudScale);
			}
		}
		// Default item width: 16 * 2 * 1 + 4 = 36 px, counting the 4 px gap between text and item.
		int itemW = showLastItem ? (16 * itemScale * hudScale) + 4 * hudScale : 0;
		// Text and item widths already hold hudScale, so only the padding and the floor of 80 are
		// scaled here. Text width is never below 80 times the scale.
		return paddingX * 2 * hudScale + Math.max(textW, 80 * hudScale) + itemW;
	}

	/**
	 * Height is one text line per shown row, with at least one row, but never less than the item's
	 * height. Defaults: 3 rows * (8 + 10) = 54, which beats the item's 32, plus 2 * 4 padding
	 * gives 62.
	 */
	public static int getHudHeight() {
		int lines = 0;
		if (compactMode) {
			lines = 1;
		} else {
			if (showTitleLine) lines++;
			if (showMissingLine) lines++;
			if (showProgressBar) lines++;
		}
		int contentH = Math.max(lines, 1) * ((8 * textScale * hudScale) + (lineSpacing * hudScale));
		contentH = Math.max(contentH, showLastItem ? 16 * itemScale * hudScale : 0);
		return paddingY * 2 * hudScale + contentH;
	}

	// ── Reset methods ──

	public static void resetHudCustomization() {
		// Uses the same literals as the field declarations and ConfigData, so a changed default
		// has to be changed in all three places. The HUD position and the toggle flags are not
		// reset.
		showLastItem = true;
		itemScale = 2;
		showMissingLine = true;
		showTitleLine = true;
		showProgressBar = true;
		compactMode = false;
		showItemNameText = true;
		showDimension = false;
		showBiome = false;
		showSubtitleAsFraction = false;
		showCompletionEta = false;
		showSeparatorLine = false;
		hudFadeTicks = 0;
		autoHideTicks = 0;
		hudScale = 1;
		titleColor = 0xFFFFFFFF;
		missingColor = 0xFFFF5555;
		barColor = 0xFF55FF55;
		barColorEnd = 0xFF55FF55;
		barHeight = 3;
		barGradientMode = 0;
		barGradientColors = "FF55FF55;FF55FF55";
		borderColor = 0xFFFFD060;
		hintColor = 0xFFFFD060;
		separatorColor = 0xFF3B4252;
		lastItemBgColor = 0x00000000;
		progressBarBorderColor = 0xFF888888;
		showBackground = true;
		backgroundColor = 0xCC101820;
		backgroundBlur = false;
		paddingX = 6;
		paddingY = 4;
		cornerRadius = 0;
		titleAlignment = 0;
		textScale = 1;
		textShadow = true;
		hudOpacity = 100;
		lineSpacing = 10;
		showCoordsHint = true;
		showBorder = false;
		borderThickness = 1;
		hudSnapEdges = true;
		progressBarBorder = false;
		barAboveText = false;
		pulseOnNewItem = true;
		saveConfig();
	}

	/**
	 * Also clears soundCooldownLeft, so the next sound plays at once.
	 */
	public static void resetSoundCustomization() {
		soundInstrument = 0;
		soundVolume = 0.4f;
		soundPitch = 1.5f;
		soundCooldown = 0;
		soundMaster = true;
		milestoneSoundEnable = false;
		milestoneSoundInstrument = 6;
		milestoneSoundVolume = 0.6f;
		milestoneSoundPitch = 2.0f;
		soundCooldownLeft = 0;
		saveConfig();
	}

	public static void resetNotifCustomization() {
		chatTemplate = "%prefix% %item%  [%count%/%total% %percent%]";
		actionBarTemplate = "%prefix% %item%";
		showTitle = false;
		showToast = false;
		welcomeOnJoin = true;
		notifyMilestones = true;
		notifyOnAllFound = true;
		chatCooldownTicks = 0;
		saveConfig();
	}

	public static void resetBehaviorCustomization() {
		autosaveTicks = 100;
		blacklistMode = false;
		blacklistList = "";
		guiOnNewItem = false;
		showCoordXyz = false;
		itemGlint = false;
		pauseTracking = false;
		globalTracking = false;
		autoBackup = false;
		backupInterval = 10;
		saveConfig();
	}

	public static void resetAllCustomization() {
		// Each part saves on its own, so the file is written four times and ends with all
		// defaults.
		resetHudCustomization();
		resetSoundCustomization();
		resetNotifCustomization();
		resetBehaviorCustomization();
	}

	// ── Sound ──

	public static void playConfiguredSound(Minecraft client) {
		// Plays the new-item sound with the user's instrument, volume, pitch and cooldown.
		playCustomSound(client, soundInstrument, soundVolume, soundPitch, soundCooldown);
	}

	public static void playMilestoneSound(Minecraft client) {
		if (!soundMaster || client.player == null) return;
		// A cooldown of 0 means the milestone sound is never held back by the shared
		// soundCooldownLeft and never sets it.
		playCustomSound(client, milestoneSoundInstrument, milestoneSoundVolume, milestoneSoundPitch, 0);
	}

	private static void playCustomSound(Minecraft client, int instrument, float volume, float pitch, int cooldown) {
		if (!soundMaster || client.player == null) return;
		// With cooldown 3: call 1 plays and sets the counter to 3, calls 2 to 4 are skipped while
		// it falls 3 to 0, and call 5 plays again.
		if (cooldown > 0 && soundCooldownLeft > 0) { soundCooldownLeft--; return; }
		if (cooldown > 0) soundCooldownLeft = cooldown;
		// Instrument 0, and any number outside 1 to 13, falls back to the harp.
		SoundEvent event = switch (instrument) {
			case 1 -> SoundEvents.NOTE_BLOCK_BASS.value();
			case 2 -> SoundEvents.NOTE_BLOCK_BELL.value();
			case 3 -> SoundEvents.NOTE_BLOCK_CHIME.value();
			case 4 -> SoundEvents.NOTE_BLOCK_BIT.value();
			case 5 -> SoundEvents.NOTE_BLOCK_BANJO.value();
			case 6 -> SoundEvents.NOTE_BLOCK_PLING.value();
			case 7 -> SoundEvents.NOTE_BLOCK_XYLOPHONE.value();
			case 8 -> SoundEvents.NOTE_BLOCK_IRON_XYLOPHONE.value();
			case 9 -> SoundEvents.NOTE_BLOCK_DIDGERIDOO.value();
			case 10 -> SoundEvents.NOTE_BLOCK_GUITAR.value();
			case 11 -> SoundEvents.NOTE_BLOCK_SNARE.value();
			case 12 -> SoundEvents.NOTE_BLOCK_HAT.value();
			case 13 -> SoundEvents.NOTE_BLOCK_COW_BELL.value();
			default -> SoundEvents.NOTE_BLOCK_HARP.value();
		};
		// Played through the local player, so only this client hears it.
		client.player.playSound(event, volume, pitch);
	}

	/**
	 * Both test helpers play a sound only while a player exists, which lets settings screens
	 * preview it.
	 */
	public static void testSound() {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
			playConfiguredSound(client);
		}
	}

	public static void testMilestoneSound() {
		Minecraft client = Minecraft.getInstance();
		if (client.player != null) {
			playMilestoneSound(client);
		}
	}

	// ── HUD Rendering ──

	public static void renderHud(GuiGraphicsExtractor context) {
		// Draws in layers: background, text rows, progress bar, last item, border, move-mode
		// outline and hint, then the pulse flash. All alpha goes through alphaMul.
		Minecraft client = Minecraft.getInstance();
		if (!initialized || !overlayVisible || client.player == null || tracker == null) {
			return;
		}

		// While tracking is paused the whole HUD is hidden, not only the counts.
		if (pauseTracking) {
			return;
		}

		int found = tracker.foundCount();
		int total = tracker.totalCount();
		int missing = total - found;
		// Rounded percentage: found 1 of total 3 gives 33. A total of 0 gives 0, which avoids
		// dividing by zero.
		int pct = total == 0 ? 0 : Math.round((found * 100.0f) / total);
		ItemStack lastItem = tracker.getLastFoundItem();

		int w = getHudWidth();
		int h = getHudHeight();
		int textH = 8 * textScale * hudScale;
		int lineH = textH + (lineSpacing * hudScale);

		// Opacity scales every alpha. Example: hudOpacity 50 turns the default background alpha
		// 0xCC (204) into 102.
		float alphaMul = hudOpacity / 100.0f;
		if (fadeTimer > 0 && hudFadeTicks > 0) {
			// Right after a find, fadeTimer equals hudFadeTicks and alpha is halved; it rises back
			// to full as the timer reaches 0.
			alphaMul *= 1.0f - ((float) fadeTimer / hudFadeTicks) * 0.5f;
		}

		if (showBackground) {
			renderBackground(context, w, h, alphaMul);
		}

		// Text starts after the left padding, and the item is placed against the right padding.
		int textX = hudX + paddingX * hudScale;
		int itemSize = 16 * itemScale * hudScale;
		int itemX = hudX + w - paddingX * hudScale - itemSize;
		// Text and bar width is what remains after padding and, if shown, the item plus its 4 px
		// gap.
		int textAreaW = w - paddingX * 2 * hudScale - (showLastItem ? itemSize + 4 * hudScale : 0);
		int cursorY = hudY + paddingY * hudScale;

		int totalLines = compactMode ? 1 : ((showTitleLine ? 1 : 0) + (showMissingLine ? 1 : 0) + (showProgressBar ? 1 : 0));
		// The 1 px separator sits at the top edge of the content area and is drawn only when more
		// than one row is shown.
		if (showSeparatorLine && totalLines > 1) {
			context.fill(hudX + paddingX * hudScale, cursorY, hudX + w - paddingX * hudScale, cursorY + 1, separatorColor);
		}

		if (compactMode) {
			// The single compact row joins the percentage, the fraction and the missing count, and
			// reuses the translated "missing" word.
			String compactText = pct + "% (" + found + "/" + total + ")  " + missing + " " + Component.translatable("gui.all-items.missing").getString();
			if (showDimension && client.player != null) {
				String dim = getDimensionName(client);
				// The dimension prefix is added only when a name could be worked out.
				if (!dim.equals("unknown")) compactText = "[" + dim + "] " + compactText;
			}
			drawScaledText(context, client, Component.literal(compactText), textX, cursorY, titleColor, alphaMul);
			cursorY += lineH;
		} else {
			if (showTitleLine) {
				String titleText;
				if (showSubtitleAsFraction) {
					titleText = found + "/" + total;
				} else {
					titleText = pct + "% (" + found + "/" + total + ")";
				}
				// ETA assumes the average rate since joining holds. Example: 100 found in 1000 s
				// gives 0.1 per second; with 1100 total, 1000 left takes 10000 s, shown as "ETA
				// 2h46m".
				if (showCompletionEta && worldJoinTime > 0 && found > 0) {
					long elapsed = (System.currentTimeMillis() - worldJoinTime) / 1000;
					if (elapsed > 0) {
						float perSec = (float) found / elapsed;
						if (perSec > 0) {
							int etaSec = (int) ((total - found) / perSec);
							if (etaSec > 0) {
								int etaH = etaSec / 3600;
								int etaM = (etaSec % 3600) / 60;
								if (etaH > 0) {
									titleText += " ETA " + etaH + "h" + etaM + "m";
								} else {
									titleText += " ETA " + etaM + "m";
								}
							}
						}
					}
				}
				int tx = textX;
				// Alignment 1 centres the title in textAreaW and alignment 2 right-aligns it,
				// using the same scale drawScaledText applies.
				if (titleAlignment == 1) {
					tx = textX + (textAreaW - client.font.width(titleText) * textScale * hudScale) / 2;
				} else if (titleAlignment == 2) {
					tx = textX + textAreaW - client.font.width(titleText) * textScale * hudScale;
				}
				drawScaledText(context, client, Component.literal(titleText), tx, cursorY, titleColor, alphaMul);
				cursorY += lineH;
			}
			if (showMissingLine) {
				Component line2 = Component.literal(missing + " ").append(Component.translatable("gui.all-items.missing"));
				drawScaledText(context, client, line2, textX, cursorY, missingColor, alphaMul);
				cursorY += lineH;
			}
			// With a total of 0 the bar row is skipped and takes up no vertical space.
			if (showProgressBar && total > 0) {
				// The bar is centred on a text line: with defaults 8 / 2 - 3 / 2 = 3 px below
				// cursorY. With barAboveText it starts at the top padding instead.
				int barY = barAboveText ? (hudY + paddingY * hudScale) : (cursorY + textH / 2 - barHeight * hudScale / 2);
				int barW = textAreaW;
				int barH = Math.max(1, barHeight * hudScale);
				int barX = textX;
				context.fill(barX, barY, barX + barW, barY + barH, applyAlpha(0x66000000, alphaMul));
				// Fill width is proportional: barW 100, found 1, total 3 gives 33 px.
				int fillW = (int) (barW * ((float) found / total));
				if (fillW > 0) {
					if (progressBarBorder) {
						// The fill below then lies inside the 1-px border.
						context.fill(barX, barY, barX + fillW, barY + barH, progressBarBorderColor);
						// The border is the full fill rectangle in the border colour; shrinking by
						// 1 px on each side lets the colour fill sit inside it.
						barX++; barY++; fillW -= 2; barH -= 2;
					}
					if (barGradientMode == 0) {
						int[] gColors = getGradientColors();
						// Solid mode uses the first gradient stop, or barColor if the stop list is
						// empty.
						int col = gColors.length > 0 ? gColors[0] : barColor;
						context.fill(barX, barY, barX + fillW, barY + barH, applyAlpha(col, alphaMul));
					} else {
						fillGradientBar(context, barX, barY, fillW, barH, getGradientColors(), barGradientMode, alphaMul);
					}
				}
				cursorY += lineH;
			}
		}

		if (showLastItem && !lastItem.isEmpty()) {
			// The item background is drawn only when its alpha byte is non-zero, so the default
			// 0x00000000 draws none.
			if ((lastItemBgColor & 0xFF000000) != 0) {
				context.fill(itemX, hudY + (h - itemSize) / 2, itemX + itemSize, hudY + (h + itemSize) / 2, applyAlpha(lastItemBgColor, alphaMul));
			}
			ItemStack renderItem = lastItem;
			if (itemGlint) {
				// The glint is set on a copy, so the tracker's stored stack is not changed.
				renderItem = lastItem.copy();
				renderItem.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
			}
			// The 16 px item is drawn at itemScale * hudScale to fill its itemSize box.
			context.pose().pushMatrix();
			// The item is centred vertically: with defaults (62 - 32) / 2 = 15 px below hudY.
			context.pose().translate(itemX, hudY + (h - itemSize) / 2);
			context.pose().scale(itemScale * hudScale);
			context.item(renderItem, 0, 0);
			context.pose().popMatrix();
		}

		if (showBorder) {
			renderBorder(context, w, h, alphaMul);
		}

		if (moveMode) {
			// The move-mode outline uses borderColor without the opacity multiplier, so it stays
			// visible even on a faded HUD.
			// Border
			context.fill(hudX, hudY, hudX + w, hudY + 1, borderColor);
			context.fill(hudX, hudY + h - 1, hudX + w, hudY + h, borderColor);
			context.fill(hudX, hudY, hudX + 1, hudY + h, borderColor);
			context.fill(hudX + w - 1, hudY, hudX + w, hudY + h, borderColor);

			if (showCoordsHint) {
				Component hint;
				if (showCoordXyz && client.player != null) {
					BlockPos pos = client.player.blockPosition();
					hint = Component.literal("(" + hudX + ", " + hudY + ") " + w + "x" + h
						+ "  XYZ: " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ())
						.append("  ").append(Component.translatable("chat.all-items.move_hint"));
				} else {
					hint = Component.literal("(" + hudX + ", " + hudY + ") " + w + "x" + h)
						.append("  ").append(Component.translatable("chat.all-items.move_hint"));
				}
				// The hint is drawn at normal scale, 2 px below the box, no matter what hudScale
				// is.
				context.text(client.font, hint, hudX, hudY + h + 2, applyAlpha(hintColor, alphaMul), true);
			}
		}

		// White flash over the HUD when a new item was found
		if (pulseActive && pulseOnNewItem) {
			// Flash alpha falls in step with the timer: 80 at pulseTimer 20, 40 at 10, and 4 at 1.
			int pulseAlpha = (int) (80.0f * (pulseTimer / 20.0f));
			context.fill(hudX, hudY, hudX + w, hudY + h, (pulseAlpha << 24) | 0xFFFFFF);
		}
	}

	private static void renderBackground(GuiGraphicsExtractor context, int w, int h, float alphaMul) {
		int bg = applyAlpha(backgroundColor, alphaMul);
		if (backgroundBlur) {
			context.fill(hudX, hudY, hudX + w, hudY + h, bg);
		} else if (cornerRadius > 0) {
			// The radius is capped at half the shorter side, so the corners cannot overlap.
			int r = Math.min(cornerRadius, Math.min(w, h) / 2);
			// Fill main body
			context.fill(hudX + r, hudY, hudX + w - r, hudY + h, bg);
			// These two rectangles form a cross that covers everything except the four r by r
			// corner squares.
			context.fill(hudX, hudY + r, hudX + w, hudY + h - r, bg);
			// Rounded corners, filled pixel by pixel
			for (int cy = 0; cy < r; cy++) {
				for (int cx = 0; cx < r; cx++) {
					// A corner pixel is filled if it lies within r of the corner's centre. With r
					// = 4, pixel (0,0) has d2 32 > 16 and stays empty, while (2,2) has 8 and is
					// filled.
					int d2 = (r - cx) * (r - cx) + (r - cy) * (r - cy);
					if (d2 <= r * r) {
						context.fill(hudX + cx, hudY + cy, hudX + cx + 1, hudY + cy + 1, bg); // top-left
						context.fill(hudX + w - 1 - cx, hudY + cy, hudX + w - cx, hudY + cy + 1, bg); // top-right
						context.fill(hudX + cx, hudY + h - 1 - cy, hudX + cx + 1, hudY + h - cy, bg); // bottom-left
						context.fill(hudX + w - 1 - cx, hudY + h - 1 - cy, hudX + w - cx, hudY + h - cy, bg); // bottom-right
					}
				}
			}
		} else {
			context.fill(hudX, hudY, hudX + w, hudY + h, bg);
		}
	}

	private static void renderBorder(GuiGraphicsExtractor context, int w, int h, float alphaMul) {
		// Thickness is at least 1, even if borderThickness is 0 or negative.
		int t = Math.max(1, borderThickness);
		int bc = applyAlpha(borderColor, alphaMul);
		if (cornerRadius > 0) {
			int r = Math.min(cornerRadius, Math.min(w, h) / 2);
			context.fill(hudX + r, hudY, hudX + w - r, hudY + t, bc);
			context.fill(hudX + r, hudY + h - t, hudX + w - r, hudY + h, bc);
			context.fill(hudX, hudY + r, hudX + t, hudY + h - r, bc);
			context.fill(hudX + w - t, hudY + r, hudX + w, hudY + h - r, bc);
			// Rounded corner arcs, drawn pixel by pixel
			for (int cy = 0; cy < r; cy++) {
				for (int cx = 0; cx < r; cx++) {
					int d2 = (r - cx) * (r - cx) + (r - cy) * (r - cy);
					// Only draw if within outer radius and outside inner radius (r - t)
					if (d2 <= r * r && d2 > (r - t) * (r - t)) {
						context.fill(hudX + cx, hudY + cy, hudX + cx + 1, hudY + cy + 1, bc);
						context.fill(hudX + w - 1 - cx, hudY + cy, hudX + w - cx, hudY + cy + 1, bc);
						context.fill(hudX + cx, hudY + h - 1 - cy, hudX + cx + 1, hudY + h - cy, bc);
						context.fill(hudX + w - 1 - cx, hudY + h - 1 - cy, hudX + w - cx, hudY + h - cy, bc);
					}
				}
			}
		} else {
			// The fills overlap across iterations, and together they make a band t pixels wide
			// along each edge.
			for (int i = 0; i < t; i++) {
				context.fill(hudX + i, hudY + i, hudX + w - i, hudY + t, bc);
				context.fill(hudX + i, hudY + h - t, hudX + w - i, hudY + h - i, bc);
				context.fill(hudX + i, hudY + i, hudX + t, hudY + h - i, bc);
				context.fill(hudX + w - t, hudY + i, hudX + w - i, hudY + h - i, bc);
			}
		}
	}

	private static void drawScaledText(GuiGraphicsExtractor context, Minecraft client, Component text, int x, int y, int color, float alphaMul) {
		// Drawn at textScale * hudScale from (x, y), the scale the layout and alignment measure with.
		context.pose().pushMatrix();
		context.pose().translate(x, y);
		context.pose().scale(textScale * hudScale);
		context.text(client.font, text, 0, 0, applyAlpha(color, alphaMul), textShadow);
		context.pose().popMatrix();
	}

	/**
	 * Only the alpha byte changes. 0x66000000 at mul 0.5 becomes alpha round(102 * 0.5) = 51. At
	 * mul 1 or more the colour comes back unchanged.
	 */
	private static int applyAlpha(int color, float mul) {
		if (mul >= 1.0f) return color;
		int a = (color >> 24) & 0xFF;
		int na = Math.round(a * mul);
		return (na << 24) | (color & 0xFFFFFF);
	}

	/**
	 * The gradient is drawn one pixel per fill, so it costs w * h fill calls. With zero or one
	 * stop it falls back to a single solid fill.
	 */
	private static void fillGradientBar(GuiGraphicsExtractor ctx, int x, int y, int w, int h, int[] colors, int mode, float alphaMul) {
		if (colors.length <= 1) {
			int col = colors.length == 1 ? colors[0] : barColor;
			ctx.fill(x, y, x + w, y + h, applyAlpha(col, alphaMul));
			return;
		}
		for (int py = 0; py < h; py++) {
			for (int px = 0; px < w; px++) {
				float t = gradientCoord(px, py, w, h, mode);
				int col = lerpMultiStop(colors, Math.min(1.0f, Math.max(0.0f, t)));
				ctx.fill(x + px, y + py, x + px + 1, y + py + 1, applyAlpha(col, alphaMul));
			}
		}
	}

	/**
	 * Maps a pixel to a position from 0 to about 1 along the gradient. tx and ty reach (w-1)/w and
	 * (h-1)/h, never exactly 1.
	 */
	private static float gradientCoord(int px, int py, int w, int h, int mode) {
		float tx = (float) px / w;
		float ty = (float) py / h;
		return switch (mode) {
			case 1 -> tx;
			case 2 -> ty;
			// Mode 3 runs from top-left to bottom-right; mode 5 runs from top-right (0) to
			// bottom-left (1).
			case 3 -> (tx + ty) / 2f;
			// Radial distance from the centre times the square root of 2, so a corner, about 0.707
			// away, maps to 1.
			case 4 -> { float cx = tx - 0.5f; float cy = ty - 0.5f; yield (float) Math.sqrt(cx * cx + cy * cy) * 1.4142135f; }
			case 5 -> (1f - tx + ty) / 2f;
			default -> 0f;
		};
	}

	/**
	 * Stops are evenly spaced. With 3 stops and t = 0.75, seg is 0.5, idx is 1 and localT is 0.5,
	 * giving the midpoint of stops 1 and 2.
	 */
	static int lerpMultiStop(int[] colors, float t) {
		if (colors.length <= 1) return colors[0];
		float seg = 1f / (colors.length - 1);
		// Capping idx at length - 2 keeps t = 1 in the last segment (localT 1), so it never reads
		// past the array.
		int idx = Math.min(colors.length - 2, (int) (t / seg));
		float localT = (t - idx * seg) / seg;
		return lerpColor(colors[idx], colors[idx + 1], Math.min(1f, Math.max(0f, localT)));
	}

	/**
	 * Interpolates each ARGB channel and rounds by adding 0.5. Example: 0 to 255 at t = 0.5 gives
	 * 128.
	 */
	static int lerpColor(int a, int b, float t) {
		int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF, aa = (a >> 24) & 0xFF;
		int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF, ba = (b >> 24) & 0xFF;
		int r = (int) (ar + (br - ar) * t + 0.5f);
		int g = (int) (ag + (bg - ag) * t + 0.5f);
		int bl = (int) (ab + (bb - ab) * t + 0.5f);
		int alphaOut = (int) (aa + (ba - aa) * t + 0.5f);
		return (alphaOut << 24) | (r << 16) | (g << 8) | bl;
	}

	public static int[] getGradientColors() {
		return parseGradientColors(barGradientColors);
	}

	// ── Formatted chat text with § codes ──

	public static Component parseFormattedString(String text) {
		// Splits text at §-codes into literal parts, each styled with the style in effect at that
		// point. Example: "§aHi §lthere" gives green "Hi " and green bold "there".
		if (text == null || text.isEmpty()) return Component.empty();
		MutableComponent result = Component.literal("");
		StringBuilder buf = new StringBuilder();
		Style style = Style.EMPTY;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// A § in the last position has no code after it and is kept as plain text.
			if (c == '§' && i + 1 < text.length()) {
				if (!buf.isEmpty()) {
					result.append(Component.literal(buf.toString()).withStyle(style));
					buf.setLength(0);
				}
				char code = text.charAt(i + 1);
				style = applySectionCode(style, code);
				// Skips the code character so it is not appended as text.
				i++;
			} else {
				buf.append(c);
			}
		}
		if (!buf.isEmpty()) {
			result.append(Component.literal(buf.toString()).withStyle(style));
		}
		return result;
	}

	/**
	 * Colour codes keep earlier bold, italic and similar flags; only r clears everything. Unknown
	 * codes change nothing, and their two characters are dropped.
	 */
	private static Style applySectionCode(Style style, char code) {
		return switch (code) {
			case '0' -> style.withColor(ChatFormatting.BLACK);
			case '1' -> style.withColor(ChatFormatting.DARK_BLUE);
			case '2' -> style.withColor(ChatFormatting.DARK_GREEN);
			case '3' -> style.withColor(ChatFormatting.DARK_AQUA);
			case '4' -> style.withColor(ChatFormatting.DARK_RED);
			case '5' -> style.withColor(ChatFormatting.DARK_PURPLE);
			case '6' -> style.withColor(ChatFormatting.GOLD);
			case '7' -> style.withColor(ChatFormatting.GRAY);
			case '8' -> style.withColor(ChatFormatting.DARK_GRAY);
			case '9' -> style.withColor(ChatFormatting.BLUE);
			case 'a' -> style.withColor(ChatFormatting.GREEN);
			case 'b' -> style.withColor(ChatFormatting.AQUA);
			case 'c' -> style.withColor(ChatFormatting.RED);
			case 'd' -> style.withColor(ChatFormatting.LIGHT_PURPLE);
			case 'e' -> style.withColor(ChatFormatting.YELLOW);
			case 'f' -> style.withColor(ChatFormatting.WHITE);
			case 'k' -> style.withObfuscated(true);
			case 'l' -> style.withBold(true);
			case 'm' -> style.withStrikethrough(true);
			case 'n' -> style.withUnderlined(true);
			case 'o' -> style.withItalic(true);
			case 'r' -> Style.EMPTY;
			default -> style;
		};
	}

	private static int[] parseGradientColors(String str) {
		if (str == null || str.isEmpty()) return new int[]{barColor};
		// split drops trailing empty parts, so "a;" gives one stop and ";" gives none; callers
		// handle an empty array.
		String[] parts = str.split(";");
		int[] result = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				String s = parts[i].trim();
				if (s.startsWith("#")) s = s.substring(1);
				// Parsed as a long because values such as FF55FF55 exceed int range; the cast
				// keeps the low 32 bits as ARGB. A six-digit value yields alpha 0.
				result[i] = (int) Long.parseLong(s, 16);
			} catch (NumberFormatException e) {
				// An unparseable stop falls back to barColor without affecting the other stops.
				result[i] = barColor;
			}
		}
		return result;
	}

	// ── Public API ──

	public static void saveConfigStatic() { saveConfig(); }
	/**
	 * Unlike the other toggles, this one does not save.
	 */
	public static void toggleOverlay() { overlayVisible = !overlayVisible; }
	public static boolean isOverlayVisible() { return overlayVisible; }
	public static void toggleSound() { soundEnabled = !soundEnabled; saveConfig(); }
	public static boolean isSoundEnabled() { return soundEnabled; }
	public static void toggleChatMessages() { chatMessagesEnabled = !chatMessagesEnabled; saveConfig(); }
	public static boolean isChatMessagesEnabled() { return chatMessagesEnabled; }
	public static void toggleActionBar() { actionBarEnabled = !actionBarEnabled; saveConfig(); }
	public static boolean isActionBarEnabled() { return actionBarEnabled; }

	public static void openChestGui() {
		Minecraft client = Minecraft.getInstance();
		// getTracker creates the tracker here if needed, even without a world.
		client.execute(() -> client.setScreen(new AllItemsChestScreen(getTracker())));
	}

	public static void openSettings() {
		Minecraft client = Minecraft.getInstance();
		client.execute(() -> client.setScreen(new AllItemsSettingsScreen()));
	}

	/**
	 * Created lazily on first use; tick creates it only while a player and level exist.
	 */
	public static AllItemsTracker getTracker() {
		// Not synchronized. Both tick and the screen openers call it.
		if (tracker == null) {
			tracker = new AllItemsTracker();
		}
		return tracker;
	}

	public static String getDimensionName(Minecraft client) {
		// Returns "unknown" when there is no player or level, or on any error.
		if (client.player == null || client.player.level() == null) return "unknown";
		try {
			String str = client.player.level().dimension().toString();
			int idx = str.lastIndexOf(':');
			if (idx < 0) return "unknown";
			// Keeps the text after the last colon and removes every character other than
			// lower-case letters, digits, '_' and '-', so punctuation from toString() is dropped.
			String after = str.substring(idx + 1).replaceAll("[^a-z0-9_-]", "");
			return after.isEmpty() ? "unknown" : after;
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static String getBiomeName(Minecraft client) {
		if (client.player == null || client.player.level() == null) return "unknown";
		Holder<Biome> biome = client.player.level().getBiome(client.player.blockPosition());
		try {
			// Any exception from the holder lookup gives "unknown".
			return biome.getRegisteredName();
		} catch (Exception e) {
			return "unknown";
		}
	}

	public static void setWorldJoinTime() { worldJoinTime = System.currentTimeMillis(); }

	public static void incrementBackupCounter() {
		// The counter grows even while autoBackup is off, so turning it on later can start a
		// backup on the very next call. With interval 10, every 10th call backs up.
		backupCounter++;
		if (autoBackup && backupCounter >= backupInterval) {
			backupCounter = 0;
			getTracker().backupData();
		}
	}

	/**
	 * Starts a cooldown of chatCooldownTicks ticks, which tick counts down; a value of 0 never
	 * puts chat on cooldown.
	 */
	public static void chatCooldownReset() { chatCooldownLeft = chatCooldownTicks; }
	public static boolean isChatOnCooldown() { return chatCooldownLeft > 0; }

	// ── Config persistence ──

	private static void loadConfig() {
		// With no file, the field initializers act as defaults and nothing is written until the
		// first save.
		if (!Files.exists(CONFIG_FILE)) {
			return;
		}

		try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
			// Gson builds ConfigData with its no-argument constructor, so keys missing from the
			// file keep the ConfigData defaults. A null result, from an empty file, changes
			// nothing.
			ConfigData data = GSON.fromJson(reader, ConfigData.class);
			if (data != null) {
				overlayVisible = data.overlayVisible;
				soundEnabled = data.soundEnabled;
				chatMessagesEnabled = data.chatMessagesEnabled;
				actionBarEnabled = data.actionBarEnabled;
				hudX = data.hudX;
				hudY = data.hudY;
				showLastItem = data.showLastItem;
				itemScale = data.itemScale;
				showMissingLine = data.showMissingLine;
				showTitleLine = data.showTitleLine;
				showProgressBar = data.showProgressBar;
				titleColor = data.titleColor;
				missingColor = data.missingColor;
				barColor = data.barColor;
				borderColor = data.borderColor;
				hintColor = data.hintColor;
				showBackground = data.showBackground;
				backgroundColor = data.backgroundColor;
				paddingX = data.paddingX;
				paddingY = data.paddingY;
				cornerRadius = data.cornerRadius;
				titleAlignment = data.titleAlignment;
				textScale = data.textScale;
				lineSpacing = data.lineSpacing;
				showCoordsHint = data.showCoordsHint;
				showBorder = data.showBorder;
				borderThickness = data.borderThickness;
				soundInstrument = data.soundInstrument;
				soundVolume = data.soundVolume;
				soundPitch = data.soundPitch;
				soundCooldown = data.soundCooldown;
				soundMaster = data.soundMaster;
				chatTemplate = data.chatTemplate;
				actionBarTemplate = data.actionBarTemplate;
				showTitle = data.showTitle;
				showToast = data.showToast;
				welcomeOnJoin = data.welcomeOnJoin;
				autosaveTicks = data.autosaveTicks;
				blacklistMode = data.blacklistMode;
				blacklistList = data.blacklistList;
				guiOnNewItem = data.guiOnNewItem;
				showCoordXyz = data.showCoordXyz;
				itemGlint = data.itemGlint;
				barColorEnd = data.barColorEnd;
				barHeight = data.barHeight;
				barGradientMode = data.barGradientMode;
				barGradientColors = data.barGradientColors;
				compactMode = data.compactMode;
				showItemNameText = data.showItemNameText;
				showDimension = data.showDimension;
				showBiome = data.showBiome;
				showSubtitleAsFraction = data.showSubtitleAsFraction;
				showCompletionEta = data.showCompletionEta;
				showSeparatorLine = data.showSeparatorLine;
				hudFadeTicks = data.hudFadeTicks;
				autoHideTicks = data.autoHideTicks;
				hudScale = data.hudScale;
				separatorColor = data.separatorColor;
				lastItemBgColor = data.lastItemBgColor;
				progressBarBorderColor = data.progressBarBorderColor;
				backgroundBlur = data.backgroundBlur;
				textShadow = data.textShadow;
				hudOpacity = data.hudOpacity;
				hudSnapEdges = data.hudSnapEdges;
				milestoneSoundEnable = data.milestoneSoundEnable;
				milestoneSoundInstrument = data.milestoneSoundInstrument;
				milestoneSoundVolume = data.milestoneSoundVolume;
				milestoneSoundPitch = data.milestoneSoundPitch;
				notifyMilestones = data.notifyMilestones;
				notifyOnAllFound = data.notifyOnAllFound;
				chatCooldownTicks = data.chatCooldownTicks;
				pauseTracking = data.pauseTracking;
				globalTracking = data.globalTracking;
				autoBackup = data.autoBackup;
				backupInterval = data.backupInterval;
				pulseOnNewItem = data.pulseOnNewItem;
				barAboveText = data.barAboveText;
				progressBarBorder = data.progressBarBorder;
			}
		} catch (Exception e) {
			// Fields are assigned only after parsing succeeds, so a bad file leaves every setting
			// at its default.
			System.err.println("[All-Items] Could not load config, using defaults: " + e.getMessage());
		}
	}

	private static void saveConfig() {
		try {
			// Creates the config directory if it is missing, so the writer can open the file.
			Files.createDirectories(CONFIG_FILE.getParent());
			ConfigData data = new ConfigData();
			data.overlayVisible = overlayVisible;
			data.soundEnabled = soundEnabled;
			data.chatMessagesEnabled = chatMessagesEnabled;
			data.actionBarEnabled = actionBarEnabled;
			data.hudX = hudX;
			data.hudY = hudY;
			data.showLastItem = showLastItem;
			data.itemScale = itemScale;
			data.showMissingLine = showMissingLine;
			data.showTitleLine = showTitleLine;
			data.showProgressBar = showProgressBar;
			data.titleColor = titleColor;
			data.missingColor = missingColor;
			data.barColor = barColor;
			data.borderColor = borderColor;
			data.hintColor = hintColor;
			data.showBackground = showBackground;
			data.backgroundColor = backgroundColor;
			data.paddingX = paddingX;
			data.paddingY = paddingY;
			data.cornerRadius = cornerRadius;
			data.titleAlignment = titleAlignment;
			data.textScale = textScale;
			data.lineSpacing = lineSpacing;
			data.showCoordsHint = showCoordsHint;
			data.showBorder = showBorder;
			data.borderThickness = borderThickness;
			data.soundInstrument = soundInstrument;
			data.soundVolume = soundVolume;
			data.soundPitch = soundPitch;
			data.soundCooldown = soundCooldown;
			data.soundMaster = soundMaster;
			data.chatTemplate = chatTemplate;
			data.actionBarTemplate = actionBarTemplate;
			data.showTitle = showTitle;
			data.showToast = showToast;
			data.welcomeOnJoin = welcomeOnJoin;
			data.autosaveTicks = autosaveTicks;
			data.blacklistMode = blacklistMode;
			data.blacklistList = blacklistList;
			data.guiOnNewItem = guiOnNewItem;
			data.showCoordXyz = showCoordXyz;
			data.itemGlint = itemGlint;
			data.barColorEnd = barColorEnd;
			data.barHeight = barHeight;
			data.barGradientMode = barGradientMode;
			data.barGradientColors = barGradientColors;
			data.compactMode = compactMode;
			data.showItemNameText = showItemNameText;
			data.showDimension = showDimension;
			data.showBiome = showBiome;
			data.showSubtitleAsFraction = showSubtitleAsFraction;
			data.showCompletionEta = showCompletionEta;
			data.showSeparatorLine = showSeparatorLine;
			data.hudFadeTicks = hudFadeTicks;
			data.autoHideTicks = autoHideTicks;
			data.hudScale = hudScale;
			data.separatorColor = separatorColor;
			data.lastItemBgColor = lastItemBgColor;
			data.progressBarBorderColor = progressBarBorderColor;
			data.backgroundBlur = backgroundBlur;
			data.textShadow = textShadow;
			data.hudOpacity = hudOpacity;
			data.hudSnapEdges = hudSnapEdges;
			data.milestoneSoundEnable = milestoneSoundEnable;
			data.milestoneSoundInstrument = milestoneSoundInstrument;
			data.milestoneSoundVolume = milestoneSoundVolume;
			data.milestoneSoundPitch = milestoneSoundPitch;
			data.notifyMilestones = notifyMilestones;
			data.notifyOnAllFound = notifyOnAllFound;
			data.chatCooldownTicks = chatCooldownTicks;
			data.pauseTracking = pauseTracking;
			data.globalTracking = globalTracking;
			data.autoBackup = autoBackup;
			data.backupInterval = backupInterval;
			data.pulseOnNewItem = pulseOnNewItem;
			data.barAboveText = barAboveText;
			data.progressBarBorder = progressBarBorder;

			// Replaces the whole file. IOExceptions are swallowed, so a failed write leaves the
			// in-memory settings as they are without any message.
			try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
				GSON.toJson(data, writer);
			}
		} catch (IOException ignored) {
		}
	}

	/**
	 * JSON shape of the saved settings. Its initializers set the defaults used for keys missing
	 * from the file and must match the static field defaults.
	 */
	private static final class ConfigData {
		boolean overlayVisible = true;
		boolean soundEnabled = true;
		boolean chatMessagesEnabled = true;
		boolean actionBarEnabled = true;
		int hudX = 8;
		int hudY = 4;
		boolean showLastItem = true;
		int itemScale = 2;
		boolean showMissingLine = true;
		boolean showTitleLine = true;
		boolean showProgressBar = true;
		int titleColor = 0xFFFFFFFF;
		int missingColor = 0xFFFF5555;
		int barColor = 0xFF55FF55;
		int borderColor = 0xFFFFD060;
		int hintColor = 0xFFFFD060;
		boolean showBackground = true;
		int backgroundColor = 0xCC101820;
		int paddingX = 6;
		int paddingY = 4;
		int cornerRadius = 0;
		int titleAlignment = 0;
		int textScale = 1;
		int lineSpacing = 10;
		boolean showCoordsHint = true;
		boolean showBorder = false;
		int borderThickness = 1;
		int soundInstrument = 0;
		float soundVolume = 0.4f;
		float soundPitch = 1.5f;
		int soundCooldown = 0;
		boolean soundMaster = true;
		String chatTemplate = "%prefix% %item%  [%count%/%total% %percent%]";
		String actionBarTemplate = "%prefix% %item%";
		boolean showTitle = false;
		boolean showToast = false;
		boolean welcomeOnJoin = true;
		int autosaveTicks = 100;
		boolean blacklistMode = false;
		String blacklistList = "";
		boolean guiOnNewItem = false;
		boolean showCoordXyz = false;
		boolean itemGlint = false;
		int barColorEnd = 0xFF55FF55;
		int barHeight = 3;
		int barGradientMode = 0;
		String barGradientColors = "FF55FF55;FF55FF55";
		boolean compactMode = false;
		boolean showItemNameText = true;
		boolean showDimension = false;
		boolean showBiome = false;
		boolean showSubtitleAsFraction = false;
		boolean showCompletionEta = false;
		boolean showSeparatorLine = false;
		int hudFadeTicks = 0;
		int autoHideTicks = 0;
		int hudScale = 1;
		int separatorColor = 0xFF3B4252;
		int lastItemBgColor = 0x00000000;
		int progressBarBorderColor = 0xFF888888;
		boolean backgroundBlur = false;
		boolean textShadow = true;
		int hudOpacity = 100;
		boolean hudSnapEdges = true;
		boolean milestoneSoundEnable = false;
		int milestoneSoundInstrument = 6;
		float milestoneSoundVolume = 0.6f;
		float milestoneSoundPitch = 2.0f;
		boolean notifyMilestones = true;
		boolean notifyOnAllFound = true;
		int chatCooldownTicks = 0;
		boolean pauseTracking = false;
		boolean globalTracking = false;
		boolean autoBackup = false;
		int backupInterval = 10;
		boolean pulseOnNewItem = true;
		boolean barAboveText = false;
		boolean progressBarBorder = false;
	}
}
