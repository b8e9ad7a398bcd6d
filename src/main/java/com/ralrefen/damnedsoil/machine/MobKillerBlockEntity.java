/*
 * Runs a server-side machine that, while the config enables it, registers an inhibitor marker at
 * its position every tick. It then pulls dropped items and experience orbs from its working box
 * into a 54-slot loot handler and an XP counter, and strikes mobs in the box with a sword held by
 * a fake player. When voiding is on it empties the trash slots, and every 11 ticks it pushes items
 * and XP-as-fluid to neighbours on sides set to push. One per-side SideOutputConfig map is shared
 * by capability lookup, export ordering and the blockstate mirror, and active sides keep dense
 * priorities starting at 0. XP changes made inside a transfer transaction are journaled so an
 * aborted transaction restores the counter.
 */
package com.ralrefen.damnedsoil.machine;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.fluid.FluidResource;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.item.ItemStacksResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemUtil;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.Transaction;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

import org.jspecify.annotations.Nullable;

/**
 * Server-side Mob Killer.
 *
 * Core responsibilities:
 * - Keep an Inhibitor marker at the machine position (done via {@link InhibitorTracker})
 * - Attack mobs inside the machine area with the inserted sword
 * - Collect dropped loot (items and XP orbs) inside the machine area
 * - Optionally void loot that does not fit.
 * - Allow extraction thru the 6-side machine capability model.
 */
public class MobKillerBlockEntity extends MachineBlockEntity {

    /**
     * Size of the loot handler; slots TRASH_START..LOOT_SLOTS-1 (45 to 53) are the trash range,
     * though regular loot insertion walks the whole handler and can also land in them.
     */
    public static final int LOOT_SLOTS = 54;
    public static final int TRASH_START = 45;

    /**
     * Identity used for the attacking fake player whenever no owner has been recorded.
     */
    private static final GameProfile FAKE_PROFILE = new GameProfile(
            UUID.fromString("1a2b3c4d-5e6f-7081-92a3-b4c5d6e7f809"),
            "DamnedSoilKiller"
    );

    /**
     * Single sword slot; only stacks in the swords item tag may be placed, and every change both
     * marks the block entity dirty and syncs it to clients.
     */
    private final SimpleContainer swordContainer = new SimpleContainer(1) {
        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            return stack.is(ItemTags.SWORDS);
        }

        @Override
        public void setChanged() {
            super.setChanged();
            MobKillerBlockEntity.this.setChanged();
            MobKillerBlockEntity.this.syncToClient();
        }
    };

    /**
     * Loot storage; a content change only marks the block entity dirty and does not sync to
     * clients.
     */
    private final ItemStacksResourceHandler loot = new ItemStacksResourceHandler(LOOT_SLOTS) {
        @Override
        protected void onContentsChanged(int slot, net.minecraft.world.item.ItemStack previous) {
            MobKillerBlockEntity.this.setChanged();
        }
    };

    /**
     * Holds one config per direction, filled by the constructor; entries are replaced with copies
     * rather than mutated, so a handler built earlier from an entry keeps the object it captured.
     */
    private final Map<Direction, SideOutputConfig> outputs = new EnumMap<>(Direction.class);
    /**
     * Takes a snapshot of storedXp the first time a transaction touches it, restores that value if
     * the transaction aborts, and marks the block dirty once the root transaction commits.
     */
    private final SnapshotJournal<Integer> xpJournal = new SnapshotJournal<>() {
        @Override
        protected Integer createSnapshot() {
            return storedXp;
        }

        @Override
        protected void revertToSnapshot(Integer snapshot) {
            storedXp = snapshot;
        }

        @Override
        protected void onRootCommit(Integer originalState) {
            setChanged();
        }
    };

    /**
     * Stored experience points, kept between 0 and the configured capacity by acceptXp and
     * extractXp.
     */
    private int storedXp;
    private boolean voidingEnabled;
    /** Global machine cooldown (ticks). */
    private int cooldown;
    /** Export tick counter. */
    private int exportCooldown;

    /**
     * Every direction starts with a default config, so the map has six entries before any load or
     * setOutput.
     */
    public MobKillerBlockEntity(BlockPos pos, BlockState state) {
        super(DamnedSoilMod.MOB_KILLER_BE.get(), pos, state);
        for (Direction dir : Direction.values()) {
            outputs.put(dir, new SideOutputConfig());
        }
    }

    /**
     * With no saved area, the working area is the region in front of the block's facing.
     */
    @Override
    protected WorkingArea defaultArea() {
        return WorkingArea.inFront(getFacing());
    }

    // ---------- Accessors ----------

    public net.minecraft.world.SimpleContainer getSwordContainer() {
        return swordContainer;
    }

    /**
     * Returns the stack stored in the container rather than a copy, so durability damage applied
     * to it changes the machine's sword.
     */
    public ItemStack getSword() {
        return swordContainer.getItem(0);
    }

    /**
     * When set, the fake attacker takes this identity instead of FAKE_PROFILE; both values are
     * persisted.
     */
    private @Nullable UUID ownerId;
    private @Nullable String ownerName;

    public void setOwner(Player player) {
        this.ownerId = player.getUUID();
        this.ownerName = player.getGameProfile().name();
        setChanged();
    }

    public ItemStacksResourceHandler getLoot() {
        return loot;
    }

    public int getStoredXp() {
        return storedXp;
    }

    public int getXpCapacity() {
        return DamnedSoilConfig.killerXpCapacity();
    }

    public boolean isVoidingEnabled() {
        return voidingEnabled;
    }

    /**
     * Flips the flag only; trash handling also needs the config to allow voiding.
     */
    public void toggleVoiding() {
        voidingEnabled = !voidingEnabled;
        setChanged();
        syncToClient();
    }

    /**
     * Chosen XP fluid as handled by XpFluidHelper; null stands for its default, and a blank value
     * is turned into null on load.
     */
    private @Nullable String xpFluidPreference;

    public @Nullable String getXpFluidPreference() {
        return xpFluidPreference;
    }

    public void cycleXpFluid() {
        xpFluidPreference = XpFluidHelper.cyclePreference(xpFluidPreference);
        setChanged();
        syncToClient();
    }

    /**
     * May return null or an empty resource; the fluid handler and XP export both check for that
     * and then do nothing.
     */
    public FluidResource xpFluidResource() {
        return XpFluidHelper.resource(xpFluidPreference);
    }

    public SideOutputConfig getOutput(Direction dir) {
        return outputs.get(dir);
    }

    /**
     * Stores a copy so the caller cannot mutate the stored config, and falls back to the ALL
     * filter when the requested one is unavailable. A side that becomes active is placed last:
     * with active sides at 0 and 1, it gets 2. A change of active state renormalizes, and the
     * block state is refreshed because the side's content may differ.
     */
    public void setOutput(Direction dir, SideOutputConfig cfg) {
        SideOutputConfig old = outputs.get(dir);
        boolean wasActive = old != null && old.content != SideOutputConfig.Content.NONE;
        boolean nowActive = cfg.content != SideOutputConfig.Content.NONE;
        SideOutputConfig copy = cfg.copy();
        if (!LootFilters.isFilterAvailable(copy.itemFilter)) {
            copy.itemFilter = SideOutputConfig.ItemFilter.ALL;
        }
        if (!wasActive && nowActive) {
            copy.priority = countActiveOutputs();
        }
        outputs.put(dir, copy);
        if (wasActive != nowActive) {
            renormalizeActivePriorities();
        }
        setChanged();
        syncToClient();
        syncOutputBlockState();
    }

    /**
     * Counts sides whose content is not NONE; setOutput uses the count as the priority of a newly
     * activated side.
     */
    public int countActiveOutputs() {
        int n = 0;
        for (Direction dir : Direction.values()) {
            SideOutputConfig cfg = outputs.get(dir);
            if (cfg != null && cfg.content != SideOutputConfig.Content.NONE) {
                n++;
            }
        }
        return n;
    }

    /**
     * Sorts active sides by priority, breaking ties by the direction's 3D data value (DOWN 0 up to
     * EAST 5), and rewrites them as 0..n-1. For example, DOWN and NORTH both at 3 become 0 and 1,
     * and any inactive side is reset to 0.
     */
    public void renormalizeActivePriorities() {
        java.util.ArrayList<Direction> active = new java.util.ArrayList<>();
        for (Direction dir : Direction.values()) {
            SideOutputConfig cfg = outputs.get(dir);
            if (cfg != null && cfg.content != SideOutputConfig.Content.NONE) {
                active.add(dir);
            }
        }
        active.sort((a, b) -> {
            int pa = outputs.get(a).priority;
            int pb = outputs.get(b).priority;
            if (pa != pb) return Integer.compare(pa, pb);
            return Integer.compare(a.get3DDataValue(), b.get3DDataValue());
        });
        for (int i = 0; i < active.size(); i++) {
            // Writes a fresh copy instead of changing the existing object, keeping the map's
            // entries immutable once stored.
            SideOutputConfig cfg = outputs.get(active.get(i)).copy();
            cfg.priority = i;
            outputs.put(active.get(i), cfg);
        }
        for (Direction dir : Direction.values()) {
            SideOutputConfig cfg = outputs.get(dir);
            if (cfg != null && cfg.content == SideOutputConfig.Content.NONE && cfg.priority != 0) {
                SideOutputConfig cleared = cfg.copy();
                cleared.priority = 0;
                outputs.put(dir, cleared);
            }
        }
    }

    /**
     * Swap output priority for a face with its neighbor in active ordering.
     * delta = -1 moves it one place earlier, delta = +1 one place later.
     */
    public boolean swapActivePriority(Direction face, int delta) {
        // Returns false for an inactive face or when the move would leave the active range. With
        // active order DOWN(0), EAST(1), swapping EAST by -1 gives EAST 0 and DOWN 1. Contents do
        // not change, so the block state is not resynced.
        SideOutputConfig cfg = outputs.get(face);
        if (cfg == null || cfg.content == SideOutputConfig.Content.NONE) return false;

        java.util.ArrayList<Direction> active = new java.util.ArrayList<>();
        for (Direction dir : Direction.values()) {
            SideOutputConfig c = outputs.get(dir);
            if (c != null && c.content != SideOutputConfig.Content.NONE) {
                active.add(dir);
            }
        }
        active.sort((a, b) -> {
            int pa = outputs.get(a).priority;
            int pb = outputs.get(b).priority;
            if (pa != pb) return Integer.compare(pa, pb);
            return Integer.compare(a.get3DDataValue(), b.get3DDataValue());
        });

        // indexOf cannot miss for an active face, but the idx check keeps the swap within bounds.
        int idx = active.indexOf(face);
        int target = idx + delta;
        if (idx < 0 || target < 0 || target >= active.size()) return false;

        SideOutputConfig a = outputs.get(active.get(idx)).copy();
        SideOutputConfig b = outputs.get(active.get(target)).copy();
        int tmp = a.priority;
        a.priority = b.priority;
        b.priority = tmp;
        outputs.put(active.get(idx), a);
        outputs.put(active.get(target), b);

        renormalizeActivePriorities();
        setChanged();
        syncToClient();
        return true;
    }

    /** Mirror side output configs into blockstate for model-driven cable rendering. */
    public void syncOutputBlockState() {
        // Only the server rewrites block state, and only while the block is still a
        // MobKillerBlock, because OUT_BY_DIR exists only on that block.
        if (level == null || level.isClientSide()) return;
        BlockState state = getBlockState();
        if (!(state.getBlock() instanceof MobKillerBlock)) return;
        BlockState updated = state;
        for (Direction dir : Direction.values()) {
            updated = updated.setValue(MobKillerBlock.OUT_BY_DIR.get(dir), outputs.get(dir).content);
        }
        // setValue returns the same state when nothing differs, so the block is only rewritten on
        // a real change. UPDATE_ALL notifies neighbours and sends the update to clients.
        if (updated != state) level.setBlock(worldPosition, updated, Block.UPDATE_ALL);
    }

    // ---------- XP handler ----------

    /** Accept XP. Returns the amount actually accepted. */
    public int acceptXp(int xp) {
        // Takes the smaller of the offer and the free space: with capacity 1000 and 950 stored, an
        // offer of 100 adds 50 and returns 50.
        if (xp <= 0) return 0;
        // The snapshot must be recorded before storedXp changes so an abort can restore it;
        // outside a transaction the block is marked dirty directly.
        TransactionContext tx = Transaction.getCurrentOpenedTransaction();
        if (tx != null) xpJournal.updateSnapshots(tx);
        int space = getXpCapacity() - storedXp;
        int take = Math.min(xp, space);
        storedXp += take;
        if (tx == null && take > 0) {
            setChanged();
        }
        return take;
    }

    /**
     * Removes at most what is stored (asking for 30 from 12 returns 12), with the same journaling
     * rules as acceptXp.
     */
    public int extractXp(int xp) {
        if (xp <= 0) return 0;
        TransactionContext tx = Transaction.getCurrentOpenedTransaction();
        if (tx != null) xpJournal.updateSnapshots(tx);
        int take = Math.min(xp, storedXp);
        storedXp -= take;
        if (tx == null && take > 0) {
            setChanged();
        }
        return take;
    }

    // ---------- Handlers for capability lookup ----------

    /**
     * Item handler for a given side.
     * - null = internal (all slots)
     * - side != null = only allowed if that side is configured for ITEMS
     */
    public @Nullable ResourceHandler<ItemResource> getItemHandler(@Nullable Direction side) {
        // The unsided handler is the raw loot storage, covering all 54 slots with no filter.
        if (side == null) {
            return loot;
        }
        SideOutputConfig cfg = outputs.get(side);
        if (cfg == null || !cfg.allowsItems()) return null;
        // The wrapper checks each stack against the filter of the config captured at lookup time.
        return new FilteredItemHandler(loot, stack -> LootFilters.matches(stack, cfg, level));
    }

    /** Fluid handler for a given side (XP mapping). */
    public @Nullable ResourceHandler<FluidResource> getFluidHandler(@Nullable Direction side) {
        // No fluid handler is exposed at all when the preference resolves to no fluid; otherwise
        // the unsided lookup always gets one and a side gets one only if it allows XP.
        FluidResource res = xpFluidResource();
        if (res == null || res.isEmpty()) return null;
        if (side == null) {
            return new XpFluidHandler(this, res);
        }
        SideOutputConfig cfg = outputs.get(side);
        if (cfg == null || !cfg.allowsXp()) return null;
        return new XpFluidHandler(this, res);
    }

    // ---------- Tick ----------

    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity beBase) {
        // Static tick entry; it ignores other block entity types and client levels, and when the
        // config disables the machine nothing runs, including the marker and export.
        if (!(beBase instanceof MobKillerBlockEntity be)) return;
        if (!(level instanceof ServerLevel serverLevel)) return;

        if (!DamnedSoilConfig.mobKillerEnabled()) return;

        // Add marker if missing.
        InhibitorTracker.add(serverLevel, pos);

        // Computed before tryKill clamps the area, so collection this tick may use the unclamped
        // box.
        AABB area = be.getWorkingAABB();

        // Collect loot first to free inventory.
        be.collectLoot(serverLevel, area);

        // Collect XP orbs and convert.
        be.collectXp(serverLevel, area);

        // Attack.
        be.tryKill(serverLevel, area);

        // Voiding: export or delete anything in the trash slots 45-53.
        be.tickTrash();

        // Periodically export to configured sides.
        if (be.exportCooldown > 0) {
            // The counter counts down from 10 and exports when it reaches 0, so exports run every
            // 11 ticks, with the first on the first tick after load.
            be.exportCooldown--;
        } else {
            be.exportCooldown = 10;
            be.exportSides(serverLevel);
        }
    }

    private void collectLoot(ServerLevel level, AABB area) {
        // Items still under pickup delay are left alone.
        List<ItemEntity> items = level.getEntitiesOfClass(ItemEntity.class, area, e -> e.isAlive() && !e.hasPickUpDelay());
        for (ItemEntity itemEntity : items) {
            ItemStack stack = itemEntity.getItem();
            if (stack.isEmpty()) continue;
            // A copy is inserted so the entity's own stack keeps its count for the comparison
            // below; the entity is removed if all of it fitted and shrunk if only part did.
            ItemStack remaining = insertLoot(stack.copy());
            if (remaining.isEmpty()) {
                itemEntity.discard();
            } else if (remaining.getCount() != stack.getCount()) {
                itemEntity.setItem(remaining);
            }
        }
    }

    private ItemStack insertLoot(ItemStack stack) {
        ItemStack remaining;
        // Normal insertion commits immediately in its own root transaction.
        try (var t = Transaction.openRoot()) {
            remaining = ItemUtil.insertItemReturnRemaining(loot, stack, false, t);
            t.commit();
        }
        if (remaining.isEmpty()) return ItemStack.EMPTY;
        if (!voidingEnabled || !DamnedSoilConfig.lootVoidingAllowed()) return remaining;
        // With voiding active, leftovers go to the trash slots, and whatever still does not fit is
        // reported as inserted, so collectLoot discards the entity and that part is lost.
        remaining = insertIntoTrash(remaining);
        if (!remaining.isEmpty()) remaining = ItemStack.EMPTY;
        return remaining;
    }

    /**
     * Tries each trash slot in its own root transaction and commits only when something moved; the
     * result is the part no trash slot accepted.
     */
    private ItemStack insertIntoTrash(ItemStack stack) {
        ItemStack remaining = stack;
        for (int slot = TRASH_START; slot < LOOT_SLOTS && !remaining.isEmpty(); slot++) {
            try (var tx = Transaction.openRoot()) {
                int moved = loot.insert(slot, net.neoforged.neoforge.transfer.item.ItemResource.of(remaining), remaining.getCount(), tx);
                if (moved > 0) {
                    // Copied before shrinking so the caller's stack is never altered.
                    remaining = remaining.copy();
                    remaining.shrink(moved);
                    tx.commit();
                }
            }
        }
        return remaining;
    }

    /**
     * Runs every tick while voiding is active: each non-empty trash slot is offered to push sides
     * and then cleared whether or not the export took it, so anything not exported is deleted.
     */
    private void tickTrash() {
        if (!voidingEnabled || !DamnedSoilConfig.lootVoidingAllowed()) return;
        if (!(level instanceof ServerLevel serverLevel)) return;
        boolean changed = false;
        for (int slot = TRASH_START; slot < LOOT_SLOTS; slot++) {
            ItemStack stack = ItemUtil.getStack(loot, slot);
            if (!stack.isEmpty()) {
                tryExportTrashStack(serverLevel, stack);
                loot.set(slot, net.neoforged.neoforge.transfer.item.ItemResource.EMPTY, 0);
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    /**
     * Try to export a single ItemStack from trash slot to configured output sides.
     * Returns the part that could not be exported.
     */
    private ItemStack tryExportTrashStack(ServerLevel level, ItemStack stack) {
        // Sides are tried in priority order; a side is skipped unless it pushes items, matches the
        // filter and has an item capability on the facing neighbour.
        ItemStack remaining = stack.copy();
        Direction[] order = sortedExportDirections();
        for (Direction dir : order) {
            if (remaining.isEmpty()) break;
            SideOutputConfig cfg = outputs.get(dir);
            if (cfg == null || !cfg.isPush() || !cfg.allowsItems()) continue;
            if (!LootFilters.matches(remaining, cfg, level)) continue;
            BlockPos targetPos = worldPosition.relative(dir);
            ResourceHandler<ItemResource> target = level.getCapability(Capabilities.Item.BLOCK, targetPos, dir.getOpposite());
            if (target == null) continue;
            try (var tx = Transaction.openRoot()) {
                ItemStack after = ItemUtil.insertItemReturnRemaining(target, remaining, false, tx);
                // Commits only when the neighbour took something, so a full target leaves no
                // change.
                if (after.getCount() != remaining.getCount()) {
                    tx.commit();
                    remaining = after;
                }
            }
        }
        return remaining;
    }

    /**
     * Orders all six directions by priority, then by 3D data value. Inactive sides have priority 0
     * and sort among the first; callers skip them through their isPush checks.
     */
    private Direction[] sortedExportDirections() {
        Direction[] order = Direction.values().clone();
        java.util.Arrays.sort(order, (a, b) -> {
            int pa = outputs.get(a) != null ? outputs.get(a).priority : 0;
            int pb = outputs.get(b) != null ? outputs.get(b).priority : 0;
            if (pa != pb) return Integer.compare(pa, pb);
            return Integer.compare(a.get3DDataValue(), b.get3DDataValue());
        });
        return order;
    }

    /**
     * Stops once the store is full. For a 10-point orb with room for 4, the orb is removed, 4
     * points are stored and 6 are returned to the world.
     */
    private void collectXp(ServerLevel level, AABB area) {
        List<ExperienceOrb> orbs = level.getEntitiesOfClass(ExperienceOrb.class, area, orb -> orb.isAlive() && orb.getValue() > 0);
        for (ExperienceOrb orb : orbs) {
            if (storedXp >= getXpCapacity()) break;
            int value = orb.getValue();
            int taken = acceptXp(value);
            if (taken > 0) {
                orb.discard();
                // The part that did not fit stays in the world as a new orb.
                ExperienceOrb.award(level, orb.position(), value - taken);
            }
        }
    }

    /**
     * While the cooldown runs this only counts down; it is reset only after a hit lands, so with
     * no mobs or no successful hit the machine tries again on the next tick.
     */
    private void tryKill(ServerLevel level, AABB area) {
        if (cooldown > 0) {
            cooldown--;
            return;
        }

        // Clamp the working area to the configured limits.
        getArea().clampToConfig();
        area = getWorkingAABB();

        ItemStack sword = getSword();
        if (sword.isEmpty()) return;

        List<Mob> mobs = level.getEntitiesOfClass(Mob.class, area, LivingEntity::isAlive);
        if (mobs.isEmpty()) return;

        FakePlayer fake = createAttacker(level);
        // The fake player holds a copy, used to work out damage and enchantments, while durability
        // is taken from the real stored sword.
        fake.setItemInHand(InteractionHand.MAIN_HAND, sword.copy());

        boolean any = false;
        // Iterates a snapshot and re-checks each mob, since earlier hits in this loop can kill it
        // or knock it out of the box.
        for (Mob target : List.copyOf(mobs)) {
            if (!target.isAlive() || !area.intersects(target.getBoundingBox())) continue;
            ItemStack liveSword = getSword(); // sword may break mid-tick
            if (liveSword.isEmpty()) break;
            if (strikeWithSword(level, fake, target, liveSword)) {
                any = true;
            }
        }

        // Emptying the hand afterwards stops the cached fake player from keeping a sword copy
        // between ticks.
        fake.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        if (any) {
            cooldown = DamnedSoilConfig.killerAttackIntervalTicks();
        }
    }

    /**
     * With a known owner, the owner's UUID is used and a blank or missing name falls back to a
     * fixed name; the factory supplies the fake player for that profile.
     */
    private FakePlayer createAttacker(ServerLevel level) {
        GameProfile profile = FAKE_PROFILE;
        if (ownerId != null) {
            String name = (ownerName == null || ownerName.isBlank()) ? "DamnedSoilOwner" : ownerName;
            profile = new GameProfile(ownerId, name);
        }
        return FakePlayerFactory.get(level, profile);
    }

    private boolean strikeWithSword(ServerLevel level, FakePlayer fake, Mob target, ItemStack sword) {
        // The fake player is placed at the target's feet and turned toward the target's eyes; if
        // the two eye points nearly coincide, the rotation is left unchanged.
        fake.setPos(target.getX(), target.getY(), target.getZ());
        net.minecraft.world.phys.Vec3 look = target.getEyePosition().subtract(fake.getEyePosition());
        if (look.lengthSqr() > 1.0e-6) {
            // yaw is atan2(-x, z) and pitch is -atan2(y, horizontal distance) in degrees; a target
            // whose eyes are 1 block directly below gives pitch 90, meaning straight down.
            float yRot = (float) Math.toDegrees(Math.atan2(-look.x, look.z));
            float xRot = (float) Math.toDegrees(-Math.atan2(look.y, Math.sqrt(look.x * look.x + look.z * look.z)));
            fake.setYRot(yRot);
            fake.setXRot(xRot);
            fake.setYHeadRot(yRot);
            fake.yBodyRot = yRot;
        }

        DamageSource source = fake.damageSources().playerAttack(fake);
        float damage = SwordDamage.compute(sword, fake);
        damage = EnchantmentHelper.modifyDamage(level, sword, target, source, damage);
        // A result of zero or less after enchantment changes is raised to 1, so every strike deals
        // at least 1 damage.
        if (damage <= 0.0f) damage = 1.0f;

        boolean hurt = target.hurtServer(level, source, damage);
        // If the target rejects the damage, no enchantment effects, knockback or durability loss
        // follow, and the strike does not count toward the cooldown.
        if (!hurt) return false;

        EnchantmentHelper.doPostAttackEffectsWithItemSource(level, target, source, sword);
        // Base knockback is 0.4 before enchantment changes, pushed along the fake player's yaw.
        float kb = EnchantmentHelper.modifyKnockback(level, sword, target, source, 0.4f);
        if (kb > 0.0f) {
            target.knockback(kb,
                    Math.sin(Math.toRadians(fake.getYRot())),
                    -Math.cos(Math.toRadians(fake.getYRot())));
        }

        // Optional durability consume (configurable).
        if (DamnedSoilConfig.killerWeaponDurability() && !getSword().isEmpty()) {
            // Damages the stored stack in place, which may break it to empty; tryKill re-reads the
            // sword before its next target. setChanged is needed because the container is not
            // notified of in-place changes.
            getSword().hurtAndBreak(1, level, null, ignored -> {
            });
            setChanged();
        }
        return true;
    }

    // ---------- Export ----------

    private void exportSides(ServerLevel level) {
        // Each side set to push sends items first and XP second, in priority order.
        Direction[] order = sortedExportDirections();
        for (Direction dir : order) {
            SideOutputConfig cfg = outputs.get(dir);
            if (cfg == null || !cfg.isPush()) continue;

            BlockPos targetPos = worldPosition.relative(dir);
            if (cfg.allowsItems()) pushItems(level, targetPos, dir, cfg);
            if (cfg.allowsXp()) pushXp(level, targetPos, dir);
        }
    }

    /**
     * Makes up to 9 moves of at most 64 items each, every one in its own committed transaction, so
     * up to 576 items leave per export; it stops at the first move that transfers nothing.
     */
    private void pushItems(ServerLevel level, BlockPos targetPos, Direction dir, SideOutputConfig cfg) {
        ResourceHandler<ItemResource> target = level.getCapability(Capabilities.Item.BLOCK,
                targetPos,
                dir.getOpposite());
        if (target == null) return;

        boolean changed = false;
        for (int i = 0; i < 9; i++) {
            try (var t = Transaction.openRoot()) {
                int moved = net.neoforged.neoforge.transfer.ResourceHandlerUtil.move(
                        loot,
                        target,
                        resource -> LootFilters.matches(resource.toStack(1), cfg, level),
                        64,
                        t
                );
                if (moved <= 0) break;
                t.commit();
                changed = true;
            }
        }
        if (changed) setChanged();
    }

    /**
     * Does nothing without a resolved fluid or stored XP.
     */
    private void pushXp(ServerLevel level, BlockPos targetPos, Direction dir) {
        FluidResource res = xpFluidResource();
        if (res == null || res.isEmpty()) return;
        if (storedXp <= 0) return;

        ResourceHandler<FluidResource> target = level.getCapability(Capabilities.Fluid.BLOCK,
                targetPos,
                dir.getOpposite());
        if (target == null) return;

        // Transfer up to 1000mB per export tick.
        int mb = XpFluidHelper.xpToMb(storedXp, xpFluidPreference);

        try (var t = Transaction.openRoot()) {
            // Draining through an XpFluidHandler on this block makes the source side go through
            // extractXp and the journal, so the XP counter is rolled back if the move is not
            // committed.
            int moved = net.neoforged.neoforge.transfer.ResourceHandlerUtil.move(new XpFluidHandler(this, res),
                    target,
                    r -> r.equals(res),
                    Math.min(mb, 1000),
                    t);
            // Returning before commit closes the transaction uncommitted, discarding the attempted
            // move.
            if (moved <= 0) return;
            t.commit();
        }
    }

    /** Drain player XP levels into stored XP (capped). */
    public void depositLevels(Player player, int levels) {
        // Each pass removes one level and stores the points that level was worth. A level-16
        // player yields xpNeededForLevel(15) = 37; with only 20 free, 20 are stored, 17 are given
        // back as points and the loop ends.
        if (levels <= 0 || player.experienceLevel <= 0) return;
        int cap = getXpCapacity();
        for (int moved = 0; moved < levels && player.experienceLevel > 0 && storedXp < cap; moved++) {
            int gain = xpNeededForLevel(player.experienceLevel - 1);
            if (gain <= 0) break;
            int before = player.experienceLevel;
            int space = cap - storedXp;
            int take = Math.min(gain, space);
            player.giveExperienceLevels(-1);
            // If the level did not actually drop, the loop stops before storing anything, so
            // points are never created.
            if (player.experienceLevel >= before) break; // defensive anti-dup
            // totalExperience is recomputed from the new level and progress so it matches the
            // change.
            player.totalExperience = totalXpPoints(player);
            storedXp += take;
            // If capacity cut the level gain, return overflow points to player.
            if (take < gain) {
                player.giveExperiencePoints(gain - take);
                break;
            }
        }
        setChanged();
        syncToClient();
    }

    /** Give player XP levels from stored XP. */
    public void withdrawLevels(Player player, int levels) {
        // Each pass spends the cost of the player's next level. With 30 stored at level 10, 27
        // buys level 11 and leaves 3, which the next pass (needing 29) hands over as plain points
        // before emptying the store.
        if (levels <= 0 || storedXp <= 0) return;
        for (int moved = 0; moved < levels && storedXp > 0; moved++) {
            int need = xpNeededForLevel(player.experienceLevel);
            if (need <= 0) need = 7;
            if (storedXp < need) {
                player.giveExperiencePoints(storedXp);
                storedXp = 0;
                break;
            }
            storedXp -= need;
            player.giveExperienceLevels(1);
            player.totalExperience = totalXpPoints(player);
        }
        setChanged();
        syncToClient();
    }

    /**
     * Adds the cost of every completed level plus progress times the next level's cost, rounded.
     * Level 2 at half progress gives 7 + 9 + round(0.5 * 11) = 22.
     */
    private static int totalXpPoints(Player player) {
        int points = 0;
        for (int lvl = 0; lvl < player.experienceLevel; lvl++) points += xpNeededForLevel(lvl);
        points += Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        return points;
    }

    /**
     * Piecewise point cost from currentLevel to the next level: 7+2L below 15, 37+5(L-15) from 15,
     * and 112+9(L-30) from 30. For example, 14 gives 35, 15 gives 37 and 30 gives 112.
     */
    private static int xpNeededForLevel(int currentLevel) {
        if (currentLevel >= 30) return 112 + (currentLevel - 30) * 9;
        if (currentLevel >= 15) return 37 + (currentLevel - 15) * 5;
        return 7 + currentLevel * 2;
    }

    // ---------- Lifecycle ----------

    @Override
    public void setRemoved() {
        // Removes the inhibitor marker when the block entity goes away, mirroring the add done in
        // every tick.
        if (level instanceof ServerLevel serverLevel) {
            InhibitorTracker.remove(serverLevel, worldPosition);
        }
        super.setRemoved();
    }

    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Removal is also attempted here using the position passed in.
        if (level instanceof ServerLevel serverLevel) {
            InhibitorTracker.remove(serverLevel, pos);
        }
        super.preRemoveSideEffects(pos, state);
    }

    // ---------- Persistence ----------

    @Override
    protected void saveAdditional(ValueOutput output) {
        // An empty sword is not written, and exportCooldown is not saved, so the export timer
        // restarts after a load.
        super.saveAdditional(output);
        if (!getSword().isEmpty()) output.store("sword", ItemStack.CODEC, getSword());
        loot.serialize(output.child("loot"));
        output.putInt("storedXp", storedXp);
        output.putBoolean("voiding", voidingEnabled);
        output.putInt("cooldown", cooldown);
        if (xpFluidPreference != null && !xpFluidPreference.isBlank()) {
            output.putString("xpFluid", xpFluidPreference);
        }
        if (ownerId != null) {
            output.store("ownerId", UUIDUtil.CODEC, ownerId);
        }
        if (ownerName != null && !ownerName.isBlank()) {
            output.putString("ownerName", ownerName);
        }
        ValueOutput sides = output.child("outputs");
        for (Direction dir : Direction.values()) {
            // Each side's config is saved under a child named after the direction.
            outputs.get(dir).save(sides.child(dir.getSerializedName()));
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);

        // Keys that are missing fall back to an empty sword, 0 XP, voiding off and no cooldown.
        swordContainer.setItem(0, input.read("sword", ItemStack.CODEC).orElse(ItemStack.EMPTY));
        loot.deserialize(input.childOrEmpty("loot"));
        storedXp = input.getIntOr("storedXp", 0);
        voidingEnabled = input.getBooleanOr("voiding", false);
        cooldown = input.getIntOr("cooldown", 0);
        xpFluidPreference = input.getString("xpFluid").orElse(null);
        // A blank stored fluid name is treated like no preference.
        if (xpFluidPreference != null && xpFluidPreference.isBlank()) xpFluidPreference = null;

        ownerId = input.read("ownerId", UUIDUtil.CODEC).orElse(null);
        ownerName = input.getString("ownerName").orElse(null);

        ValueInput sides = input.childOrEmpty("outputs");
        for (Direction dir : Direction.values()) {
            SideOutputConfig cfg = new SideOutputConfig();
            cfg.load(sides.childOrEmpty(dir.getSerializedName()));
            // A copy of the freshly loaded config is stored, keeping the rule that map entries are
            // never shared.
            outputs.put(dir, cfg.copy());
        }
        // During load the level may not be set yet, so onLoad repeats the block state sync once
        // the level is available.
        if (level != null && !level.isClientSide()) syncOutputBlockState();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (level != null && !level.isClientSide()) syncOutputBlockState();
    }
}
