// Stand-in for Minecraft's Packet: a message for one kind of packet listener.
package net.minecraft.network.protocol;

public interface Packet<T extends PacketListener> {
}
