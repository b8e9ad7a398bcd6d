// Stand-in for NeoForge's FluidType: the shared physical properties of a fluid's forms.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.item.Rarity;

public class FluidType {
    /**
     * No getters read these fields here, whereas NeoForge's FluidType exposes each of them, such
     * as getDensity and getViscosity.
     */
    private final String descriptionId;
    private final int lightLevel;
    private final int density;
    private final int viscosity;
    private final Rarity rarity;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.lightLevel = properties.lightLevel;
        this.density = properties.density;
        this.viscosity = properties.viscosity;
        this.rarity = properties.rarity;
    }

    public static final class Properties {
        private String descriptionId = "fluid.unregistered";
        private int lightLevel;
        private int density = 1000;
        private int viscosity = 1000;
        private Rarity rarity = Rarity.COMMON;

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String id) {
            this.descriptionId = id;
            return this;
        }

        public Properties lightLevel(int level) {
            this.lightLevel = level;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
