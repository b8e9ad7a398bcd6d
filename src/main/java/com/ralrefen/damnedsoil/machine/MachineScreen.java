/*
 * Draws the mob-killer machine's container screen and turns clicks into numbered button presses
 * for the server. init places three small lettered buttons along the title bar, a trash toggle and
 * four XP deposit and withdraw buttons, and each one only forwards its menu id through click.
 * extractContents paints the background texture first and then lets the superclass draw. After
 * that it paints coloured letter tiles over the blank buttons, the trash sprite chosen by the
 * menu's voiding flag, and an XP tank filled by stored XP against capacity. init and
 * extractContents compute the icon positions in the same way, so the two must be changed together.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;

public class MachineScreen extends DamnedSoilScreens.FittingContainerScreen<MachineMenu> {
    /**
     * Opaque dark grey used for every text label on the panel.
     */
    private static final int LABEL = 0xFF404040;
    /**
     * The background is sampled as a 256x256 texture, so imageWidth and imageHeight must fit
     * inside it.
     */
    private static final int TEX_SIZE = 256;
    /**
     * Side length of the R, S and A buttons, and the height of the XP buttons.
     */
    private static final int ICON = 10;
    /**
     * Side length of the trash button and of its sprite, which is drawn unscaled.
     */
    private static final int TRASH = 16;

    // menu button ids sent to the server
    private static final int BID_AREA = MachineMenu.BTN_OPEN_AREA;
    private static final int BID_OUTPUT = MachineMenu.BTN_OPEN_OUTPUT;
    private static final int BID_RANGE = MachineMenu.BTN_RENDER;
    private static final int BID_VOID = MachineMenu.BTN_VOID;
    private static final int BID_XP_DEPOSIT_ONE = MachineMenu.BTN_XP_DEPOSIT_ONE;
    private static final int BID_XP_DEPOSIT_ALL = MachineMenu.BTN_XP_DEPOSIT_ALL;
    private static final int BID_XP_WITHDRAW_ONE = MachineMenu.BTN_XP_WITHDRAW_ONE;
    private static final int BID_XP_WITHDRAW_ALL = MachineMenu.BTN_XP_WITHDRAW_ALL;

    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("damnedsoil", "textures/gui/mob_killer.png");
    private static final Identifier TRASH_ON = Identifier.fromNamespaceAndPath("damnedsoil", "textures/gui/sprites/trash_on.png");
    private static final Identifier TRASH_OFF = Identifier.fromNamespaceAndPath("damnedsoil", "textures/gui/sprites/trash_off.png");

    /**
     * Base tile colours for R, S and A. The R tile switches to a brighter green while area
     * rendering is on.
     */
    private static final int COL_R = 0xFF3D9E4A;
    private static final int COL_S = 0xFF3D6EBE;
    private static final int COL_A = 0xFFC48A2A;

    public MachineScreen(MachineMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, MachineMenu.GUI_WIDTH, MachineMenu.GUI_HEIGHT, false);
        // Label positions are relative to the panel's top-left corner, the same space
        // extractLabels draws in.
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = MachineMenu.INV_LABEL_Y;
    }

    @Override
    protected void init() {
        super.init();
        // With ICON at 10, A spans iconRight-10 to iconRight, S spans iconRight-22 to iconRight-12
        // and R spans iconRight-34 to iconRight-24, leaving a 2-pixel gap between tiles.
        int iconY = topPos + 4;
        int iconRight = leftPos + imageWidth - 5;
        // These buttons have an empty message, because their letters and colours are painted over
        // them in extractContents.
        addLetterButton(BID_RANGE, "R", iconRight - 3 * ICON - 4, iconY, Component.translatable("gui.damnedsoil.render_area.tooltip"));
        addLetterButton(BID_OUTPUT, "S", iconRight - 2 * ICON - 2, iconY, Component.translatable("gui.damnedsoil.open_output.tooltip"));
        addLetterButton(BID_AREA, "A", iconRight - ICON, iconY, Component.translatable("gui.damnedsoil.open_area.tooltip"));
        // The button sits one pixel inside its frame at TRASH_BTN_X and TRASH_BTN_Y. The sprite in
        // extractContents uses the same offset, so it covers the button exactly.
        Button trash = Button.builder(Component.empty(), b -> click(BID_VOID))
                .bounds(leftPos + MachineMenu.TRASH_BTN_X + 1, topPos + MachineMenu.TRASH_BTN_Y + 1, TRASH, TRASH).build();
        trash.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.toggle_void.tooltip")));
        addRenderableWidget(trash);

        int xpY = topPos + MachineMenu.XP_BTN_Y;
        // Four 18-pixel buttons spaced 19 apart span 75 pixels. Starting 78 pixels left of the
        // grid's right edge (PAD_X + GRID_W), the last one ends at bx+75, which leaves a 3-pixel
        // margin.
        int bx = leftPos + MachineMenu.PAD_X + MachineMenu.GRID_W - ((18 * 4) + 6);
        addAction(Component.literal("+1"), BID_XP_DEPOSIT_ONE, bx, xpY, 18, Component.translatable("gui.damnedsoil.xp.deposit_one.tooltip"));
        addAction(Component.literal("+A"), BID_XP_DEPOSIT_ALL, bx + 19, xpY, 18, Component.translatable("gui.damnedsoil.xp.deposit_all.tooltip"));
        addAction(Component.literal("-1"), BID_XP_WITHDRAW_ONE, bx + 38, xpY, 18, Component.translatable("gui.damnedsoil.xp.withdraw_one.tooltip"));
        addAction(Component.literal("-A"), BID_XP_WITHDRAW_ALL, bx + 57, xpY, 18, Component.translatable("gui.damnedsoil.xp.withdraw_all.tooltip"));
    }

    /**
     * Builds one ICON-square button with no message and the given tooltip, which sends id when
     * pressed.
     */
    private void addLetterButton(int id, String letter, int x, int y, Component tip) {
        Button b = Button.builder(Component.empty(), btn -> click(id)).bounds(x, y, ICON, ICON).build();
        b.setTooltip(Tooltip.create(tip));
        addRenderableWidget(b);
    }

    /**
     * Works like addLetterButton, but the label is visible and the caller chooses the width. The
     * height is ICON.
     */
    private void addAction(Component label, int id, int x, int y, int w, Component tip) {
        Button b = Button.builder(label, btn -> click(id)).bounds(x, y, w, ICON).build();
        b.setTooltip(Tooltip.create(tip));
        addRenderableWidget(b);
    }

    /**
     * Sends only the id through the game mode's container button click, and the menu on the server
     * handles it. It does nothing until minecraft and its gameMode exist.
     */
    private void click(int id) {
        if (minecraft != null && minecraft.gameMode != null)
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // background only
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE,
                leftPos, topPos, 0, 0, imageWidth, imageHeight, TEX_SIZE, TEX_SIZE);

        // Runs after the background blit so the superclass's slots and widgets land on top of it.
        // It also runs before the overlays, so the letter tiles and trash sprite cover the
        // buttons.
        super.extractContents(graphics, mouseX, mouseY, partialTick);

        // overlays
        int iconY = topPos + 4;
        // Repeats the button positions from init. Changing one place without the other misaligns
        // the tiles and the click areas.
        int iconRight = leftPos + imageWidth - 5;
        int rX = iconRight - 3 * ICON - 4, sX = iconRight - 2 * ICON - 2, aX = iconRight - ICON;
        // The R tile lights up while the menu reports area rendering on, which shows the toggle's
        // state.
        graphics.fill(rX, iconY, rX + ICON, iconY + ICON,
                menu.isRenderArea() ? 0xFF55C866 : COL_R);
        graphics.fill(sX, iconY, sX + ICON, iconY + ICON, COL_S);
        graphics.fill(aX, iconY, aX + ICON, iconY + ICON, COL_A);
        // Each letter is drawn 2 pixels right and 1 pixel down inside its 10-pixel tile, with a
        // shadow.
        graphics.text(font, "R", rX + 2, iconY + 1, 0xFFFFFFFF, true);
        graphics.text(font, "S", sX + 2, iconY + 1, 0xFFFFFFFF, true);
        graphics.text(font, "A", aX + 2, iconY + 1, 0xFFFFFFFF, true);

        // The sprite follows the menu's voiding flag, so it changes only when that value changes.
        Identifier trashIcon = menu.isVoiding() ? TRASH_ON : TRASH_OFF;
        graphics.blit(RenderPipelines.GUI_TEXTURED, trashIcon,
                leftPos + MachineMenu.TRASH_BTN_X + 1, topPos + MachineMenu.TRASH_BTN_Y + 1, 0, 0, TRASH, TRASH, TRASH, TRASH);

        drawXpTank(graphics);
        // isHovering takes panel-relative coordinates, so the tank constants are passed here
        // without leftPos and topPos, unlike in drawXpTank.
        if (isHovering(MachineMenu.XP_TANK_X, MachineMenu.XP_TANK_Y, MachineMenu.XP_TANK_W, MachineMenu.XP_TANK_H, mouseX, mouseY))
            graphics.setTooltipForNextFrame(font, Component.translatable("gui.damnedsoil.xp_tank.tooltip",
                menu.getStoredXp(), menu.getXpCapacity()), mouseX, mouseY);
    }


    /**
     * Paints the tank from the bottom up. The fill height is the ratio of stored XP to capacity
     * times the inner height h-2, rounded up so any stored XP shows at least one row. Math.max
     * keeps a zero capacity from dividing by zero, and clamp caps an overfull tank.
     */
    private void drawXpTank(GuiGraphicsExtractor graphics) {
        int x = leftPos + MachineMenu.XP_TANK_X,
            y = topPos + MachineMenu.XP_TANK_Y,
            w = MachineMenu.XP_TANK_W,
            h = MachineMenu.XP_TANK_H;
        float ratio = Mth.clamp(menu.getStoredXp() / (float) Math.max(1, menu.getXpCapacity()), 0f, 1f);
        // With h=50 and 30 of 100 XP, the ratio is 0.3, so fill is ceil(14.4)=15 and s becomes
        // y+34, filling rows y+34 through y+48.
        int fill = Mth.ceil((h - 2) * ratio);
        // Draws the dark outer frame, then the inner background; the liquid and border are painted
        // over both.
        graphics.fill(x, y, x + w, y + h, 0xFF1A1A1A);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF2A2A2A);
        if (fill > 0) {
            int s = y + h - 1 - fill;
            graphics.fill(x + 1, s, x + w - 1, y + h - 1, 0xCC50D830);
            // A one-pixel bright line marks the liquid's surface, and a translucent two-pixel
            // streak running down from just below it gives shading.
            graphics.fill(x + 1, s, x + w - 1, s + 1, 0xFFB4FF6A);
            graphics.fill(x + 2, s + 2, x + 4, y + h - 2, 0x66FFFFFF);
        }
        // The border is drawn last so it stays on top of the liquid at the edges.
        graphics.fill(x, y, x + w, y + 1, 0xFF606060);
        graphics.fill(x, y + h - 1, x + w, y + h, 0xFF606060);
        graphics.fill(x, y, x + 1, y + h, 0xFF606060);
        graphics.fill(x + w - 1, y, x + w, y + h, 0xFF606060);

    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, LABEL, false);
        graphics.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, LABEL, false);
        // The stored XP line uses a fixed y of 152 rather than a MachineMenu constant, so it has
        // to be moved by hand if the layout changes.
        graphics.text(font, Component.translatable("gui.damnedsoil.stored_xp", menu.getStoredXp()),
                MachineMenu.XP_TEXT_X, 152, LABEL, false);
    }
}
