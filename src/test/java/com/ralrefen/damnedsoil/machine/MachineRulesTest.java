/*
 * Covers rules in the machine package that need little world state: SwordDamage.compute, loading
 * SideOutputConfig and WorkingArea from tags, XpFluidHelper's handling of configured fluid
 * entries, and the killer's XP level exchange and tank capacity. A test fluid, GOO, is registered
 * when the class loads, under its own namespace, so that fluid entries can name a real registered
 * fluid. Config changes are undone by the base class after each test.
 */
package com.ralrefen.damnedsoil.machine;

import static com.ralrefen.damnedsoil.machine.SideOutputConfig.Content.*;
import static com.ralrefen.damnedsoil.machine.SideOutputConfig.ItemFilter.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.ralrefen.damnedsoil.ModTestBase;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.neoforge.transfer.fluid.FluidResource;

import org.junit.jupiter.api.Test;

/** Pure rules of the machine package: sword damage, face-config loading, XP fluid entries, levels and capacity. */
class MachineRulesTest extends ModTestBase {
    /**
     * As a static field, the fluid is registered once per JVM, after the base class has booted the
     * host.
     */
    private static final Fluid GOO = Registry.register(BuiltInRegistries.FLUID,
            Identifier.fromNamespaceAndPath("rulestest", "goo"), new Fluid());

    private static AttributeModifier mod(double amount, Operation op) {
        return new AttributeModifier(Identifier.fromNamespaceAndPath("rulestest", "m"), amount, op);
    }

    /**
     * Replaces the attribute modifiers component with the given entries; with no entries the stack
     * carries no damage modifiers at all, which sends compute down its fallback.
     */
    private static ItemStack withModifiers(ItemStack stack, ItemAttributeModifiers.Entry... entries) {
        stack.set(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(entries)));
        return stack;
    }

    @Test
    void swordDamageAppliesEachOperationAndGuessesFromTheIdWhenModifiersAddNothing() {
        var dmg = Attributes.ATTACK_DAMAGE;
        ItemStack example = withModifiers(new ItemStack(Items.IRON_SWORD),
                new ItemAttributeModifiers.Entry(dmg, mod(6, Operation.ADD_VALUE), EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(dmg, mod(0.5, Operation.ADD_MULTIPLIED_BASE), EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(dmg, mod(0.2, Operation.ADD_MULTIPLIED_TOTAL), EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(Attributes.ATTACK_SPEED, mod(9, Operation.ADD_VALUE), EquipmentSlot.MAINHAND),
                new ItemAttributeModifiers.Entry(dmg, mod(9, Operation.ADD_VALUE), EquipmentSlot.OFFHAND));
        // Worked value: base 1 plus 6 gives 7; adding 50% of that base gives 10.5; multiplying the
        // total by 1.2 gives 12.6. The attack speed entry and the off-hand entry add nothing.
        assertEquals(12.6F, SwordDamage.compute(example, world.player), 1e-4);
        // An empty stack gives the bare base damage of 1.
        assertEquals(1.0F, SwordDamage.compute(ItemStack.EMPTY, world.player));
        // With an empty modifier component the asserted results are netherite 8, diamond 7, stone
        // 5, golden 4 and rotten flesh 3.
        List<Float> guessed = List.of(Items.NETHERITE_SWORD, Items.DIAMOND_SWORD, Items.STONE_SWORD, Items.GOLDEN_SWORD,
                Items.ROTTEN_FLESH).stream().map(item -> SwordDamage.compute(withModifiers(new ItemStack(item)), world.player)).toList();
        assertEquals(List.of(8.0F, 7.0F, 5.0F, 4.0F, 3.0F), guessed);
    }

    private static SideOutputConfig load(CompoundTag tag) {
        SideOutputConfig cfg = new SideOutputConfig();
        // The problem reporter discards errors and no lookup provider is given, which is enough
        // for tags holding only plain values.
        cfg.load(TagValueInput.create(ProblemReporter.DISCARDING, null, tag));
        return cfg;
    }

    /**
     * Builds a tag with an optional format marker plus one true boolean per flag, loads it, and
     * returns the item filter it maps to.
     */
    private static SideOutputConfig.ItemFilter flags(String format, String... on) {
        CompoundTag tag = new CompoundTag();
        if (format != null) tag.putBoolean(format, true);
        for (String flag : on) tag.putBoolean(flag, true);
        return load(tag).itemFilter;
    }

    @Test
    void faceConfigsLoadOlderFlagsAndFallBackOnUnknownNames() {
        // With the filtersV2 marker, disenchantable wins over gems and salvageable wins over
        // other. Without the marker, enchanted wins over tools, tools over gems, and gems over
        // other; no flags at all gives ALL in both formats.
        assertEquals(List.of(ENCHANTED, SALVAGEABLE, CATCHALL, ALL),
                List.of(flags("filtersV2", "disenchantable", "gems"), flags("filtersV2", "salvageable", "other"),
                        flags("filtersV2", "other"), flags("filtersV2")));
        assertEquals(List.of(ENCHANTED, SALVAGEABLE, GEMS, CATCHALL, ALL),
                List.of(flags(null, "enchanted", "tools"), flags(null, "tools", "gems"), flags(null, "gems", "other"),
                        flags(null, "other"), flags(null)));
        // Every value here is outside what the loader accepts: lower-case "items" gives NONE, the
        // unknown mode gives PULL_ONLY, the unknown filter gives ALL, and priority 9 is limited to
        // 5.
        CompoundTag bad = new CompoundTag();
        bad.putBoolean("filtersV3", true);
        bad.putString("content", "items");
        bad.putString("mode", "PUSHY");
        bad.putString("itemFilter", "RUBIES");
        bad.putInt("priority", 9);
        SideOutputConfig cfg = load(bad);
        assertEquals(List.of(NONE, SideOutputConfig.Mode.PULL_ONLY, ALL, 5), List.of(cfg.content, cfg.mode, cfg.itemFilter, cfg.priority));

        // Transitions checked: ITEMS with false gives NONE, XP with true gives BOTH, and XP with
        // false gives NONE.
        cfg.content = ITEMS;
        assertEquals(NONE, cfg.cycleContent(false));
        cfg.content = XP;
        assertEquals(BOTH, cfg.cycleContent(true));
        cfg.content = XP;
        assertEquals(NONE, cfg.cycleContent(false));
    }

    @Test
    void xpFluidEntriesAreRefusedOrRatedAndAnEmptyListFallsBackToTheBuiltIn() {
        // With hideIncompatibleOptions off, listPreferences lists every configured fluid entry.
        DamnedSoilConfig.CONFIG.hideIncompatibleOptions.set(false);
        // Set directly, the list skips the loader's check, so XpFluidHelper judges each entry on
        // its own. "  RulesTest:Goo = 40 " is trimmed and lower-cased to rulestest:goo at 40 mB
        // per XP; the bad id, the rates 0 and 10001, the word rate and the blank entry are
        // dropped; "mod:kept" stays even without a rate.
        DamnedSoilConfig.CONFIG.killerXpFluids.set(List.of("  RulesTest:Goo = 40 ", "Bad Id!", "rulestest:zero=0",
                "rulestest:huge=10001", "rulestest:word=abc", " ", "mod:kept"));
        // Preferences are "auto" first, then the kept entries in config order, then the mod's own
        // damnedsoil:xp last.
        assertEquals(List.of("auto", "rulestest:goo", "mod:kept", "damnedsoil:xp"), XpFluidHelper.listPreferences());
        assertEquals(40, XpFluidHelper.mbPerXp("rulestest:goo"));
        // Both a null preference and the unregistered "mod:kept" resolve to GOO.
        assertEquals(List.of(GOO, GOO), List.of(XpFluidHelper.resolve(null), XpFluidHelper.resolve("mod:kept")));

        // With no entries only "auto" and the built-in fluid remain, and "auto" resolves to the
        // mod's XP fluid.
        DamnedSoilConfig.CONFIG.killerXpFluids.set(List.of());
        assertEquals(List.of("auto", "damnedsoil:xp"), XpFluidHelper.listPreferences());
        assertEquals(DamnedSoilMod.XP_FLUID.get(), XpFluidHelper.resolve("auto"));
    }

    @Test
    void levelsAboveFifteenAndThirtyCostMoreAndTheTankReportsItsCapacity() {
        BlockPos pos = new BlockPos(0, 64, 0);
        world.level.setBlock(pos, DamnedSoilMod.MOB_KILLER.get().defaultBlockState(), 3);
        MobKillerBlockEntity be = (MobKillerBlockEntity) world.level.getBlockEntity(pos);
        // Worked costs: going from level 30 to 31 costs 112 XP. Depositing 15 more levels, 30 down
        // to 15, adds 1080 for a total of 1192. Withdrawing one level from 15 to 16 takes back 37,
        // leaving 1155.
        world.player.giveExperienceLevels(31);
        be.depositLevels(world.player, 1);
        assertEquals(112, be.getStoredXp());
        be.depositLevels(world.player, 15);
        assertEquals(List.of(15, 1192), List.of(world.player.experienceLevel, be.getStoredXp()));
        be.withdrawLevels(world.player, 1);
        assertEquals(List.of(16, 1155), List.of(world.player.experienceLevel, be.getStoredXp()));

        // A capacity of 100 XP gives a 2000 mB tank, 20 mB per XP. An empty resource reports the
        // same capacity, and water reports 0.
        DamnedSoilConfig.CONFIG.killerXpCapacity.set(100);
        XpFluidHandler tank = new XpFluidHandler(be, be.xpFluidResource());
        assertEquals(List.of(2000L, 2000L, 0L), List.of(tank.getCapacityAsLong(0, be.xpFluidResource()),
                tank.getCapacityAsLong(0, FluidResource.EMPTY), tank.getCapacityAsLong(0, FluidResource.of(Fluids.WATER))));
    }

    @Test
    void areaLoadKeepsMissingKeysAndClampsWhatItReads() {
        WorkingArea area = new WorkingArea();
        // The arguments follow the order asserted below: x, y and z radius, then x, y and z
        // offset.
        area.set(1, 1, 1, 0, 2, 0);
        CompoundTag tag = new CompoundTag();
        tag.putInt("xOffset", 40);
        tag.putInt("zRadius", 9);
        // Keys missing from the tag keep the values set above. The read values are limited:
        // zRadius 9 loads as 2 and xOffset 40 loads as 16.
        area.load(TagValueInput.create(ProblemReporter.DISCARDING, null, tag));
        assertEquals(List.of(1, 1, 2, 16, 2, 0), List.of(area.xRadius, area.yRadius, area.zRadius,
                area.xOffset, area.yOffset, area.zOffset));
    }
}
