// Stand-in for Minecraft's Blocks: the vanilla blocks the damnedsoil mod and the host use, registered at class init.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class Blocks {
    public static final Block AIR = register("air", Block::new,
        BlockBehaviour.Properties.of().replaceable().noCollision().noLootTable().air());
    public static final Block STONE = register("stone", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    /**
     * Plain Block here, so grass and mycelium get none of the random-tick spreading Minecraft
     * gives them.
     */
    public static final Block GRASS_BLOCK = register("grass_block", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block COARSE_DIRT = register("coarse_dirt", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block PODZOL = register("podzol", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.PODZOL).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_PURPLE).strength(0.6F).sound(SoundType.GRASS));
    public static final Block ROOTED_DIRT = register("rooted_dirt", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.ROOTED_DIRT));
    public static final Block BEDROCK = register("bedrock", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable());
    /**
     * Plain Block, so it has none of the spreading, burning out or entity damage of Minecraft's
     * fire.
     */
    public static final Block FIRE = register("fire", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak()
            .lightLevel(s -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY).noLootTable());
    public static final Block TORCH = register("torch", Block::new,
        BlockBehaviour.Properties.of().noCollision().instabreak().lightLevel(s -> 14).sound(SoundType.WOOD)
            .pushReaction(PushReaction.DESTROY));
    public static final Block CHEST = register("chest", ChestBlock::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    /**
     * Plain Block, as is the hopper below: neither opens a menu nor moves items as Minecraft's do.
     */
    public static final Block CRAFTING_TABLE = register("crafting_table", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.5F).sound(SoundType.WOOD));
    public static final Block HOPPER = register("hopper", Block::new,
        BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(3.0F, 4.8F).sound(SoundType.METAL).noOcclusion());
    public static final Block IRON_BARS = register("iron_bars", Block::new,
        BlockBehaviour.Properties.of().strength(5.0F, 6.0F).sound(SoundType.METAL).noOcclusion());

    private Blocks() {
    }

    private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                                  BlockBehaviour.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
        return Registry.register(BuiltInRegistries.BLOCK, id, block);
    }
}
