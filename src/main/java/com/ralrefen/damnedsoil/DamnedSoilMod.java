/*
 * Registers everything the mod adds. Static DeferredRegister fields collect deferred holders for
 * sounds, a particle, the XP fluid with its block and bucket, three blocks with their items, a
 * block entity, three menus, a creative tab and three recipe serializers. The constructor attaches
 * every register to the mod event bus so the game creates the entries during registration. Holders
 * resolve only later, so suppliers may refer to each other freely. Two listeners follow: one
 * exposes item and fluid handlers on the mob killer block entity, and the other clears the XP
 * fluid helper cache when this mod's config loads or reloads.
 */
package com.ralrefen.damnedsoil;

import com.ralrefen.damnedsoil.machine.AreaConfigMenu;
import com.ralrefen.damnedsoil.machine.MachineMenu;
import com.ralrefen.damnedsoil.machine.MobKillerBlock;
import com.ralrefen.damnedsoil.machine.MobKillerBlockEntity;
import com.ralrefen.damnedsoil.machine.OutputConfigMenu;
import com.ralrefen.damnedsoil.machine.XpFluidHelper;
import com.mojang.logging.LogUtils;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.common.util.DeferredSoundType;
import net.neoforged.neoforge.fluids.BaseFlowingFluid;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

import org.slf4j.Logger;

@Mod(DamnedSoilMod.MODID)
public class DamnedSoilMod {
    /**
     * Namespace for the identifiers built across the mod, including sound, tag, fluid translation
     * and recipe keys.
     */
    public static final String MODID = "damnedsoil";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registers a sound whose audible distance scales with the volume it is played at; its event
     * id is damnedsoil:<name>, matching the registry name.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MODID, name)));
    }

    /**
     * Registers a sound heard only within a fixed range of 2.0 whatever its volume, used for the
     * heartbeat, mouth and eye sounds.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> shortRangeSound(String name) {
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createFixedRangeEvent(Identifier.fromNamespaceAndPath(MODID, name), 2.0F));
    }

    /**
     * Builds a fresh properties object on each call, so the source and flowing fluids each get
     * their own, both linking the same type, source, flowing, block and bucket holders. It is
     * called only inside registry suppliers, after every static holder here has been assigned.
     */
    private static BaseFlowingFluid.Properties xpFluidProperties() {
        return new BaseFlowingFluid.Properties(XP_FLUID_TYPE, XP_FLUID, XP_FLUID_FLOWING)
                .block(XP_FLUID_BLOCK)
                .bucket(XP_BUCKET);
    }

    /**
     * Class initialization has already filled every static holder before this runs, so attaching
     * the registers hands the complete set to the bus. The COMMON config is registered first so
     * later reads of DamnedSoilConfig have a spec to read from.
     */
    public DamnedSoilMod(IEventBus modEventBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, DamnedSoilConfig.SPEC);
        SOUND_EVENTS.register(modEventBus);
        PARTICLE_TYPES.register(modEventBus);
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        BLOCK_ENTITY_TYPES.register(modEventBus);
        MENU_TYPES.register(modEventBus);
        FLUID_TYPES.register(modEventBus);
        FLUIDS.register(modEventBus);
        modEventBus.addListener(DamnedSoilMod::registerCapabilities);
        modEventBus.addListener(DamnedSoilMod::onModConfig);
        LOGGER.info("Damned Soil loaded");
    }

    /**
     * Config events fire for each config of this mod on both load and reload. Comparing the spec
     * by identity limits the cache reset to the common config.
     */
    private static void onModConfig(ModConfigEvent event) {
        if (event.getConfig().getSpec() == DamnedSoilConfig.SPEC) {
            XpFluidHelper.resetCache();
        }
    }

    /**
     * The registers must stay above the holders that use them: static fields initialize in text
     * order, so a holder declared earlier would call register on a still-null field.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister
            .create(Registries.CREATIVE_MODE_TAB, MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister
            .create(Registries.RECIPE_SERIALIZER, MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister
            .create(Registries.BLOCK_ENTITY_TYPE, MODID);
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister
            .create(Registries.MENU, MODID);
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister
            .create(NeoForgeRegistries.Keys.FLUID_TYPES, MODID);
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister
            .create(Registries.FLUID, MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister
            .create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES = DeferredRegister
            .create(Registries.PARTICLE_TYPE, MODID);

    /**
     * Break, step, place, hit and fall sounds for the flesh block, bundled into FLESH_SOUND below.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_BREAK = sound("block.flesh_block.break");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_STEP = sound("block.flesh_block.step");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_PLACE = sound("block.flesh_block.place");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_HIT = sound("block.flesh_block.hit");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_FALL = sound("block.flesh_block.fall");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_HEARTBEAT = shortRangeSound(
            "block.flesh_block.heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_MOUTH_OPEN = shortRangeSound(
            "block.flesh_block.mouth_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> FLESH_EYE_OPEN = shortRangeSound(
            "block.flesh_block.eye_open");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> FLESH_SLIME_DRIP = PARTICLE_TYPES
            .register(
                    "flesh_slime_drip",
                    () -> new SimpleParticleType(false));

    /**
     * Volume 1.25 and pitch 0.9 apply to all five flesh sounds; the deferred type reads the
     * holders only when a sound plays, so it can be built before they are registered.
     */
    public static final DeferredSoundType FLESH_SOUND = new DeferredSoundType(1.25f, 0.9f,
            FLESH_BREAK,
            FLESH_STEP,
            FLESH_PLACE,
            FLESH_HIT,
            FLESH_FALL);

    /**
     * One fluid type shared by both XP fluid states: light level 8 makes it glow, and density 800
     * and viscosity 1500, against the FluidType defaults of 1000, make it lighter than water and
     * more viscous.
     */
    public static final DeferredHolder<FluidType, FluidType> XP_FLUID_TYPE = FLUID_TYPES.register(
            "xp",
            () -> new FluidType(FluidType.Properties.create()
                    .descriptionId("fluid." + MODID + ".xp")
                    .lightLevel(8)
                    .density(800)
                    .viscosity(1500)
                    .rarity(Rarity.UNCOMMON)));

    /**
     * The casts to FlowingFluid in the block and bucket suppliers hold because
     * BaseFlowingFluid.Source extends FlowingFluid.
     */
    public static final DeferredHolder<Fluid, Fluid> XP_FLUID = FLUIDS.register(
            "xp",
            () -> new BaseFlowingFluid.Source(xpFluidProperties()));

    public static final DeferredHolder<Fluid, Fluid> XP_FLUID_FLOWING = FLUIDS.register(
            "xp_flowing",
            () -> new BaseFlowingFluid.Flowing(xpFluidProperties()));

    /**
     * Placed XP fluid is replaceable and has no collision like a liquid; pistons destroy it
     * instead of pushing it, and it drops nothing and makes no sound.
     */
    public static final DeferredBlock<LiquidBlock> XP_FLUID_BLOCK = BLOCKS.registerBlock(
            "xp",
            props -> new LiquidBlock((FlowingFluid) XP_FLUID.get(), props),
            props -> props.mapColor(MapColor.COLOR_LIGHT_GREEN)
                    .replaceable()
                    .noCollision()
                    .strength(100.0F)
                    .pushReaction(PushReaction.DESTROY)
                    .noLootTable()
                    .liquid()
                    .sound(SoundType.EMPTY));

    /**
     * Crafting with the bucket leaves an empty bucket, and it stacks to one like vanilla filled
     * buckets.
     */
    public static final DeferredItem<BucketItem> XP_BUCKET = ITEMS.registerItem(
            "xp_bucket",
            props -> new BucketItem((FlowingFluid) XP_FLUID.get(), props.craftRemainder(Items.BUCKET).stacksTo(1)));

    public static final DeferredBlock<FleshBlock> FLESH_BLOCK = BLOCKS.registerBlock(
            "flesh_block",
            FleshBlock::new,
            props -> props.mapColor(MapColor.COLOR_RED).strength(0.5F).sound(FLESH_SOUND));

    public static final DeferredItem<?> FLESH_BLOCK_ITEM = ITEMS.registerSimpleBlockItem("flesh_block", FLESH_BLOCK);

    /**
     * randomTicks makes the game send this block random ticks, which it would otherwise never
     * receive.
     */
    public static final DeferredBlock<DamnedSoilBlock> DAMNED_SOIL = BLOCKS.registerBlock(
            "damned_soil",
            DamnedSoilBlock::new,
            props -> props.mapColor(MapColor.COLOR_BLACK).strength(0.5F).sound(SoundType.GRAVEL).randomTicks());

    public static final DeferredItem<?> DAMNED_SOIL_ITEM = ITEMS.registerSimpleBlockItem("damned_soil", DAMNED_SOIL);

    public static final DeferredBlock<MobKillerBlock> MOB_KILLER = BLOCKS.registerBlock(
            "mob_killer",
            MobKillerBlock::new,
            props -> props.mapColor(MapColor.METAL).strength(2.0F, 6.0F).sound(SoundType.METAL));
    public static final DeferredItem<?> MOB_KILLER_ITEM = ITEMS.registerSimpleBlockItem("mob_killer", MOB_KILLER);

    /**
     * The method reference delays reading the block until the type itself is built.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MobKillerBlockEntity>> MOB_KILLER_BE = registerBE(
            "mob_killer", MobKillerBlockEntity::new, MOB_KILLER::get);

    /**
     * IMenuTypeExtension.create lets the client build each menu from the container id, player
     * inventory and the extra buffer the server sends when opening it.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<MachineMenu>> MACHINE_MENU = MENU_TYPES.register(
            "machine", () -> IMenuTypeExtension.create(MachineMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<AreaConfigMenu>> AREA_CONFIG_MENU = MENU_TYPES.register(
            "area_config", () -> IMenuTypeExtension.create(AreaConfigMenu::new));
    public static final DeferredHolder<MenuType<?>, MenuType<OutputConfigMenu>> OUTPUT_CONFIG_MENU = MENU_TYPES.register(
            "output_config", () -> IMenuTypeExtension.create(OutputConfigMenu::new));

    /**
     * The BlockEntityType is valid only for the one given block; block.get() runs inside the
     * registry supplier, after blocks are registered.
     */
    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> registerBE(
            String name, BlockEntityType.BlockEntitySupplier<T> supplier, Supplier<Block> block) {
        return BLOCK_ENTITY_TYPES.register(name, () -> new BlockEntityType<>(supplier, Set.of(block.get())));
    }

    /**
     * The title comes from the key itemGroup.damnedsoil, the tab sits after Building Blocks, and
     * its icon is read lazily from the damned soil item.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> DAMNED_SOIL_TAB = CREATIVE_MODE_TABS
            .register(
                    "damned_soil_tab",
                    () -> CreativeModeTab.builder()
                            .title(Component.translatable("itemGroup.damnedsoil"))
                            .withTabsBefore(CreativeModeTabs.BUILDING_BLOCKS)
                            .icon(() -> DAMNED_SOIL_ITEM.get().getDefaultInstance())
                            .displayItems((parameters, output) -> {
                                // Contents are checked against the config whenever the tab is
                                // filled, so disabled features are left out; the XP bucket appears
                                // only together with the mob killer.
                                if (DamnedSoilConfig.fleshBlockEnabled()) {
                                    output.accept(FLESH_BLOCK_ITEM.get());
                                }
                                if (DamnedSoilConfig.damnedSoilEnabled()) {
                                    output.accept(DAMNED_SOIL_ITEM.get());
                                }
                                if (DamnedSoilConfig.mobKillerEnabled()) {
                                    output.accept(MOB_KILLER_ITEM.get());
                                    output.accept(XP_BUCKET.get());
                                }
                            })
                            .build());

    /**
     * Each holder returns the recipe class's existing SERIALIZER constant, so the registered
     * object and that constant are the same instance.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ConfigurableFleshBlockRecipe>> FLESH_BLOCK_RECIPE = RECIPE_SERIALIZERS
            .register(
                    "configurable_flesh_block", () -> ConfigurableFleshBlockRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ConfigurableDamnedSoilRecipe>> DAMNED_SOIL_RECIPE = RECIPE_SERIALIZERS
            .register(
                    "configurable_damned_soil", () -> ConfigurableDamnedSoilRecipe.SERIALIZER);

    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<ConfigurableMobKillerRecipe>> MOB_KILLER_RECIPE = RECIPE_SERIALIZERS
            .register(
                    "configurable_mob_killer", () -> ConfigurableMobKillerRecipe.SERIALIZER);

    /**
     * Lets other blocks look up the mob killer's item and fluid handlers; the lookup context is
     * passed unchanged to the block entity's getter.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.Item.BLOCK,
                MOB_KILLER_BE.get(),
                (blockEntity, context) -> blockEntity.getItemHandler(context));

        event.registerBlockEntity(
                Capabilities.Fluid.BLOCK,
                MOB_KILLER_BE.get(),
                (blockEntity, context) -> blockEntity.getFluidHandler(context));
    }
}
