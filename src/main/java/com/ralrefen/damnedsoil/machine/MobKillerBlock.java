/*
 * Defines the mob-killer machine block, which adds one block-state property per face to record
 * that side's output setting, each starting at NONE. It creates a MobKillerBlockEntity, records a
 * placing player as owner on the server, and ticks on both sides. The server runs the entity's
 * serverTick, while the client draws side and area highlights. When the block drops as loot or is
 * pick-cloned with data, the entity's custom saved data is written onto the item as block entity
 * data.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;

public class MobKillerBlock extends MachineBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, matching the constructor.
     */
    public static final MapCodec<MobKillerBlock> CODEC = simpleCodec(MobKillerBlock::new);
    /**
     * Each face property can hold any SideOutputConfig.Content value, which makes every face's
     * output setting part of the block state.
     */
    public static final EnumProperty<SideOutputConfig.Content> OUT_NORTH = EnumProperty.create("out_north", SideOutputConfig.Content.class);
    public static final EnumProperty<SideOutputConfig.Content> OUT_SOUTH = EnumProperty.create("out_south", SideOutputConfig.Content.class);
    public static final EnumProperty<SideOutputConfig.Content> OUT_EAST = EnumProperty.create("out_east", SideOutputConfig.Content.class);
    public static final EnumProperty<SideOutputConfig.Content> OUT_WEST = EnumProperty.create("out_west", SideOutputConfig.Content.class);
    public static final EnumProperty<SideOutputConfig.Content> OUT_UP = EnumProperty.create("out_up", SideOutputConfig.Content.class);
    public static final EnumProperty<SideOutputConfig.Content> OUT_DOWN = EnumProperty.create("out_down", SideOutputConfig.Content.class);
    /**
     * Maps each of the six Directions to its face property. It must be declared after the OUT_*
     * fields, because static initialisers run in order and would otherwise see nulls.
     */
    public static final Map<Direction, EnumProperty<SideOutputConfig.Content>> OUT_BY_DIR = createOutMap();
    private static final Logger LOGGER = LogUtils.getLogger();

    private static Map<Direction, EnumProperty<SideOutputConfig.Content>> createOutMap() {
        EnumMap<Direction, EnumProperty<SideOutputConfig.Content>> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, OUT_NORTH);
        map.put(Direction.SOUTH, OUT_SOUTH);
        map.put(Direction.EAST, OUT_EAST);
        map.put(Direction.WEST, OUT_WEST);
        map.put(Direction.UP, OUT_UP);
        map.put(Direction.DOWN, OUT_DOWN);
        // Map.copyOf returns an unmodifiable map, so callers cannot change the face-to-property
        // mapping.
        return Map.copyOf(map);
    }

    public MobKillerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The six properties are available here because createBlockStateDefinition adds them to
        // the state definition before this line runs.
        registerDefaultState(defaultBlockState()
            .setValue(OUT_NORTH, SideOutputConfig.Content.NONE)
            .setValue(OUT_SOUTH, SideOutputConfig.Content.NONE)
            .setValue(OUT_EAST, SideOutputConfig.Content.NONE)
            .setValue(OUT_WEST, SideOutputConfig.Content.NONE)
            .setValue(OUT_UP, SideOutputConfig.Content.NONE)
            .setValue(OUT_DOWN, SideOutputConfig.Content.NONE));
    }

    @Override
    protected MapCodec<? extends MachineBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Keeps the parent's properties and adds the six face properties on top of them.
        super.createBlockStateDefinition(builder);
        builder.add(OUT_NORTH, OUT_SOUTH, OUT_EAST, OUT_WEST, OUT_UP, OUT_DOWN);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // A null from super means placement is refused and is passed through. Otherwise every face
        // is reset to NONE, whatever super's state held.
        BlockState state = super.getStateForPlacement(context);
        if (state == null) return null;
        return state
            .setValue(OUT_NORTH, SideOutputConfig.Content.NONE)
            .setValue(OUT_SOUTH, SideOutputConfig.Content.NONE)
            .setValue(OUT_EAST, SideOutputConfig.Content.NONE)
            .setValue(OUT_WEST, SideOutputConfig.Content.NONE)
            .setValue(OUT_UP, SideOutputConfig.Content.NONE)
            .setValue(OUT_DOWN, SideOutputConfig.Content.NONE);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new MobKillerBlockEntity(pos, state);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The owner is set only on the server, only for a player placer, and only when the entity
        // at pos is a mob killer. A non-player placer leaves it unset.
        if (!level.isClientSide() && placer instanceof Player player && level.getBlockEntity(pos) instanceof MobKillerBlockEntity killer)
            killer.setOwner(player);
    }

    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The client ticker renders highlights and the server ticker runs
        // MobKillerBlockEntity.serverTick. Both are built with MOB_KILLER_BE as the expected
        // entity type.
        return level.isClientSide()
            ? createMachineTicker(level, type, DamnedSoilMod.MOB_KILLER_BE.get(),
                (blockLevel, blockPos, blockState, blockEntity) -> clientTick(blockLevel, blockPos, blockState, blockEntity))
            : createMachineTicker(level, type, DamnedSoilMod.MOB_KILLER_BE.get(),
                (blockLevel, blockPos, blockState, blockEntity) -> MobKillerBlockEntity.serverTick(blockLevel, blockPos, blockState, blockEntity));
    }

    /**
     * Renders the side-filter highlight for a mob killer each client tick, and the area outline
     * only while the render-area flag is set.
     */
    private static void clientTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity be) {
        if (be instanceof MobKillerBlockEntity killer) SideFilterHighlight.render(level, pos, killer);
        if (be.isRenderArea()) AreaHighlight.render(level, be.getWorkingAABB());
    }

    @Override
    protected void openMenu(ServerPlayer player, MachineBlockEntity machine) {
        MachineBlock.openMainMenu(player, machine);
    }

    @Override
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
        // Uses the container helper so neighbours are updated as they would be when a container is
        // removed.
        Containers.updateNeighboursAfterDestroy(state, level, pos);
    }

    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        // Loot-table drops are kept as they are. Only stacks of the mob killer item get the
        // entity's data, and only when the loot context carries a mob-killer block entity.
        List<ItemStack> drops = super.getDrops(state, params);
        BlockEntity blockEntity = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        if (blockEntity instanceof MobKillerBlockEntity killer)
            for (ItemStack stack : drops)
                if (stack.is(DamnedSoilMod.MOB_KILLER_ITEM.get())) writeKillerToItem(stack, killer);
        return drops;
    }

    @Override
    protected ItemStack getCloneItemStack(LevelReader level, BlockPos pos, BlockState state, boolean includeData) {
        // Always starts from a plain item of this block. Data is added only when includeData is
        // set and the entity at pos is a mob killer.
        ItemStack stack = new ItemStack(this);
        if (includeData && level.getBlockEntity(pos) instanceof MobKillerBlockEntity killer)
            writeKillerToItem(stack, killer);
        return stack;
    }

    /**
     * Saves only the entity's custom data through a TagValueOutput bound to the level's
     * registries, then stores it on the stack under the entity's type. It returns with the stack
     * unchanged when the entity has no level, because registry access comes from the level.
     * Problems are collected under the entity's problem path and reported to LOGGER when the
     * collector closes.
     */
    static void writeKillerToItem(ItemStack stack, MobKillerBlockEntity killer) {
        Level level = killer.getLevel();
        if (level == null) return;
        try (ProblemReporter.ScopedCollector problems = new ProblemReporter.ScopedCollector(killer.problemPath(), LOGGER)) {
            TagValueOutput output = TagValueOutput.createWithContext(problems, level.registryAccess());
            killer.saveCustomOnly(output);
            BlockItem.setBlockEntityData(stack, killer.getType(), output);
        }
    }
}
