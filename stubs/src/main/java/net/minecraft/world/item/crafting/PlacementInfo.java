// Stand-in for Minecraft's PlacementInfo: what the recipe book moves into the grid, slot by slot.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.Optional;

public final class PlacementInfo {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of(), true);

    private final List<Optional<Ingredient>> slots;
    private final boolean impossibleToPlace;

    private PlacementInfo(List<Optional<Ingredient>> slots, boolean impossibleToPlace) {
        this.slots = slots;
        this.impossibleToPlace = impossibleToPlace;
    }

    /** One entry per grid slot of the pattern; empty entries are empty cells. */
    public static PlacementInfo createFromOptionals(List<Optional<Ingredient>> slots) {
        return new PlacementInfo(List.copyOf(slots), slots.stream().noneMatch(Optional::isPresent));
    }

    public List<Optional<Ingredient>> slots() {
        return slots;
    }

    public List<Ingredient> ingredients() {
        return slots.stream().flatMap(Optional::stream).toList();
    }

    public boolean isImpossibleToPlace() {
        return impossibleToPlace;
    }
}
