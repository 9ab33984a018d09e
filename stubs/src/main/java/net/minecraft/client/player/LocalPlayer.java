// Stand-in for the game's LocalPlayer: what the game would show the player comes out on standard
// output as [CHAT], [ACTIONBAR] and [SOUND] lines.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.player.Inventory;

/**
 * Keeps one inventory and packet listener and tracks no movement.
 */
public final class LocalPlayer {
    public final ClientPacketListener connection = new ClientPacketListener();
    private final Inventory inventory = new Inventory();
    private final ClientLevel level;

    public LocalPlayer(ClientLevel level) { this.level = level; }

    public void sendSystemMessage(Component message) { System.out.println("[CHAT] " + message.getString()); }

    public void sendOverlayMessage(Component message) { System.out.println("[ACTIONBAR] " + message.getString()); }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        System.out.println("[SOUND] " + sound.location() + " " + volume + " " + pitch);
    }

    public Inventory getInventory() { return inventory; }

    public ClientLevel level() { return level; }

    /**
     * Fixed, where the game returns the block the player occupies.
     */
    public BlockPos blockPosition() { return new BlockPos(0, 64, 0); }
}
