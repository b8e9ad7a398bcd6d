// Stand-in for Minecraft's client options: the GUI scale the window uses.
package net.minecraft.client;

public class Options {
    public int guiScale = 2;
}
