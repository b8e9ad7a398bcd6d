// Stand-in for Minecraft's CreativeModeTabs: the vanilla tab keys in use, registered at class init.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    /**
     * The tab is registered when this class initializes. Minecraft only creates the key here and
     * registers the tab later, in a bootstrap step.
     */
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = register("building_blocks",
            CreativeModeTab.builder().title(Component.translatable("itemGroup.buildingBlocks"))
                    .icon(() -> new ItemStack(Items.STONE))
                    .displayItems((parameters, output) -> {
                        output.accept(Items.STONE);
                        output.accept(Items.DIRT);
                        output.accept(Items.GRASS_BLOCK);
                    })
                    .build());

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> register(String name, CreativeModeTab tab) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, id, tab);
        return ResourceKey.create(Registries.CREATIVE_MODE_TAB, id);
    }
}
