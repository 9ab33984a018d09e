// Stand-in for the game's ClientPacketListener: the server is not rebuilt, so what the player's
// connection sends is printed as [SEND] lines.
package net.minecraft.client.multiplayer;

import net.minecraft.network.protocol.Packet;

public final class ClientPacketListener {
    public void send(Packet packet) { System.out.println("[SEND] " + packet); }
}
