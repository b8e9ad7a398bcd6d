// Stand-in for Minecraft's OptionInstance: a value in a value set with a caption, a tooltip and an update callback.
package net.minecraft.client;

import java.util.function.Consumer;

import com.mojang.serialization.Codec;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class OptionInstance<T> {
    private final Component caption;
    private final TooltipSupplier<T> tooltip;
    private final CaptionBasedToString<T> toString;
    private final SliderableValueSet<T> values;
    private final Consumer<T> onValueUpdate;
    private T value;

    public OptionInstance(String captionKey, TooltipSupplier<T> tooltip, CaptionBasedToString<T> toString,
                          SliderableValueSet<T> values, Codec<T> codec, T initialValue, Consumer<T> onValueUpdate) {
        // The codec argument is ignored in this stub, whereas the game's OptionInstance keeps it
        // to read and write the option's saved value.
        this.caption = Component.translatable(captionKey);
        this.tooltip = tooltip;
        this.toString = toString;
        this.values = values;
        this.onValueUpdate = onValueUpdate;
        this.value = initialValue;
    }

    /** Sets the value (kept inside the range); the update callback runs when it changes. */
    public void set(T newValue) {
        // Out-of-range values are clamped here; the game instead logs an error and falls back to
        // the initial value when validation fails.
        T valid = values.validate(newValue);
        if (!valid.equals(value)) {
            value = valid;
            onValueUpdate.accept(valid);
        }
    }

    /** The text the option's widget shows for the current value. */
    public Component getMessage() {
        return toString.toString(caption, value);
    }

    public Tooltip getTooltip() {
        return tooltip == null ? null : tooltip.apply(value);
    }

    /** A slider over the range: clicking or dragging picks the value under the mouse. */
    public AbstractWidget createButton(int x, int y, int width) {
        return new AbstractWidget(x, y, width, 20, getMessage()) {
            {
                setTooltip(OptionInstance.this.getTooltip());
            }

            @Override
            protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
                super.extractWidget(graphics, hovered);
                int handle = getX() + (int) Math.round(values.toSliderValue(value) * (getWidth() - 8));
                graphics.fill(handle, getY(), handle + 8, getY() + getHeight(), hovered ? 0xFFFFFFFF : 0xFFC0C0C0);
            }

            @Override
            public void onClick(MouseButtonEvent event, boolean doubleClick) {
                moveTo(event.x());
            }

            @Override
            public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
                moveTo(event.x());
                return true;
            }

            private void moveTo(double mouseX) {
                set(values.fromSliderValue(Math.max(0.0, Math.min(1.0, (mouseX - (getX() + 4)) / (getWidth() - 8)))));
                setTooltip(OptionInstance.this.getTooltip());
            }

            @Override
            public Component getMessage() {
                return OptionInstance.this.getMessage();
            }
        };
    }

    public interface TooltipSupplier<T> {
        Tooltip apply(T value);
    }

    public interface CaptionBasedToString<T> {
        Component toString(Component caption, T value);
    }

    /** A set of values a slider runs over. */
    public interface SliderableValueSet<T> {
        T validate(T value);

        double toSliderValue(T value);

        T fromSliderValue(double slider);
    }

    /** Integers from min to max inclusive. */
    public record IntRange(int minInclusive, int maxInclusive) implements SliderableValueSet<Integer> {
        @Override
        public Integer validate(Integer value) {
            return Math.max(minInclusive, Math.min(maxInclusive, value));
        }

        @Override
        public double toSliderValue(Integer value) {
            return maxInclusive == minInclusive ? 0.0 : (value - (double) minInclusive) / ((double) maxInclusive - minInclusive);
        }

        @Override
        public Integer fromSliderValue(double slider) {
            return (int) Math.round(minInclusive + slider * ((double) maxInclusive - minInclusive));
        }
    }
}
