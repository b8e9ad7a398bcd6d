// Stand-in for Minecraft's EnderMan: 40 health; when hurt it tries to teleport, asking the event bus first.
package net.minecraft.world.entity.monster;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    public EnderMan(Level level) {
        this(EntityType.ENDERMAN, level);
    }

    @Override
    protected void defineAttributes() {
        setAttributeBaseValue(Attributes.MAX_HEALTH, 40.0);
        setAttributeBaseValue(Attributes.ATTACK_DAMAGE, 7.0);
        setAttributeBaseValue(Attributes.MOVEMENT_SPEED, 0.3);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike the game, every hit on a living enderman starts up to 64 teleport tries, and
        // projectiles still deal damage here instead of being dodged.
        boolean hurt = super.hurtServer(level, source, amount);
        if (isAlive()) {
            for (int i = 0; i < 64 && !teleport(); i++) {
                // another random spot
            }
        }
        return hurt;
    }

    /** One try at a random spot within 32 blocks. */
    protected boolean teleport() {
        double x = getX() + (random.nextDouble() - 0.5) * 64.0;
        double y = getY() + (random.nextInt(64) - 32);
        double z = getZ() + (random.nextDouble() - 0.5) * 64.0;
        return teleport(x, y, z);
    }

    /** Falls from the target to the first block below, then moves there if the spot is free; the event may veto. */
    private boolean teleport(double x, double y, double z) {
        EntityTeleportEvent.EnderEntity event = new EntityTeleportEvent.EnderEntity(this, x, y, z);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) return false;
        BlockPos pos = BlockPos.containing(event.getTargetX(), event.getTargetY(), event.getTargetZ());
        // Only air counts as free here, where the game asks whether a block stops motion and
        // rejects water, and the fall is capped at 64 blocks.
        for (int fall = 0; fall < 64 && level().getBlockState(pos.below()).isAir(); fall++) pos = pos.below();
        if (level().getBlockState(pos.below()).isAir()) return false;
        if (!level().getBlockState(pos).isAir() || !level().getBlockState(pos.above()).isAir()
                || !level().getBlockState(pos.above(2)).isAir()) return false;
        setPos(event.getTargetX(), pos.getY(), event.getTargetZ());
        return true;
    }

    @Override
    protected void dropDeathLoot(ServerLevel level, DamageSource source) {
        int count = random.nextInt(2);
        if (count > 0) spawnAtLocation(level, new ItemStack(Items.ENDER_PEARL, count));
    }
}
