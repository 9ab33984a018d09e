// Stand-in for the game's ServerData: the server the player is connected to.
package net.minecraft.client.multiplayer;

public final class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
