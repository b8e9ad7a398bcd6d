// Stand-in for Minecraft's DamageSource: what kind of damage and which entity caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final String msgId;
    private final @Nullable Entity causingEntity;
    private final @Nullable Entity directEntity;

    /**
     * Takes a bare message id; Minecraft's takes a damage type holder.
     */
    public DamageSource(String msgId, @Nullable Entity causingEntity, @Nullable Entity directEntity) {
        this.msgId = msgId;
        this.causingEntity = causingEntity;
        this.directEntity = directEntity;
    }

    public @Nullable Entity getEntity() {
        return causingEntity;
    }

    @Override
    public String toString() {
        return "DamageSource (" + msgId + ")";
    }
}
