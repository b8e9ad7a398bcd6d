// Stand-in for Minecraft's DifficultyInstance: the difficulty that applies at a place in the level.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) {
        this.base = base;
    }
}
