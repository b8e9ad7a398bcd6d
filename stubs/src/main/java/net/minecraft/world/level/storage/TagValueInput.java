// Stand-in for Minecraft's TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.ProblemReporter;

public final class TagValueInput implements ValueInput {
    private final ProblemReporter problems;
    private final HolderLookup.Provider registries;
    private final CompoundTag tag;

    private TagValueInput(ProblemReporter problems, HolderLookup.Provider registries, CompoundTag tag) {
        this.problems = problems;
        this.registries = registries;
        this.tag = tag;
    }

    public static ValueInput create(ProblemReporter problems, HolderLookup.Provider registries, CompoundTag tag) {
        return new TagValueInput(problems, registries, tag);
    }

    @Override
    public Optional<Integer> getInt(String key) {
        return tag.getInt(key);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return tag.getIntOr(key, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return tag.getBooleanOr(key, fallback);
    }

    @Override
    public Optional<String> getString(String key) {
        return tag.getString(key);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return tag.getStringOr(key, fallback);
    }

    @Override
    public <T> Optional<T> read(String key, Codec<T> codec) {
        Tag value = tag.get(key);
        if (value == null) {
            return Optional.empty();
        }
        // Decoded without the registries given at creation, whereas Minecraft's TagValueInput
        // decodes through registry-aware ops built from them.
        Optional<T> result = codec.decode(value);
        if (result.isEmpty()) {
            problems.report("Failed to read " + key + " from " + value);
        }
        return result;
    }

    @Override
    public ValueInput childOrEmpty(String key) {
        return new TagValueInput(problems, registries, tag.getCompoundOrEmpty(key));
    }
}
