/*
 * Drives the mob killer's screens through the client, as a player would. Each test places a killer
 * at POS by using the item on stone, opens its screen by using an empty hand on the block, finds
 * widgets by their message or tooltip text, and clicks their centres through the screen's mouse
 * handler. Results are checked on the block entity, on the server menu, and in the texts, items
 * and pixels that a rendered frame returns. The GUI-scaled window is set to 480 by 320 before each
 * test and set back afterwards, because several positions and scales depend on it.
 */
package com.ralrefen.damnedsoil.machine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.List;

import com.ralrefen.damnedsoil.DamnedSoilConfig;
import com.ralrefen.damnedsoil.DamnedSoilMod;
import com.ralrefen.damnedsoil.ModTestBase;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.transfer.item.ItemResource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuScreenTest extends ModTestBase {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    private final Minecraft mc = Minecraft.getInstance();
    private MobKillerBlockEntity killer;

    /**
     * The field initializer runs when the test instance is created, before placeKiller changes the
     * size, so it holds the size to restore.
     */
    private final int[] window = {mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight()};

    @AfterEach
    void restoreWindow() {
        mc.getWindow().setGuiScaledSize(window[0], window[1]);
    }

    @BeforeEach
    void placeKiller() {
        mc.getWindow().setGuiScaledSize(480, 320);
        world.level.setBlock(POS.below(), Blocks.STONE.defaultBlockState(), 3);
        // The player stands north of POS. The output test relies on the placed killer's back face
        // being Direction.SOUTH.
        world.movePlayer(0.5, 64, -2.5);
        use(new ItemStack(DamnedSoilMod.MOB_KILLER_ITEM.get()), POS.below(), Direction.UP);
        killer = (MobKillerBlockEntity) world.level.getBlockEntity(POS);
    }

    private void use(ItemStack stack, BlockPos pos, Direction face) {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        mc.gameMode.useItemOn(world.clientPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false));
    }

    /**
     * Using an empty hand on the killer's north face opens its menu. The method returns whatever
     * screen is now shown, which is null if none opened.
     */
    private Screen open() {
        use(ItemStack.EMPTY, POS, Direction.NORTH);
        return mc.screen;
    }

    /**
     * Icon buttons are found through their tooltip text; the first match wins, and orElseThrow
     * fails the test when no widget matches.
     */
    private AbstractWidget widget(String text) {
        return mc.screen.children().stream().filter(w -> text.equals(w.getMessage().getString())
                || w.getTooltip() != null && text.equals(w.getTooltip().getMessage().getString())).findFirst().orElseThrow();
    }

    /**
     * Button 0 is the left and 1 the right mouse button; mods is the modifier bitmask, where 1
     * means shift.
     */
    private boolean click(double x, double y, int button, int mods) {
        return mc.screen.mouseClicked(new MouseButtonEvent(x, y, new MouseButtonInfo(button, mods)), false);
    }

    /**
     * The click must be handled, and the returned screen may be a different one that the click
     * opened.
     */
    private Screen click(String text) {
        AbstractWidget w = widget(text);
        assertTrue(click(w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0, 0, 0), text);
        return mc.screen;
    }

    private GuiGraphicsExtractor frame(int mouseX, int mouseY) {
        return mc.renderFrame(mouseX, mouseY);
    }

    /**
     * The mouse is placed at -1,-1 so that no hover tooltip adds text to the frame.
     */
    private List<String> texts() {
        return frame(-1, -1).texts.stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
    }

    @Test
    void rightClickOpensTheMachineScreenAndItsSubScreens() {
        Screen screen = open();
        assertInstanceOf(MachineScreen.class, screen);
        assertEquals("Mob Killer", screen.getTitle().getString());
        assertTrue(texts().contains("Mob Killer"));
        assertInstanceOf(AreaConfigScreen.class, click("Working area"));
        assertTrue(texts().contains("Working Area"));
        assertInstanceOf(MachineScreen.class, click("Back"));
        assertInstanceOf(OutputConfigScreen.class, click("Side outputs"));
        assertTrue(texts().contains("Outputs"));
        assertInstanceOf(MachineScreen.class, click("Back"));
        assertInstanceOf(MachineMenu.class, world.player.containerMenu);
        // Closing the screen clears the menu on both the server and the client player, and clears
        // the screen itself.
        mc.screen.onClose();
        assertNull(world.player.containerMenu);
        assertNull(world.clientPlayer.containerMenu);
        assertNull(mc.screen);
    }

    private boolean clickSlot(int slot, int button, int mods) {
        AbstractWidget trash = widget("Void loot that does not fit");
        Slot s = ((MachineScreen) mc.screen).getMenu().getSlot(slot);
        // The container's origin is taken as the void button's position minus (145, 123), so these
        // slot clicks break if that button moves.
        return click(trash.getX() - 145 + s.x, trash.getY() - 123 + s.y, button, mods);
    }

    @Test
    void machineMenuMovesItemsTogglesAndMovesXp() {
        Inventory inv = world.player.getInventory();
        inv.setItem(2, new ItemStack(Items.STONE, 10));
        inv.setItem(3, new ItemStack(Items.DIAMOND_SWORD));
        MachineMenu menu = ((MachineScreen) open()).getMenu();
        // Menu slots 83 and 84 are where inventory slots 2 and 3 appear in this menu.
        assertEquals(90, menu.slots.size());
        // A left click on slot 0 with the stone does not give the killer a sword. Shift-clicks
        // (mods 1) then move the stone into menu slot 1 and the sword into the killer, and
        // shift-clicking slot 1 returns the stone to inventory slot 8.
        clickSlot(83, 0, 0);
        clickSlot(0, 0, 0);
        assertTrue(killer.getSword().isEmpty());
        clickSlot(83, 0, 0);
        clickSlot(83, 0, 1);
        clickSlot(84, 0, 1);
        assertEquals(10, menu.getSlot(1).getItem().getCount());
        assertTrue(killer.getSword().is(Items.DIAMOND_SWORD));
        assertTrue(inv.getItem(2).isEmpty() && inv.getItem(3).isEmpty());
        clickSlot(1, 0, 1);
        assertEquals(10, inv.getItem(8).getCount());
        killer.getLoot().set(52, ItemResource.of(new ItemStack(Items.CHEST)), 1);
        killer.getLoot().set(53, ItemResource.of(new ItemStack(Items.CHEST)), 1);
        assertTrue(menu.getSlot(53).getItem().is(Items.CHEST));
        // Both loot slots hold a chest, but the frame draws only one chest item.
        assertEquals(1, frame(-1, -1).items.stream().filter(i -> i.stack().is(Items.CHEST)).count());

        click("Show the working area");
        click("Void loot that does not fit");
        assertTrue(killer.isRenderArea() && killer.isVoidingEnabled() && menu.isRenderArea() && menu.isVoiding());

        // Worked XP: from level 5, +1 takes 15 XP. +A takes levels 4 to 0 for 7 + 9 + 11 + 13 = 40
        // more, making 55. -1 returns 7, leaving 48. -A then returns 9 + 11 + 13 + 15 = 48,
        // putting the player back at level 5 with nothing stored.
        world.player.experienceLevel = 5;
        click("+1");
        assertEquals(4, world.player.experienceLevel);
        assertEquals(15, killer.getStoredXp());
        assertTrue(texts().contains("Stored XP: 15"));
        AbstractWidget trash = widget("Void loot that does not fit");
        // Hovering over the tank area shows the stored amount against a capacity of
        // Integer.MAX_VALUE.
        assertEquals("15 / 2147483647 XP", frame(trash.getX() - 141, trash.getY() + 24).tooltip().getString());
        click("+A");
        assertEquals(0, world.player.experienceLevel);
        assertTrue(texts().contains("Stored XP: 55"));
        click("-1");
        assertEquals(48, menu.getStoredXp());
        click("-A");
        assertEquals(5, world.player.experienceLevel);
        assertTrue(texts().contains("Stored XP: 0"));
    }

    /**
     * The last six drawn texts are the area values in the order x, y and z radius, then x, y and z
     * offset; the default z offset is -1.
     */
    private List<String> areaValues() {
        List<String> t = texts();
        return t.subList(t.size() - 6, t.size());
    }

    private void clickTimes(String text, int times) {
        for (int i = 0; i < times; i++) click(text);
    }

    @Test
    void areaSteppersStopAtTheirLimitsResetAndRender() {
        // With a limit of 5, three X grows stop at radius 2, shrinking Y at 0 stays at 0, and Z
        // goes up twice and down once to 1. Offsets stop at 16 and -16, and Z goes -1, 0, -1, -2.
        DamnedSoilConfig.CONFIG.killerMaxWorkingArea.set(5);
        open();
        click("Working area");
        assertEquals(List.of("0", "0", "0", "0", "0", "-1"), areaValues());
        clickTimes("Grow the X radius", 3);
        click("Shrink the Y radius");
        clickTimes("Grow the Z radius", 2);
        click("Shrink the Z radius");
        assertEquals(List.of("2", "0", "1", "0", "0", "-1"), areaValues());
        clickTimes("Move the area along +X", 20);
        clickTimes("Move the area along -Y", 20);
        click("Move the area along +Z");
        click("Move the area along -Z");
        click("Move the area along -Z");
        assertEquals(List.of("2", "0", "1", "16", "-16", "-2"), areaValues());
        WorkingArea area = killer.getArea();
        assertEquals(List.of(2, 0, 1, 16, -16, -2), List.of(area.xRadius, area.yRadius, area.zRadius,
                area.xOffset, area.yOffset, area.zOffset));
        click("Reset");
        assertEquals(List.of("0", "0", "0", "0", "0", "-1"), areaValues());
        click("Show the working area");
        assertTrue(killer.isRenderArea());
        clickTimes("Grow the X radius", 2);
        // After the limit drops to 3, the next click shows the X radius, grown to 2 above, as 1.
        DamnedSoilConfig.CONFIG.killerMaxWorkingArea.set(3);
        click("Grow the Y radius");
        assertEquals(List.of("1", "1", "0", "0", "0", "-1"), areaValues());
    }

    private static final String HINT = ": click to select, again to change";

    /**
     * Returns the ARGB value of one rendered pixel, offset from the top left of the face button
     * with the given tooltip.
     */
    private int pixel(String face, int dx, int dy) {
        AbstractWidget w = widget(face + HINT);
        return frame(-1, -1).image().getRGB(w.getX() + dx, w.getY() + dy);
    }

    @Test
    void outputConfigFacesModesFiltersPriorityAndClear() {
        // The chest east of the killer is drawn as an item in the face grid.
        world.level.setBlock(POS.relative(Direction.EAST), Blocks.CHEST.defaultBlockState(), 3);
        DamnedSoilConfig.CONFIG.killerXpFluid.set("damnedsoil:xp");
        DamnedSoilConfig.CONFIG.killerXpFluids.set(List.of("minecraft:lava=5"));
        open();
        click("Side outputs");
        assertTrue(texts().containsAll(List.of("xp", "Damned Soil")));
        widget("Fluid used for XP (20 mB per XP)");
        // The first click on a face only selects it; the second cycles its content from NONE to
        // ITEMS.
        click("Back" + HINT);
        assertEquals(SideOutputConfig.Content.NONE, killer.getOutput(Direction.SOUTH).content);
        click("Back" + HINT);
        assertEquals(SideOutputConfig.Content.ITEMS, killer.getOutput(Direction.SOUTH).content);
        // Each mode button sets the content directly: f gives XP, if gives BOTH, n gives NONE and
        // i gives ITEMS.
        String[] modes = {"f", "if", "n", "i"};
        SideOutputConfig.Content[] contents = {SideOutputConfig.Content.XP, SideOutputConfig.Content.BOTH,
                SideOutputConfig.Content.NONE, SideOutputConfig.Content.ITEMS};
        for (int i = 0; i < 4; i++) {
            click(modes[i]);
            assertEquals(contents[i], killer.getOutput(Direction.SOUTH).content, modes[i]);
        }
        // Off turns on pushing into the neighbour, and e picks the ENCHANTED filter for the
        // selected face.
        click("Off");
        click("e");
        assertTrue(killer.getOutput(Direction.SOUTH).isAutoEject());
        assertEquals(SideOutputConfig.ItemFilter.ENCHANTED, killer.getOutput(Direction.SOUTH).itemFilter);
        assertEquals("On", widget("Push into the neighbouring block").getMessage().getString());
        // Clicking Up twice selects it and gives it content; Earlier then puts Up ahead of the
        // south face, and Later after a tick puts it back to 1.
        click("Up" + HINT);
        click("Up" + HINT);
        click("Earlier");
        assertEquals(0, killer.getOutput(Direction.UP).priority);
        assertEquals(1, killer.getOutput(Direction.SOUTH).priority);
        world.tick();
        click("Later");
        assertEquals(1, killer.getOutput(Direction.UP).priority);
        click("Next");
        assertTrue(killer.getXpFluidPreference() != null);
        click("Show the working area");
        assertTrue(killer.isRenderArea());

        GuiGraphicsExtractor g = frame(-1, -1);
        List<String> texts = g.texts.stream().map(GuiGraphicsExtractor.DrawnText::text).toList();
        assertTrue(texts.containsAll(List.of("F", "B", "L", "R", "U", "D", "1", "2")));
        assertTrue(g.items.stream().anyMatch(i -> i.stack().is(Items.CHEST)));
        // The configured back face draws a different colour at (5, 11) than the unconfigured front
        // face.
        assertEquals(0xFF2F5F9A, pixel("Back", 5, 11));
        assertEquals(0xFF7A7A7A, pixel("Front", 5, 11));
        // A shift right-click in the screen corner clears every face, after which the back face
        // draws the front face's colour.
        assertTrue(click(1, 1, 1, 1));
        for (Direction dir : Direction.values()) {
            assertEquals(SideOutputConfig.Content.NONE, killer.getOutput(dir).content);
        }
        assertEquals(0xFF7A7A7A, pixel("Back", 5, 11));
    }

    private GuiGraphicsExtractor.DrawnText drawn(String text) {
        return frame(-1, -1).texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow();
    }

    /**
     * Clicks one unit inside where the text was drawn, so the hit area is checked in the same
     * scaled space as the drawing.
     */
    private void clickDrawn(String text) {
        GuiGraphicsExtractor.DrawnText t = drawn(text);
        assertTrue(click(t.x() + 1, t.y() + 1, 0, 0), text);
    }

    @Test
    void screensShrinkOnSmallWindowsAndClicksStillHitTheDrawnButtons() {
        world.player.experienceLevel = 3;
        open();
        mc.getWindow().setGuiScaledSize(427, 200);
        // At 427 by 200 the whole screen is scaled by 166/256, so the 146-unit gap between the
        // title and the XP line becomes about 94.7.
        float scale = 166 / 256F;
        assertEquals(146 * scale, drawn("Stored XP: 0").y() - drawn("Mob Killer").y(), 0.01);
        BufferedImage image = frame(-1, -1).image();
        // Both corners of the window hold the same translucent dark value, so the background
        // covers the whole window.
        assertEquals(List.of(0x66000000, 0x66000000), List.of(image.getRGB(0, 0), image.getRGB(426, 199)));
        // At level 3, +1 takes 11 XP, which is why the line later reads "Stored XP: 11".
        clickDrawn("+1");
        assertEquals(2, world.player.experienceLevel);
        mc.getWindow().setGuiScaledSize(480, 320);
        assertEquals(146, drawn("Stored XP: 11").y() - drawn("Mob Killer").y(), 0.01);

        click("Working area");
        mc.getWindow().setGuiScaledSize(427, 150);
        clickDrawn("+");
        assertEquals(1, killer.getArea().xRadius);
        mc.getWindow().setGuiScaledSize(480, 320);
        click("Back");
        click("Side outputs");
        mc.getWindow().setGuiScaledSize(427, 150);
        // No face was clicked first, so the mode button acts on NORTH, the front face here.
        clickDrawn("i");
        assertEquals(SideOutputConfig.Content.ITEMS, killer.getOutput(Direction.NORTH).content);
    }

    @Test
    void openMenuFollowsTheServerEachTickAndClosesOutOfReach() {
        MachineScreen screen = (MachineScreen) open();
        // The XP is added on the server side, and the open menu shows it only after the next tick.
        killer.acceptXp(70);
        world.tick();
        assertEquals(70, screen.getMenu().getStoredXp());
        assertTrue(texts().contains("Stored XP: 70"));
        // Twenty blocks away is out of reach; the next tick closes both the menu and the screen.
        world.movePlayer(0.5, 64, -20);
        world.tick();
        assertNull(world.player.containerMenu);
        assertNull(mc.screen);
    }
}
