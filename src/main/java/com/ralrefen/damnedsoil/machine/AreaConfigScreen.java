/*
 * Client screen for the area panel. It never edits area values itself: every button sends a menu
 * button id to the server, and the numbers shown come from the menu's synced slots, so they change
 * once the server broadcasts. init aligns the panel to the machine screen's frame first and only
 * then places widgets from leftPos/topPos, so that order is required. Drawing blits the
 * background, lets the superclass draw, then paints the R and back chips over their empty-labelled
 * buttons.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client screen for adjusting the machine's working area: six per-axis
 * {@code [-] value [+]} steppers, three radius columns (X/Y/Z) over three
 * offset columns, a reset button, a "R" render toggle and a "<" back button.
 */
public class AreaConfigScreen extends DamnedSoilScreens.FittingContainerScreen<AreaConfigMenu> {
    private static final int LABEL = 0xFF2A3A4A;
    private static final int VALUE = 0xFF102030;
    /**
     * Size of the texture sheet, passed to blit so the 176x84 region maps one texel to one pixel.
     */
    private static final int TEX_SIZE = 256;
    private static final int ICON = 10;
    private static final int BACK_W = 22;
    private static final int BACK_ICON_SIZE = 8;
    private static final int COL_R = 0xFF3D9E4A;
    /**
     * Brighter green shown while the synced render flag is on.
     */
    private static final int COL_R_ON = 0xFF55C866;
    /**
     * Base plate colour for the back chip; its bevel edges are filled separately in
     * extractContents.
     */
    private static final int COL_BACK = 0xFFB03333;

    /**
     * Panel size; it also sets the area of TEXTURE that is blitted.
     */
    private static final int GUI_W = 176;
    private static final int GUI_H = 84;
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("damnedsoil", "textures/gui/area_config.png");
    private static final Identifier BACK_ICON =
            Identifier.fromNamespaceAndPath("damnedsoil", "textures/gui/sprites/back.png");

    // Column centers (relative to the panel's left edge), axis-letter row y, step row y.
    private static final int COL_X = 48;
    /**
     * The column centres 48, 96 and 144 are 48 apart inside the 176-wide panel.
     */
    private static final int COL_Y = 96;
    private static final int COL_Z = 144;
    private static final int VALUE_GAP = 10; // space between the value's center and each button
    private static final int BTN = 10;
    private static final int AXIS_Y = 20;
    private static final int ROW_RAD = 34;
    private static final int ROW_OFF = 50;
    /**
     * Reset row: with a 12-tall button at 64, the bottom edge lands at 76, inside the 84-high
     * panel.
     */
    private static final int ROW_RESET = 64;

    public AreaConfigScreen(AreaConfigMenu menu, Inventory playerInventory, Component title) {
        // true means no world dim, so the panel may use the space down to TOP_PAD from the bottom.
        super(menu, playerInventory, title, GUI_W, GUI_H, true);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 10000; // hidden — no player inventory on this screen
    }

    @Override
    protected void init() {
        super.init();

        // Line the panel up with the machine screen's frame.
        alignFitToMachinePanel();

        // The Rad row goes first, then the Off row; the y values are absolute, while centre x
        // stays panel-relative until addStepper adds leftPos.
        addStepper(AreaConfigMenu.BTN_XR_DEC, AreaConfigMenu.BTN_XR_INC, COL_X, topPos + ROW_RAD, "x", "radius");
        addStepper(AreaConfigMenu.BTN_YR_DEC, AreaConfigMenu.BTN_YR_INC, COL_Y, topPos + ROW_RAD, "y", "radius");
        addStepper(AreaConfigMenu.BTN_ZR_DEC, AreaConfigMenu.BTN_ZR_INC, COL_Z, topPos + ROW_RAD, "z", "radius");
        addStepper(AreaConfigMenu.BTN_XO_DEC, AreaConfigMenu.BTN_XO_INC, COL_X, topPos + ROW_OFF, "x", "offset");
        addStepper(AreaConfigMenu.BTN_YO_DEC, AreaConfigMenu.BTN_YO_INC, COL_Y, topPos + ROW_OFF, "y", "offset");
        addStepper(AreaConfigMenu.BTN_ZO_DEC, AreaConfigMenu.BTN_ZO_INC, COL_Z, topPos + ROW_OFF, "z", "offset");

        // The button has no label because extractContents draws the R chip over it.
        Button render = Button.builder(Component.empty(), b -> click(AreaConfigMenu.BTN_RENDER))
                .bounds(renderX(), iconY(), ICON, ICON).build();
        render.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.render_area.tooltip")));
        addRenderableWidget(render);
        Button back = Button.builder(Component.empty(), b -> click(AreaConfigMenu.BTN_BACK))
                .bounds(backX(), iconY(), BACK_W, ICON).build();
        back.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.back")));
        addRenderableWidget(back);

        // Reset to the machine's default area.
        Button reset = Button.builder(Component.translatable("gui.damnedsoil.reset"), b -> click(AreaConfigMenu.BTN_RESET))
                .bounds(leftPos + 10, topPos + ROW_RESET, 36, 12).build();
        reset.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.reset.tooltip")));
        addRenderableWidget(reset);
    }

    private void addStepper(int decId, int incId, int centerX, int y, String axis, String kind) {
        // For COL_X = 48, the minus button covers 28..38 and the plus button covers 58..68 from
        // the panel edge, leaving 20 px for the centred value.
        int minusX = leftPos + centerX - VALUE_GAP - BTN;
        int plusX = leftPos + centerX + VALUE_GAP;
        Button minus = Button.builder(Component.literal("-"), b -> click(decId))
                .bounds(minusX, y, BTN, BTN).build();
        Button plus = Button.builder(Component.literal("+"), b -> click(incId))
                .bounds(plusX, y, BTN, BTN).build();
        // The translation key picks radius or offset, and the upper-case axis letter is passed as
        // the format argument.
        minus.setTooltip(Tooltip.create(
                Component.translatable("gui.damnedsoil.area.dec." + kind, axis.toUpperCase())));
        plus.setTooltip(Tooltip.create(
                Component.translatable("gui.damnedsoil.area.inc." + kind, axis.toUpperCase())));
        addRenderableWidget(minus);
        addRenderableWidget(plus);
    }

    private void click(int id) {
        // Sends the id to the server, where the open menu's clickMenuButton runs. This is skipped
        // while the client has no game mode.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public void extractContents(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the top-left imageWidth x imageHeight of the sheet at the panel origin.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                TEXTURE,
                leftPos,
                topPos,
                0.0F,
                0.0F,
                imageWidth,
                imageHeight,
                TEX_SIZE,
                TEX_SIZE);
        // Called before the chips so that the chip fills end up on top of the plain buttons.
        super.extractContents(graphics, mouseX, mouseY, partialTick);

        // "Render" toggle chip.
        int rX = renderX();
        int bX = backX();
        int iy = iconY();
        // The colour follows the synced flag, so it switches only after the server confirms the
        // toggle.
        graphics.fill(rX, iy, rX + ICON, iy + ICON, menu.isRenderArea() ? COL_R_ON : COL_R);
        graphics.text(font, "R", rX + 2, iy + 1, 0xFFFFFFFF, true);
        // Back chip: flat plate with a light top and dark bottom bevel, arrow centered.
        graphics.fill(bX, iy, bX + BACK_W, iy + ICON, COL_BACK);
        // Light top line and dark bottom line, each 1 px, form the bevel.
        graphics.fill(bX, iy, bX + BACK_W, iy + 1, 0xFFE07070);
        graphics.fill(bX, iy + ICON - 1, bX + BACK_W, iy + ICON, 0xFF802020);
        // Centres the 8 px arrow in the 22 px chip: 22/2 - 8/2 = 7 px from its left edge.
        int arrowX = bX + BACK_W / 2 - BACK_ICON_SIZE / 2;
        // Blits the whole 8x8 icon file at its native size.
        graphics.blit(
                RenderPipelines.GUI_TEXTURED,
                BACK_ICON,
                arrowX,
                iy + 1,
                0.0F,
                0.0F,
                BACK_ICON_SIZE,
                BACK_ICON_SIZE,
                BACK_ICON_SIZE,
                BACK_ICON_SIZE,
                BACK_ICON_SIZE,
                BACK_ICON_SIZE);
    }

    @Override
    protected void extractLabels(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel, so leftPos/topPos are not added.
        graphics.text(font, this.title, this.titleLabelX, this.titleLabelY, LABEL, false);
        drawAxisLabel(graphics, "X", COL_X, AXIS_Y);
        drawAxisLabel(graphics, "Y", COL_Y, AXIS_Y);
        drawAxisLabel(graphics, "Z", COL_Z, AXIS_Y);
        // The +1 lines the text up with the 10-tall stepper buttons that start at the row y.
        graphics.text(font, Component.literal("Rad"), 10, ROW_RAD + 1, LABEL, false);
        graphics.text(font, Component.literal("Off"), 10, ROW_OFF + 1, LABEL, false);

        // The values come from the menu's data slots, not the block entity.
        drawValue(graphics, menu.getXRadius(), COL_X, ROW_RAD + 1);
        drawValue(graphics, menu.getYRadius(), COL_Y, ROW_RAD + 1);
        drawValue(graphics, menu.getZRadius(), COL_Z, ROW_RAD + 1);
        drawValue(graphics, menu.getXOffset(), COL_X, ROW_OFF + 1);
        drawValue(graphics, menu.getYOffset(), COL_Y, ROW_OFF + 1);
        drawValue(graphics, menu.getZOffset(), COL_Z, ROW_OFF + 1);
    }

    // Top-right corner chips: back button 5px from the edge, render toggle to its left.
    private int backX() {
        // 176 - 5 - 22 = 149, so the back chip spans 149..171 from the panel edge.
        return leftPos + imageWidth - 5 - BACK_W;
    }

    private int renderX() {
        // 176 - 5 - 30 - 4 = 137, so the 10 px render chip spans 137..147, leaving a 2 px gap
        // before the back chip.
        return leftPos + imageWidth - 5 - (BACK_W + 8) - 4;
    }

    private int iconY() {
        return topPos + 4;
    }

    private void drawAxisLabel(net.minecraft.client.gui.GuiGraphicsExtractor graphics, String axis, int centerX, int y) {
        // Integer halving centres the text; an odd width rounds the start toward the left.
        int w = font.width(axis);
        graphics.text(font, axis, centerX - w / 2, y, LABEL, false);
    }

    private void drawValue(net.minecraft.client.gui.GuiGraphicsExtractor graphics, int value, int centerX, int y) {
        // Negative offsets are drawn with their minus sign and still centred by width.
        String text = Integer.toString(value);
        int w = font.width(text);
        graphics.text(font, text, centerX - w / 2, y, VALUE, false);
    }
}
