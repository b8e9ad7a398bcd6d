// Stand-in for Minecraft's MouseButtonInfo: which mouse button and which modifier keys (1 = shift).
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {
}
