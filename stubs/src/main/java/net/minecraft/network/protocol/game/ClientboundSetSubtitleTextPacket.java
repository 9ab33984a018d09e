// Stand-in for the game's ClientboundSetSubtitleTextPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetSubtitleTextPacket(Component text) {
}
