// Stand-in for the game's ClientPacketListener: the handlers of the title packets the mod hands it.
// The game's renderer is not rebuilt, so what the title shows is printed as [TITLE] and [SUBTITLE] lines.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;

public final class ClientPacketListener {
    public void setTitlesAnimation(ClientboundSetTitlesAnimationPacket packet) {
        System.out.println("[TITLE] fade in " + packet.fadeIn() + ", stay " + packet.stay() + ", fade out " + packet.fadeOut());
    }

    public void setTitleText(ClientboundSetTitleTextPacket packet) { System.out.println("[TITLE] " + packet.text().getString()); }

    public void setSubtitleText(ClientboundSetSubtitleTextPacket packet) { System.out.println("[SUBTITLE] " + packet.text().getString()); }
}
