package com.ralrefen.damnedsoil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Flesh block whose variant and feature face come from its position. The configured activator item
 * turns it into damned soil, by right-click or through bone meal, but never both.
 */
public class FleshBlock extends Block implements BonemealableBlock {
    public static final EnumProperty<FleshVariant> VARIANT =
        EnumProperty.create("flesh_type", FleshVariant.class);
    // Which face of the cube carries the feature sprite (eye/mouth/heart opening).
    public static final EnumProperty<Direction> FEATURE_FACE = BlockStateProperties.FACING;

    public FleshBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // PLAIN_A/UP is only a placeholder; placement and onPlace overwrite both values with
        // position-derived ones.
        this.registerDefaultState(this.stateDefinition.any()
            .setValue(VARIANT, FleshVariant.PLAIN_A)
            .setValue(FEATURE_FACE, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(VARIANT, FEATURE_FACE);
    }

    /**
     * Pick a face to show the feature, preferring directions whose neighbour is air
     * (a "visible" face), deterministically by position. If all neighbours are non-air
     * the organ is enclosed — still pick one of the six faces by position.
     */
    public static Direction featureFaceFor(LevelReader level, BlockPos pos) {
        List<Direction> exposed = new ArrayList<>(6);
        for (Direction dir : Direction.values()) {
            if (level.getBlockState(pos.relative(dir)).isAir()) {
                exposed.add(dir);
            }
        }
        // Scramble the packed position so adjacent blocks don't all pick the same face. The
        // multiply carries x and z only into the high bits, while a remainder by 2 or 4 reads the
        // low bits alone, so the bits are reversed. The result may be a negative long, so an
        // unsigned remainder is needed; a plain % could give a negative index.
        long h = Long.reverse(pos.asLong() * -8796714831421723037L);
        if (!exposed.isEmpty()) {
            // Index is always in [0, exposed.size()), e.g. 0–2 when three neighbours are air.
            return exposed.get((int) Long.remainderUnsigned(h, exposed.size()));
        }
        // Enclosed block: the same hash picks among all six directions.
        return Direction.values()[(int) Long.remainderUnsigned(h, 6)];
    }

    /**
     * Built from the registered FLESH_BLOCK default state, not from this instance.
     */
    private static BlockState stateForPos(LevelReader level, BlockPos pos) {
        return DamnedSoilMod.FLESH_BLOCK.get().defaultBlockState()
            .setValue(VARIANT, FleshVariant.fromPos(pos))
            .setValue(FEATURE_FACE, featureFaceFor(level, pos));
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return stateForPos(context.getLevel(), context.getClickedPos());
    }

    /** On fresh placement, re-derive the deterministic variant and visible-face feature. */
    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
        super.onPlace(state, level, pos, oldState, moving);
        // Returning when the old state is already flesh also stops the setBlock below from
        // re-entering this method.
        if (level.isClientSide() || oldState.is(this)) {
            return;
        }

        // States set directly, without getStateForPlacement, get corrected here. Neighbours may
        // also differ from when the placement state was computed.
        BlockState expected = stateForPos(level, pos);
        if (state.getValue(VARIANT) != expected.getValue(VARIANT)
            || state.getValue(FEATURE_FACE) != expected.getValue(FEATURE_FACE)) {
            // Clients only, with no neighbour updates, since only the rendered variant and face
            // change.
            level.setBlock(pos, expected, Block.UPDATE_CLIENTS);
        }
    }

    // ── Activation gates ───────────────────────────────────────────────────────

    private static boolean activatorIsBoneMeal() {
        return DamnedSoilConfig.getActivatorItem() == Items.BONE_MEAL;
    }

    // ── Core infection ─────────────────────────────────────────────────────────

    private static void convertToDamnedSoil(ServerLevel level, BlockPos pos) {
        // When damned soil is disabled, neither the right-click path nor the bone meal path
        // converts anything.
        if (!DamnedSoilConfig.damnedSoilEnabled()) {
            return;
        }

        // The block is swapped first so the activation effects run at a position that already
        // holds damned soil.
        level.setBlock(pos, DamnedSoilMod.DAMNED_SOIL.get().defaultBlockState(), Block.UPDATE_ALL);
        DamnedSoilEffects.activateFlesh(level, pos, level.getRandom());
    }

    // ── Particle effects ───────────────────────────────────────────────────────

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        DamnedSoilEffects.ambientFlesh(level, pos, random);
    }

    // ── Right-click activation ─────────────────────────────────────────────────

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                          BlockPos pos, Player player, InteractionHand hand,
                                          BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND lets the normal item and empty-hand handling continue instead of
        // consuming the click.
        if (!DamnedSoilConfig.fleshBlockEnabled() || !DamnedSoilConfig.damnedSoilEnabled()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        Item activator = DamnedSoilConfig.getActivatorItem();
        if (!stack.is(activator)) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        // Bone meal goes through the BonemealableBlock path instead — don't double-trigger.
        if (activatorIsBoneMeal()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }

        // Only the server converts and consumes; creative players keep the item. Both sides return
        // SUCCESS so the hand swings.
        if (!level.isClientSide()) {
            convertToDamnedSoil((ServerLevel) level, pos);
            if (!player.getAbilities().instabuild) {
                stack.shrink(1);
            }
        }
        return InteractionResult.SUCCESS;
    }

    // ── Bonemeal support (only when bone meal is the active activator) ─────────

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Same gates as useItemOn, inverted on the activator: bone meal works only when it is the
        // configured activator.
        return DamnedSoilConfig.fleshBlockEnabled()
            && DamnedSoilConfig.damnedSoilEnabled()
            && activatorIsBoneMeal();
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // No random chance: a valid target always succeeds.
        return DamnedSoilConfig.fleshBlockEnabled()
            && DamnedSoilConfig.damnedSoilEnabled()
            && activatorIsBoneMeal();
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        // Conversion re-checks damnedSoilEnabled itself.
        convertToDamnedSoil(level, pos);
    }
}
