/*
 * Customises NeoForge's config section screen so that five integer settings appear as sliders
 * whose caption is a word or a limit rather than a bare number. Integer entries for maxClusterSize
 * and maxHostilesNearby are redirected into createSlider. createSlider builds an OptionInstance
 * for every key in CUSTOM_SLIDERS and formats its caption through labelFor. Edits go through the
 * screen's undoManager and call onChanged; all other keys keep the base widgets.
 */
package com.ralrefen.damnedsoil;

import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.OptionInstance;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.jspecify.annotations.Nullable;

/**
 * Config section screen that shows the rate and limit values as sliders whose
 * button text is a named state or limit instead of the raw integer.
 */
public class DamnedSoilConfigSectionScreen extends ConfigurationScreen.ConfigurationSectionScreen {

    /** Slider values rendered as named states / limits instead of raw integers. */
    private static final Set<String> CUSTOM_SLIDERS = Set.of("spreadRate", "spawnRate",
            "maxClusterSize", "maxHostilesNearby", "minPlayerDistance");

    public DamnedSoilConfigSectionScreen(Screen parent, ModConfig.Type type, ModConfig modConfig, Component title) {
        super(parent, type, modConfig, title);
    }

    @Override
    protected @Nullable Element createIntegerValue(String key, ModConfigSpec.ValueSpec spec, Supplier source, Consumer target) {
        // These integer values are shown as labelled sliders as well.
        if ("maxClusterSize".equals(key) || "maxHostilesNearby".equals(key)) {
            // Sends these two keys to the labelled slider below. Every other integer keeps the
            // default handling.
            return createSlider(key, source, target, spec.getRange());
        }
        return super.createIntegerValue(key, spec, source, target);
    }

    @Override
    protected @Nullable Element createSlider(String key, Supplier source, Consumer target,
                                             ModConfigSpec.@Nullable Range range) {
        // Keys outside the set keep the base slider with its numeric caption.
        if (!CUSTOM_SLIDERS.contains(key)) {
            return super.createSlider(key, source, target, range);
        }

        // Range bounds are read as Number and truncated to int. Without a range, the slider spans
        // 0 to Integer.MAX_VALUE.
        int min = range != null ? ((Number) range.getMin()).intValue() : 0;
        int max = range != null ? ((Number) range.getMax()).intValue() : Integer.MAX_VALUE;

        // The caption function ignores the base caption and asks labelFor, so a spreadRate of 3
        // shows the normal label.
        return new Element(getTranslationComponent(key), getTooltipComponent(key, null),
                new OptionInstance<>(
                        getTranslationKey(key),
                        getTooltip(key, range),
                        (caption, value) -> labelFor(key, (Integer) value),
                        new OptionInstance.IntRange(min, max),
                        null,
                        (Integer) source.get(),
                        newValue -> {
                            // Setting the value it already has records nothing, so the undo
                            // history gets no empty steps.
                            if (!newValue.equals(source.get())) {
                                // Records an undoable step. One action applies the new value, the
                                // other restores the value source.get() returns before the change.
                                // Both call onChanged so the screen notices the edit.
                                undoManager.add(v -> {
                                    target.accept(v);
                                    onChanged(key);
                                }, newValue, v -> {
                                    target.accept(v);
                                    onChanged(key);
                                }, source.get());
                            }
                        }));
    }

    /** The text shown inside the slider button for a given value. */
    private static Component labelFor(String key, int value) {
        // Unknown keys fall back to the plain number.
        return switch (key) {
            case "spreadRate", "spawnRate" -> rateLabel(value);
            // For these two keys 0 reads as no limit, whereas for maxHostilesNearby 0 reads as
            // disabled. Any other value shows as its number.
            case "maxClusterSize", "minPlayerDistance" -> value == 0
                    ? Component.translatable("damnedsoil.configuration.value.no_limit")
                    : Component.literal(Integer.toString(value));
            case "maxHostilesNearby" -> value == 0
                    ? Component.translatable("damnedsoil.configuration.value.disabled")
                    : Component.literal(Integer.toString(value));
            default -> Component.literal(Integer.toString(value));
        };
    }

    private static Component rateLabel(int rate) {
        // Rates 0 to 5 map to named speeds. A value outside that span, such as 7, is shown as the
        // number.
        return switch (rate) {
            case 0 -> Component.translatable("damnedsoil.configuration.value.disabled");
            case 1 -> Component.translatable("damnedsoil.configuration.value.very_slow");
            case 2 -> Component.translatable("damnedsoil.configuration.value.slow");
            case 3 -> Component.translatable("damnedsoil.configuration.value.normal");
            case 4 -> Component.translatable("damnedsoil.configuration.value.fast");
            case 5 -> Component.translatable("damnedsoil.configuration.value.fastest");
            default -> Component.literal(Integer.toString(rate));
        };
    }
}
