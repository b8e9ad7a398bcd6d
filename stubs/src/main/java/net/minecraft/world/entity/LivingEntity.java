// Stand-in for Minecraft's LivingEntity: health, attributes, equipment, damage, knockback, death loot and XP.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, Double> baseValues = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float lastHurt;
    private boolean dead;
    private @Nullable Player lastHurtByPlayer;
    public float yBodyRot;
    public float yHeadRot;
    public int invulnerableTime;
    public int hurtTime;
    public int deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttributes();
        health = getMaxHealth();
    }

    /** Sets this kind's base attribute values; called once from the constructor. */
    protected void defineAttributes() {
    }

    protected void setAttributeBaseValue(Holder<Attribute> attribute, double value) {
        baseValues.put(attribute.value(), value);
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        return baseValues.getOrDefault(attribute.value(), attribute.value().getDefaultValue());
    }

    /**
     * Gives the base value only; the game also applies the attribute's modifiers, such as those
     * from equipment and effects.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttributeBaseValue(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return false;
    }

    /**
     * Takes damage. For 10 ticks after a hit only the part of a stronger hit above the last one
     * counts; dies at zero health.
     */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount < 0.0F || isInvulnerableTo(level, source)) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            actuallyHurt(level, source, extra);
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
            actuallyHurt(level, source, amount);
        }
        if (source.getEntity() instanceof Player player) lastHurtByPlayer = player;
        if (isDeadOrDying()) die(level, source);
        return true;
    }

    protected void actuallyHurt(ServerLevel level, DamageSource source, float amount) {
        // Health drops by the full amount; the game's version first applies armour, enchantment
        // and effect reductions and absorption.
        setHealth(health - amount);
    }

    public void die(ServerLevel level, DamageSource source) {
        if (dead) return;
        dead = true;
        dropDeathLoot(level, source);
        int xp = getExperienceReward(level, source.getEntity());
        // XP drops if any player ever hurt the entity; the game forgets that player after 100
        // ticks and also checks the mob loot game rule.
        if (lastHurtByPlayer != null && xp > 0) ExperienceOrb.award(level, position(), xp);
    }

    /** Drops what this kind drops on death (its loot table in the game). */
    protected void dropDeathLoot(ServerLevel level, DamageSource source) {
    }

    protected int getExperienceReward(ServerLevel level, @Nullable Entity killer) {
        return 0;
    }

    /** Drops a stack as an item entity here, picked up only after the usual 10 ticks. */
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    /** Pushes away from (x, z) as the game does: half the old motion minus the push. */
    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        double len = Math.sqrt(x * x + z * z);
        // A push with no horizontal direction is dropped; the game picks a small random direction
        // instead.
        if (len < 1.0E-5) return;
        Vec3 old = getDeltaMovement();
        // Vertical motion is kept; for an entity on the ground the game sets it to min(0.4, old y
        // / 2 + strength).
        setDeltaMovement(old.x / 2.0 - x / len * strength, old.y, old.z / 2.0 - z / len * strength);
    }

    @Override
    public void tick() {
        super.tick();
        if (invulnerableTime > 0) invulnerableTime--;
        if (hurtTime > 0) hurtTime--;
        if (isDeadOrDying()) {
            if (++deathTime >= 20) discard();
            return;
        }
        // Horizontal motion only, slowed by ground friction (0.6 * 0.91); a block in the way stops it.
        Vec3 motion = getDeltaMovement();
        if (motion.x * motion.x + motion.z * motion.z > 1.0E-7) {
            if (!level().noCollision(getBoundingBox().move(motion.x, 0.0, motion.z))) {
                setDeltaMovement(0.0, motion.y, 0.0);
                return;
            }
            setPos(getX() + motion.x, getY(), getZ() + motion.z);
            setDeltaMovement(motion.x * 0.546, motion.y, motion.z * 0.546);
        }
    }
}
