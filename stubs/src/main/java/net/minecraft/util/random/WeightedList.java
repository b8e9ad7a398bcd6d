// Stand-in for Minecraft's WeightedList: entries picked at random in proportion to their weight.
package net.minecraft.util.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.util.RandomSource;

public final class WeightedList<E> {
    private final List<E> values;
    private final int[] weights;
    private final int totalWeight;

    private WeightedList(List<E> values, List<Integer> weights) {
        this.values = List.copyOf(values);
        this.weights = weights.stream().mapToInt(Integer::intValue).toArray();
        this.totalWeight = weights.stream().mapToInt(Integer::intValue).sum();
    }

    public static <E> WeightedList<E> of() {
        return new WeightedList<>(List.of(), List.of());
    }

    public static <E> Builder<E> builder() {
        return new Builder<>();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Empty when there is no entry with positive weight. */
    public Optional<E> getRandom(RandomSource random) {
        if (totalWeight <= 0) {
            return Optional.empty();
        }
        int roll = random.nextInt(totalWeight);
        for (int i = 0; i < values.size(); i++) {
            roll -= weights[i];
            if (roll < 0) {
                return Optional.of(values.get(i));
            }
        }
        return Optional.empty();
    }

    public static final class Builder<E> {
        private final List<E> values = new ArrayList<>();
        private final List<Integer> weights = new ArrayList<>();

        /**
         * A negative weight is stored as 0 here, so that entry is never drawn; the game's weighted
         * entries reject negative weights.
         */
        public Builder<E> add(E value, int weight) {
            values.add(value);
            weights.add(Math.max(0, weight));
            return this;
        }

        public WeightedList<E> build() {
            return new WeightedList<>(values, weights);
        }
    }
}
