// Stand-in for Minecraft's TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.ProblemReporter;

public final class TagValueOutput implements ValueOutput {
    private final ProblemReporter problems;
    private final HolderLookup.Provider registries;
    private final CompoundTag tag;

    private TagValueOutput(ProblemReporter problems, HolderLookup.Provider registries, CompoundTag tag) {
        this.problems = problems;
        this.registries = registries;
        this.tag = tag;
    }

    public static TagValueOutput createWithContext(ProblemReporter problems, HolderLookup.Provider registries) {
        return new TagValueOutput(problems, registries, new CompoundTag());
    }

    /** The tag written so far (the live tag, not a copy). */
    public CompoundTag buildResult() {
        return tag;
    }

    @Override
    public void putInt(String key, int value) {
        tag.putInt(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        tag.putBoolean(key, value);
    }

    @Override
    public void putString(String key, String value) {
        tag.putString(key, value);
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        try {
            // Encoded without the registries given at creation, unlike Minecraft's, which encodes
            // through registry-aware ops.
            tag.put(key, codec.encode(value));
        } catch (RuntimeException e) {
            problems.report("Failed to store " + key + ": " + e.getMessage());
        }
    }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        // The child reuses this reporter, whereas Minecraft's gives it a child reporter for the
        // key's path.
        return new TagValueOutput(problems, registries, child);
    }
}
