// Stand-in for Minecraft's Bootstrap: loads the vanilla content classes, which register themselves.
package net.minecraft.server;

import java.util.List;

import com.mojang.logging.LogUtils;
import org.slf4j.Logger;

public final class Bootstrap {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<String> CONTENT = List.of(
            "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes",
            "net.minecraft.world.level.material.Fluids",
            "net.minecraft.world.level.block.Blocks",
            "net.minecraft.world.item.Items",
            "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.level.block.entity.BlockEntityType",
            "net.minecraft.world.inventory.MenuType",
            "net.minecraft.world.item.crafting.RecipeType",
            "net.minecraft.world.entity.ai.attributes.Attributes",
            "net.minecraft.core.component.DataComponents",
            "net.minecraft.world.item.CreativeModeTabs");
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // A missing content class is only logged and the rest still load; Minecraft's
                // bootstrap sets up its built-in registries directly rather than loading classes
                // from a list of names.
                LOGGER.warn("Bootstrap: vanilla content class {} is missing", name);
            }
        }
    }
}
