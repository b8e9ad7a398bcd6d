// Stand-in for Minecraft's Zombie: 20 health, drops 0 to 2 rotten flesh.
package net.minecraft.world.entity.monster;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    public Zombie(Level level) {
        this(EntityType.ZOMBIE, level);
    }

    @Override
    protected void defineAttributes() {
        setAttributeBaseValue(Attributes.MAX_HEALTH, 20.0);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 3.0);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, 0.23);
    }

    @Override
    protected void dropDeathLoot(ServerLevel level, DamageSource source) {
        // Only rotten flesh here; the game's loot also adds a looting bonus and rare iron ingots,
        // carrots or potatoes.
        int count = random.nextInt(3);
        if (count > 0) spawnAtLocation(level, new ItemStack(Items.ROTTEN_FLESH, count));
    }
}
