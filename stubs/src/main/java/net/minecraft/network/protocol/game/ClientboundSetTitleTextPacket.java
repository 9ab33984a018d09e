// Stand-in for the game's ClientboundSetTitleTextPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;

public record ClientboundSetTitleTextPacket(Component text) {
}
