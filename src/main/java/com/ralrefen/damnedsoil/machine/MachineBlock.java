/*
 * Gives machines a six-way FACING state, chosen at placement from the player's look, kept
 * consistent under structure rotation and mirroring. A server-side right-click passes the player
 * and the machine's block entity to the subclass's openMenu. The static open*Menu helpers open one
 * of three menu providers and write the machine's block position into the opening buffer, which a
 * buffer-built menu such as MachineMenu reads back to find the block entity. createMachineTicker
 * lets a subclass supply a ticker only for the block entity type it expects.
 */
package com.ralrefen.damnedsoil.machine;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jspecify.annotations.Nullable;

/**
 * Generic machine block logic. Six-way facing, right-click opens the machine
 * menu, and {@link #createMachineTicker} adapts a machine ticker to a block entity type.
 */
public abstract class MachineBlock extends BaseEntityBlock {

    public static final EnumProperty<Direction> FACING = BlockStateProperties.FACING;

    protected MachineBlock(BlockBehaviour.Properties p) {
        super(p);
        // FACING is already registered here because createBlockStateDefinition runs inside the
        // super constructor; NORTH is only the fallback until getStateForPlacement chooses a
        // facing.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected abstract MapCodec<? extends MachineBlock> codec();

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
        b.add(FACING);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext ctx) {
        // Example: a player looking north has NORTH as the nearest looking direction, so the block
        // faces SOUTH, back toward the player; when sneaking, the second flip restores NORTH, so
        // the front points away.
        Direction facing = ctx.getNearestLookingDirection().getOpposite();
        if (ctx.isSecondaryUseActive()) facing = facing.getOpposite();
        return defaultBlockState().setValue(FACING, facing);
    }

    @Override
    protected BlockState rotate(BlockState state, Rotation rot) {
        return state.setValue(FACING, rot.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // The mirror is turned into the rotation it implies for the current facing, and
        // state.rotate applies it through the rotate override above.
        return state.rotate(mirror.getRotation(state.getValue(FACING)));
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hit) {
        // The client only reports success so the hand swings; the menu itself is opened by the
        // server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        // Both checks must pass: the block entity may be missing or of another type, and openMenu
        // needs a ServerPlayer. Otherwise PASS leaves the click to other handling.
        if (level.getBlockEntity(pos) instanceof MachineBlockEntity be
                && player instanceof ServerPlayer sp) {
            openMenu(sp, be);
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }

    /** Subclass-specific menu opener so each machine can supply its own MenuProvider. */
    protected abstract void openMenu(ServerPlayer sp, MachineBlockEntity be);

    protected static <E extends BlockEntity> @Nullable BlockEntityTicker<E> createMachineTicker(
            Level level, BlockEntityType<E> type,
            BlockEntityType<? extends MachineBlockEntity> expected,
            BlockEntityTicker<? super MachineBlockEntity> serverTicker) {
        // Any other block entity type gets null, which the game treats as no ticker.
        if (type != expected) return null;
        // The cast holds because type equals expected, whose entities are MachineBlockEntity
        // subtypes; level is not consulted, so the caller decides which side ticks.
        return (lvl, pos, st, be) -> serverTicker.tick(lvl, pos, st, (MachineBlockEntity) be);
    }

    // ---- Menu helpers ------------------------------------------------------

    public static void openMainMenu(ServerPlayer sp, MachineBlockEntity be) {
        // The position written here is the one MachineMenu's buffer constructor reads to find the
        // killer on the client.
        sp.openMenu(new MachineMenuProvider(be),
                buf -> buf.writeBlockPos(be.getBlockPos()));
    }

    public static void openAreaMenu(ServerPlayer sp, MachineBlockEntity be) {
        sp.openMenu(new AreaConfigMenuProvider(be),
                buf -> buf.writeBlockPos(be.getBlockPos()));
    }

    public static void openOutputMenu(ServerPlayer sp, MachineBlockEntity be) {
        sp.openMenu(new OutputConfigMenuProvider(be),
                buf -> buf.writeBlockPos(be.getBlockPos()));
    }
}
