package com.ralrefen.damnedsoil.machine;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix3x2fStack;

/**
 * Output side configurator. The six faces are drawn as a cross of 16px cells;
 * click a face to select it, then configure it: content (none/items/xp/both),
 * priority, item filter and auto-eject. The XP fluid preference is shown and
 * cycled below.
 */
public class OutputConfigScreen extends DamnedSoilScreens.FittingContainerScreen<OutputConfigMenu> {
    private static final int COL_LABEL = 0xFF606060;
    private static final int COL_VALUE = 0xFF202020;
    // for values whose source isn't present
    private static final int COL_VALUE_MISSING = 0xFFC03030;
    // the "Side:" row: label and value colors
    private static final int COL_SIDE_LABEL = 0xFF505050;
    private static final int COL_SIDE_VALUE = 0xFF1A4A8A;
    private static final int TEX_SIZE = 256;
    private static final int ICON = 10; // header button height
    private static final int BACK_W = 22; // wide "< Back" button
    private static final int BACK_ICON_SIZE = 8; // sprite shown in the back button
    private static final int TINY = 12; // small toggle buttons
    private static final int GUI_W = 176;
    private static final int GUI_H = 256;
    private static final int INSET = 4; // pad edge from the texture border
    // Rows with labels use PAD_X as their left edge; their buttons are
    // right-anchored at CONTENT_RIGHT so they never collide with the labels.
    private static final int PAD_X = 12; // shared text/label left edge
    private static final int CONTENT_RIGHT = 164; // shared right edge
    private static final int COL_R = 0xFF3D9E4A;        // render area off
    private static final int COL_R_ON = 0xFF55C866;     // render area on
    private static final int COL_BACK = 0xFFB03333;     // < Back
    private static final int PAD_SIZE = 54;
    private static final int PAD_MARGIN = 4; // clearance from the box border
    // the face cross is centered horizontally on the panel
    private static final int TOP_BOX_W = 62;
    /**
     * 176 / 2 - 62 / 2 = 88 - 31 = 57, so the box is centered on the panel.
     */
    private static final int TOP_BOX_X = GUI_W / 2 - TOP_BOX_W / 2;
    private static final int TOP_BOX_Y = 16;
    private static final int MID_BOX_Y = 82; // top of the controls block
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("damnedsoil",
            "textures/gui/output_config.png");
    private static final Identifier BACK_ICON = Identifier.fromNamespaceAndPath("damnedsoil",
            "textures/gui/sprites/back.png");
    private static final Identifier FACE_ITEMS = Identifier.fromNamespaceAndPath("damnedsoil",
            "textures/gui/sprites/face_items.png");
    private static final Identifier FACE_FLUID = Identifier.fromNamespaceAndPath("damnedsoil",
            "textures/gui/sprites/face_fluid.png");
    // source for the fluid preview cell
    private static final Identifier XP_STILL = Identifier.fromNamespaceAndPath("damnedsoil",
            "textures/block/xp_still.png");
    private static final int COL_NONE = SideColors.COL_NONE;
    private static final int COL_ITEMS = SideColors.COL_ITEMS;
    private static final int COL_XP = SideColors.COL_XP;
    private static final int COL_BOTH_A = SideColors.COL_ITEMS;
    private static final int COL_BOTH_B = SideColors.COL_XP;
    // the selection outline is drawn in white so it never collides with a mode color
    private static final int COL_SELECTED = 0xFFFFFFFF;
    private static final int COL_AUTO = 0xFFFFFF55; // auto-eject / priority accent
    private static final int[] FILTER_COLORS = SideColors.FILTER_COLORS;
    // menu button ids for the content modes
    private static final int[] MODE_BTNS = {
            OutputConfigMenu.BTN_CONTENT_NONE, OutputConfigMenu.BTN_CONTENT_ITEMS,
            OutputConfigMenu.BTN_CONTENT_BOTH, OutputConfigMenu.BTN_CONTENT_XP };
    private static final String[] MODE_LABELS = { "n", "i", "if", "f" };
    private static final String[] MODE_TIPS = {
            "gui.damnedsoil.output.none.tooltip", "gui.damnedsoil.output.items.tooltip",
            "gui.damnedsoil.output.both.tooltip", "gui.damnedsoil.output.xp.tooltip" };
    private static final int[] MODE_COLORS = { COL_NONE, COL_ITEMS, COL_BOTH_A, COL_XP };
    // menu button ids for the item filters
    private static final int[] FILTER_BTNS = {
            OutputConfigMenu.BTN_FILTER_ALL, OutputConfigMenu.BTN_FILTER_ENCHANTED,
            OutputConfigMenu.BTN_FILTER_SALVAGEABLE, OutputConfigMenu.BTN_FILTER_GEMS,
            OutputConfigMenu.BTN_FILTER_UNSTACKABLE, OutputConfigMenu.BTN_FILTER_CATCHALL };
    private static final SideOutputConfig.ItemFilter[] FILTER_ENUMS = {
            SideOutputConfig.ItemFilter.ALL, SideOutputConfig.ItemFilter.ENCHANTED,
            SideOutputConfig.ItemFilter.SALVAGEABLE, SideOutputConfig.ItemFilter.GEMS,
            SideOutputConfig.ItemFilter.UNSTACKABLE, SideOutputConfig.ItemFilter.CATCHALL };
    private static final String[] FILTER_LABELS = { "a", "e", "s", "g", "u", "c" };
    private static final String[] FILTER_TIPS = {
            "gui.damnedsoil.filter.all.tooltip", "gui.damnedsoil.filter.enchanted.tooltip",
            "gui.damnedsoil.filter.salvageable.tooltip", "gui.damnedsoil.filter.gems.tooltip",
            "gui.damnedsoil.filter.unstackable.tooltip", "gui.damnedsoil.filter.catchall.tooltip" };

    // abs face -> {x, y, size} drawn position (also the click target)
    private final Map<Direction, int[]> faceBounds = new EnumMap<>(Direction.class);
    private final Button[] modeButtons = new Button[4];
    private final Button[] filterButtons = new Button[6];
    private Button autoEject;
    private Button nextFluid;
    // priority row: "<" | value | ">"
    private Button prioDec;
    private Button prioValue;
    private Button prioInc;
    // layout cursors (set in init, read in extractLabels)
    private int contentLeft;
    private int contentRight;
    private int sideLabelY;
    private int prioLabelY;
    private int typeLabelY;
    private int autoLabelY;
    private int filterLabelY;
    private int xpFluidLabelY;
    private int fluidModY;
    private int fluidPreviewX;
    private int fluidPreviewY;

    public OutputConfigScreen(OutputConfigMenu menu, Inventory inv, Component title) {
        super(menu, inv, title, GUI_W, GUI_H, false);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelY = 10000; // inventory label is not drawn
    }

    @Override
    protected void init() {
        super.init();
        // init can run more than once, for example after a resize, so the face cells from the
        // previous layout are dropped before the cross is rebuilt.
        faceBounds.clear();
        // Every left-hand label starts at PAD_X, and every control that carries a
        // label is anchored to the right content edge, so nothing ends up
        // underneath a label.
        contentLeft = leftPos + PAD_X;
        contentRight = leftPos + CONTENT_RIGHT;
        // the face cross: up on top, west/north/east in the middle row,
        // down below north and south below east
        int s = 16;
        int g = 3; // gap between cells
        // Cells step by s + g = 19px, so the cross spans 3 * 16 + 2 * 3 = 54px (PAD_SIZE); with
        // PAD_MARGIN on both sides that is the 62px TOP_BOX_W.
        int ox = leftPos + TOP_BOX_X + PAD_MARGIN;
        int oy = topPos + TOP_BOX_Y + PAD_MARGIN;
        addPadFace(Direction.UP, ox + s + g, oy, s);
        addPadFace(Direction.WEST, ox, oy + s + g, s);
        addPadFace(Direction.NORTH, ox + s + g, oy + s + g, s);
        addPadFace(Direction.EAST, ox + 2 * (s + g), oy + s + g, s);
        addPadFace(Direction.DOWN, ox + s + g, oy + 2 * (s + g), s);
        addPadFace(Direction.SOUTH, ox + 2 * (s + g), oy + 2 * (s + g), s);

        // --- grouped controls below the face cross ---
        int y = topPos + MID_BOX_Y + PAD_MARGIN;
        // Label rows are stored relative to topPos because extractLabels draws in panel-local
        // coordinates, which is also why it uses PAD_X without leftPos.
        sideLabelY = y - topPos;   // "Side:" row
        y += TINY;                 // breathing room before the priority block
        int gap = 2;
        // priority: one row, "<" <value> ">" anchored right — value is display
        // only (1 = highest)
        prioLabelY = y - topPos;
        // 44px row: "<" at contentRight - 44 (12 wide), the value at contentRight - 30 (16 wide,
        // ending at - 14), and ">" at contentRight - 12, leaving a 2px gap on each side of the
        // value.
        int prioRowW = BACK_W * 2;
        prioDec = Button.builder(Component.literal("<"), b -> click(OutputConfigMenu.BTN_PRIO_DEC))
                .bounds(contentRight - prioRowW, y, TINY, TINY).build();
        // The "1" is a placeholder; refresh replaces it with the selected side's priority.
        prioValue = Button.builder(Component.literal("1"), b -> {})
                .bounds(contentRight - prioRowW + TINY + gap, y, 16, TINY).build();
        prioValue.active = false; // display only
        prioInc = Button.builder(Component.literal(">"), b -> click(OutputConfigMenu.BTN_PRIO_INC))
                .bounds(contentRight - TINY, y, TINY, TINY).build();
        prioDec.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.output.order.dec.tooltip")));
        prioInc.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.output.order.inc.tooltip")));
        addRenderableWidget(prioDec);
        addRenderableWidget(prioValue);
        addRenderableWidget(prioInc);
        y += ICON + 6;

        // Mode — only the "both" button is wider; the group is right-anchored
        typeLabelY = y - topPos;
        // 12 + 2 + 12 + 2 + 16 + 2 + 12 = 58px; this must agree with the widths placeModeButtons
        // uses, or the right-anchored row no longer ends at contentRight.
        int modeRowW = TINY + gap + TINY + gap + (TINY + 4) + gap + TINY;
        placeModeButtons(contentRight - modeRowW, y, gap);
        y += ICON + 6;

        autoLabelY = y - topPos;
        // The label is empty here because refresh sets the on/off text right after the widgets are
        // built.
        autoEject = Button.builder(Component.empty(), b -> { click(OutputConfigMenu.BTN_AUTO_EJECT); refresh(); })
                .bounds(contentRight - BACK_W, y, BACK_W, TINY).build();
        autoEject.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.output.auto_eject.tooltip")));
        addRenderableWidget(autoEject);
        y += ICON + 6;

        filterLabelY = y - topPos;
        // size the run to the buttons that are actually shown, so the
        // right-anchored row stays flush with the content edge
        int visibleFilters = 0;
        for (SideOutputConfig.ItemFilter f : FILTER_ENUMS) if (LootFilters.isFilterAvailable(f)) visibleFilters++;
        // With all six filters shown, 6 * 12 + 5 * 2 = 82px; Math.max keeps the width at 0 when
        // none are available, so fx then starts at contentRight.
        int filterRowW = visibleFilters * TINY + Math.max(0, visibleFilters - 1) * gap;
        int fx = contentRight - filterRowW;
        for (int i = 0; i < FILTER_BTNS.length; i++) {
            // Copied into a local so the lambda captures a fixed id rather than the loop index.
            int id = FILTER_BTNS[i];
            // an unavailable filter stays hidden; the rest pack flush
            boolean available = LootFilters.isFilterAvailable(FILTER_ENUMS[i]);
            filterButtons[i] = Button.builder(Component.literal(FILTER_LABELS[i]),
                    b -> { click(id); refresh(); }).bounds(fx, y, TINY, TINY).build();
            filterButtons[i].setTooltip(Tooltip.create(Component.translatable(FILTER_TIPS[i])));
            filterButtons[i].visible = available;
            filterButtons[i].active = available;
            addRenderableWidget(filterButtons[i]);
            // fx advances only for shown buttons, so a hidden button keeps the position the next
            // visible one takes; hidden buttons are neither drawn nor clickable.
            if (available) fx += TINY + gap;
        }
        y += TINY + 6;

        // xp fluid preference
        xpFluidLabelY = y - topPos;
        // Each of the two label lines below gets its own 10px row.
        y += 10; // two label lines (fluid + mod)
        fluidModY = y - topPos;
        y += 12; // breathing room before the cycle button
        // cycle button anchored right, with the preview cell just left of it
        Component nextLabel = Component.translatable("gui.damnedsoil.output.next_fluid");
        // The button is never narrower than 14px, and otherwise is 4px wider than its label.
        int nextW = Math.max(14, font.width(nextLabel) + 4);
        int nextX = contentRight - nextW;
        // The 12px preview cell sits 2px left of the cycle button; paintFluidPreview draws at this
        // position.
        fluidPreviewX = nextX - 2 - TINY;
        fluidPreviewY = y;
        nextFluid = Button.builder(nextLabel, b -> { click(OutputConfigMenu.BTN_XP_FLUID); refresh(); })
                .bounds(nextX, y, nextW, TINY).build();
        addRenderableWidget(nextFluid);

        // Render and back carry no text; their look is painted over them in extractContents.
        Button render = Button.builder(Component.empty(), b -> { click(OutputConfigMenu.BTN_RENDER); refresh(); })
                .bounds(renderX(), iconY(), ICON, ICON).build();
        render.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.render_area.tooltip")));
        addRenderableWidget(render);
        Button back = Button.builder(Component.empty(), b -> click(OutputConfigMenu.BTN_BACK))
                .bounds(backX(), iconY(), BACK_W, ICON).build();
        back.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.back")));
        addRenderableWidget(back);
        refresh();
    }

    /** Places the mode buttons left to right from {@code startX}; the "both" button is wider. */
    private void placeModeButtons(int startX, int y, int gap) {
        int mx = startX;
        for (int i = 0; i < MODE_BTNS.length; i++) {
            // The id is copied into a local because the lambda can only capture an effectively
            // final variable, and the loop index is not.
            int id = MODE_BTNS[i];
            // Index 2 is the "both" mode, 4px wider than the others to fit its two-color strip.
            int w = i == 2 ? TINY + 4 : TINY;
            modeButtons[i] = Button.builder(Component.literal(MODE_LABELS[i]),
                    b -> { click(id); refresh(); }).bounds(mx, y, w, TINY).build();
            modeButtons[i].setTooltip(Tooltip.create(Component.translatable(MODE_TIPS[i])));
            addRenderableWidget(modeButtons[i]);
            mx += w + gap;
        }
    }

    /**
     * Adds the cell for a pad-relative face, mapped to the absolute world face.
     */
    private void addPadFace(Direction padRelative, int x, int y, int size) {
        // Cells are keyed and clicked by absolute world face, while the tooltip names the face
        // relative to the machine.
        Direction abs = menu.toAbsolute(padRelative);
        int id = OutputConfigMenu.faceButtonId(abs);
        faceBounds.put(abs, new int[] { x, y, size });
        String rel = menu.relativeName(abs);
        // cells carry no text: the face content is painted in extractContents;
        // the widget is the click target + hover tooltip
        Button button = Button.builder(Component.empty(), b -> { click(id); refresh(); })
                .bounds(x, y, size, size).build();
        button.setTooltip(Tooltip.create(Component.translatable("gui.damnedsoil.output.face_hint",
                Component.translatable("gui.damnedsoil.side." + rel))));
        addRenderableWidget(button);
    }

    private void refresh() {
        autoEject.setMessage(Component.translatable(menu.isAutoEject()
                ? "gui.damnedsoil.output.toggle.on"
                : "gui.damnedsoil.output.toggle.off"));
        // priority row shows only when the selected side actually ejects
        boolean active = menu.isSelectedOutputActive();
        int activeCount = menu.getActiveOutputCount();
        // The priority is 0-based in the menu; it is shown from 1 up to the number of active
        // outputs.
        int order = menu.getPriority() + 1; // display 1..N
        prioDec.visible = active;
        prioValue.visible = active;
        prioInc.visible = active;
        if (active) {
            prioValue.setMessage(Component.literal(Integer.toString(order)));
            boolean canMove = activeCount > 1;
            // Buttons are enabled only while a move stays inside 0..activeCount - 1. With 3 active
            // outputs and priority 0 (shown as 1), "<" is off and ">" is on; with a single active
            // output both are off.
            prioDec.active = canMove && menu.getPriority() > 0;
            prioInc.active = canMove && menu.getPriority() < activeCount - 1;
        }
        for (int i = 0; i < filterButtons.length; i++) {
            if (filterButtons[i] != null) {
                boolean available = LootFilters.isFilterAvailable(FILTER_ENUMS[i]);
                filterButtons[i].visible = available;
                filterButtons[i].active = available;
            }
        }
        if (nextFluid != null) {
            String pref = menu.getKiller().getXpFluidPreference();
            nextFluid.setTooltip(Tooltip.create(Component.translatable(
                    "gui.damnedsoil.output.xp_fluid.tooltip", XpFluidHelper.mbPerXp(pref))));
        }
    }

    private void click(int id) {
        // The id is sent through the game mode to the server-side menu, so every id passed
        // here must be one the menu handles: 10-13 content modes, 20 auto-eject, 21
        // shift-right-click, 22/23 priority down/up, 30-35 filters, 40 back, 41 next fluid, 42
        // render area, plus the face ids from OutputConfigMenu.faceButtonId.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // shift-right-click is sent to the menu as its own button action
        if (event.button() == 1 && event.hasShiftDown()) {
            click(OutputConfigMenu.BTN_CLEAR_ALL);
            refresh();
            return true;
        }
        // plain clicks select a face through the pad button widgets
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Called every tick so the labels, tooltips and enabled states follow changes the server
        // makes, not only this player's clicks.
        refresh(); // keep the widgets synced with server state
    }

    @Override
    public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blit(RenderPipelines.GUI_TEXTURED, TEXTURE, leftPos, topPos, 0, 0,
                imageWidth, imageHeight, TEX_SIZE, TEX_SIZE);
        // The background is drawn before the widgets, and the strips, face cells and icons after
        // them, so the overlays sit on top of the plain button faces.
        super.extractContents(graphics, mouseX, mouseY, partialTick);

        for (Map.Entry<Direction, int[]> entry : faceBounds.entrySet()) {
            paintFace(graphics, entry.getKey(), entry.getValue()[0], entry.getValue()[1], entry.getValue()[2]);
        }

        // mark mode / filter / auto-eject toggle state
        SideOutputConfig.Content content = menu.getContent();
        // This array must keep the index order of MODE_BTNS, MODE_LABELS, MODE_TIPS and
        // MODE_COLORS (none, items, both, xp), and index 2 must stay BOTH because both loops
        // special-case i == 2.
        SideOutputConfig.Content[] modes = { SideOutputConfig.Content.NONE, SideOutputConfig.Content.ITEMS,
                SideOutputConfig.Content.BOTH, SideOutputConfig.Content.XP };
        for (int i = 0; i < modeButtons.length; i++) {
            if (modeButtons[i] != null) {
                boolean selected = content == modes[i];
                if (i == 2) paintBothStrip(graphics, modeButtons[i], selected);
                else paintTinySelected(graphics, modeButtons[i], MODE_COLORS[i], selected);
            }
        }
        if (menu.isAutoEject()) {
            int x = autoEject.getX();
            int y = autoEject.getY();
            // A translucent 0x44 wash across the button, then a solid 3px accent strip on its left
            // edge.
            graphics.fill(x, y, x + autoEject.getWidth(), y + autoEject.getHeight(), 0x44FFFF55);
            graphics.fill(x, y, x + 3, y + autoEject.getHeight(), COL_AUTO);
        }
        SideOutputConfig.ItemFilter filter = menu.getItemFilter();
        for (int i = 0; i < filterButtons.length; i++) {
            if (filterButtons[i] != null && filterButtons[i].visible) {
                // The selected mark compares filter.ordinal() with the array index, so
                // FILTER_ENUMS must list the filters in the enum's declaration order for the right
                // button to light up.
                paintTinySelected(graphics, filterButtons[i], FILTER_COLORS[i], filter.ordinal() == i);
            }
        }

        // xp fluid preview cell, left of the cycle button
        paintFluidPreview(graphics);

        // render-area + back icons (top-right strip)
        int rX = renderX();
        int bX = backX();
        int iy = iconY();
        graphics.fill(rX, iy, rX + ICON, iy + ICON, menu.isRenderArea() ? COL_R_ON : COL_R);
        graphics.text(font, "R", rX + 2, iy + 1, 0xFFFFFFFF, true);
        // wide "< Back" button with a light top and dark bottom edge
        graphics.fill(bX, iy, bX + BACK_W, iy + ICON, COL_BACK);
        graphics.fill(bX, iy, bX + BACK_W, iy + 1, 0xFFE07070);
        graphics.fill(bX, iy + ICON - 1, bX + BACK_W, iy + ICON, 0xFF802020);
        // "<" rendered as an 8x8 sprite centered in the button
        int arrowX = bX + (BACK_W - BACK_ICON_SIZE) / 2;
        graphics.blit(RenderPipelines.GUI_TEXTURED, BACK_ICON, arrowX, iy + 1,
                0, 0, BACK_ICON_SIZE, BACK_ICON_SIZE, BACK_ICON_SIZE, BACK_ICON_SIZE,
                BACK_ICON_SIZE, BACK_ICON_SIZE);
    }

    /**
     * The XP fluid preference as a framed square: the still texture when the
     * preferred fluid is present, otherwise a red cell with the fluid icon.
     */
    private void paintFluidPreview(GuiGraphicsExtractor graphics) {
        int x = fluidPreviewX;
        int y = fluidPreviewY;
        // 1px frame keeps the cell readable against the panel
        graphics.fill(x, y, x + TINY, y + TINY, 0xFF1A1A1A);
        graphics.fill(x + 1, y + 1, x + TINY - 1, y + TINY - 1, 0xFF2A2A2A);
        String pref = menu.getKiller().getXpFluidPreference();
        boolean present = XpFluidHelper.isPreferencePresent(pref);
        if (!present) {
            graphics.fill(x + 2, y + 2, x + TINY - 2, y + TINY - 2, 0xFF553333);
            // The 8x8 fluid icon at +2 fills pixels 2..10 of the 12px cell, inside the red fill.
            graphics.blit(RenderPipelines.GUI_TEXTURED, FACE_FLUID, x + 2, y + 2, 0, 0, 8, 8, 8, 8);
            return;
        }
        // still texture inside the 1px frame
        graphics.blit(RenderPipelines.GUI_TEXTURED, XP_STILL,
                x + 1, y + 1, 0, 0, TINY - 2, TINY - 2, 16, 16);
    }

    /**
     * The "both" mode button: a dual strip (items / XP) instead of a single
     * 3px key strip.
     */
    private void paintBothStrip(GuiGraphicsExtractor graphics, Button button, boolean selected) {
        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        // 0x66 replaces the color's alpha, giving a translucent wash over the button.
        if (selected) graphics.fill(x, y, x + w, y + h, 0x66000000 | (COL_BOTH_A & 0xFFFFFF));
        // items strip + xp strip
        graphics.fill(x, y, x + 3, y + h, COL_BOTH_A);
        graphics.fill(x + 3, y, x + 6, y + h, COL_BOTH_B);
        if (selected) {
            graphics.fill(x, y, x + w, y + 1, COL_SELECTED);
            graphics.fill(x, y + h - 1, x + w, y + h, COL_SELECTED);
        }
    }

    /** A left color strip, plus a tinted wash and white top/bottom lines when selected. */
    private void paintTinySelected(GuiGraphicsExtractor graphics, Button button, int color, boolean selected) {
        int x = button.getX();
        int y = button.getY();
        int w = button.getWidth();
        int h = button.getHeight();
        // tinted wash in the button's color
        if (selected) graphics.fill(x, y, x + w, y + h, 0x66000000 | (color & 0xFFFFFF));
        graphics.fill(x, y, x + 3, y + h, color);
        if (selected) {
            graphics.fill(x, y, x + w, y + 1, COL_SELECTED);
            graphics.fill(x, y + h - 1, x + w, y + h, COL_SELECTED);
        }
    }

    /** Back button at the top-right, inset from the panel edge. */
    private int backX() {
        // 176 - 5 - 22 puts the back button at leftPos + 149, ending 5px from the right edge.
        return leftPos + imageWidth - 5 - BACK_W;
    }

    private int renderX() {
        // 149 - 8 - 4 = leftPos + 137; the 10px render button ends at 147, 2px left of the back
        // button.
        return leftPos + imageWidth - 5 - BACK_W - BACK_ICON_SIZE - 4;
    }

    private int iconY() {
        return topPos + 4;
    }

    /**
     * Draws a face cell: its content color, the neighbouring block's item,
     * content icons, the side letter, priority, filter and auto-eject marks,
     * and a white outline when selected. {@code x,y} top-left, {@code size}
     * the cell edge in px.
     */
    private void paintFace(GuiGraphicsExtractor graphics, Direction dir, int x, int y, int size) {
        SideOutputConfig.Content content = menu.getFaceContent(dir);
        // the cell background carries the assignment
        switch (content) {
            case NONE -> graphics.fill(x, y, x + size, y + size, COL_NONE);
            case ITEMS -> graphics.fill(x, y, x + size, y + size, COL_ITEMS);
            case XP -> graphics.fill(x, y, x + size, y + size, COL_XP);
            case BOTH -> {
                // BOTH splits the cell at size / 2: items color on the left 8px, XP color on the
                // right 8px.
                graphics.fill(x, y, x + size / 2, y + size, COL_BOTH_A);
                graphics.fill(x + size / 2, y, x + size, y + size, COL_BOTH_B);
            }
        }
        // the neighbour block's item, scaled down so it fits the cell
        ItemStack neighbor = neighborIcon(dir);
        if (!neighbor.isEmpty()) {
            Matrix3x2fStack pose = graphics.pose();
            pose.pushMatrix();
            // A 16px item scaled by 0.75 is 12px, so offsetting by 2 keeps it within pixels 2..14
            // of the 16px cell.
            pose.translate(x + 2, y + 2);
            pose.scale(0.75f, 0.75f);
            graphics.fakeItem(neighbor, 0, 0);
            pose.popMatrix();
        }
        // small content icons along the cell bottom: items and/or fluid,
        // side by side on BOTH faces
        if (content == SideOutputConfig.Content.ITEMS || content == SideOutputConfig.Content.BOTH) {
            // On BOTH faces the items icon sits at x + 1 and the fluid icon at x + 8 so both fit
            // in the cell; a single icon sits at size - 9, 1px in from the right edge.
            int ix = content == SideOutputConfig.Content.BOTH ? x + 1 : x + size - 9;
            graphics.blit(RenderPipelines.GUI_TEXTURED, FACE_ITEMS,
                    ix, y + size - 9, 0, 0, 8, 8, 8, 8);
        }
        if (content == SideOutputConfig.Content.XP || content == SideOutputConfig.Content.BOTH) {
            int ix = content == SideOutputConfig.Content.BOTH ? x + 8 : x + size - 9;
            graphics.blit(RenderPipelines.GUI_TEXTURED, FACE_FLUID,
                    ix, y + size - 9, 0, 0, 8, 8, 8, 8);
        }
        // the side letter top-right, the face's priority top-left in the accent color
        String letter = relativeLetter(menu.relativeName(dir));
        graphics.text(font, letter, x + size - font.width(letter) - 1, y + 1, 0xFFFFFFFF, true);
        if (content != SideOutputConfig.Content.NONE) {
            // The stored priority is 0-based; the cell shows it from 1.
            int order = menu.getFacePriority(dir) + 1; // display 1..N
            graphics.text(font, Integer.toString(order), x + 1, y + 1, COL_AUTO, true);
        }
        // per-face item-filter mark on the right edge, in the color of the
        // first filter bit set; only for item-bearing faces
        if (content == SideOutputConfig.Content.ITEMS || content == SideOutputConfig.Content.BOTH) {
            int fp = menu.getFaceFilterFingerprint(dir);
            // Bits are scanned from the lowest up, so only the first set bit's color is shown; a
            // fingerprint of 0b0110 uses FILTER_COLORS[1], and 0 draws no mark.
            for (int bit = 0; bit < FILTER_COLORS.length; bit++) {
                if ((fp & (1 << bit)) != 0) {
                    // A 2x2 mark one pixel in from the right edge, at rows 9..10 of the cell.
                    graphics.fill(x + size - 3, y + 9, x + size - 1, y + 11, FILTER_COLORS[bit]);
                    break;
                }
            }
        }
        // per-face auto-eject mark, bottom-left
        if (menu.isFaceAutoEject(dir) && content != SideOutputConfig.Content.NONE) {
            graphics.fill(x + 1, y + size - 3, x + 4, y + size - 1, COL_AUTO);
        }
        if (menu.getSelectedFace() == dir) {
            graphics.fill(x, y, x + size, y + 1, COL_SELECTED);
            graphics.fill(x, y + size - 1, x + size, y + size, COL_SELECTED);
            graphics.fill(x, y, x + 1, y + size, COL_SELECTED);
            graphics.fill(x + size - 1, y, x + size, y + size, COL_SELECTED);
        }
    }

    /** The item of the block on this absolute face (empty for air and bedrock). */
    private ItemStack neighborIcon(Direction dir) {
        Level level = menu.getKiller().getLevel();
        BlockPos pos = menu.getKiller().getBlockPos();
        // With no level there is no neighbour to look up, so the cell shows only its color.
        if (level == null) return ItemStack.EMPTY;
        BlockState state = level.getBlockState(pos.relative(dir));
        if (state.isAir() || state.getBlock() == Blocks.BEDROCK) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = state.getBlock().asItem().getDefaultInstance();
        // Blocks without an item form give an empty stack, which is returned as ItemStack.EMPTY
        // and draws no icon.
        return stack.isEmpty() ? ItemStack.EMPTY : stack;
    }

    private static String relativeLetter(String relativeName) {
        return switch (relativeName) {
            case "front" -> "F";
            case "back" -> "B";
            case "left" -> "L";
            case "right" -> "R";
            case "up" -> "U";
            case "down" -> "D";
            // Unknown names fall back to their first letter upper-cased, and an empty name to "?".
            default -> relativeName.isEmpty() ? "?" : relativeName.substring(0, 1).toUpperCase();
        };
    }

    /** Shortens text with an ellipsis so it fits {@code maxW} pixels. */
    private String ellipsize(String text, int maxW) {
        if (font.width(text) <= maxW) return text;
        // The loop never cuts below 3 characters, so with a very small maxW the result can still
        // be wider than maxW.
        while (text.length() > 3 && font.width(text + "\u2026") > maxW) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "\u2026";
    }

    /** A label plus a (possibly long) value, clipped to the text column, with a full-value tooltip on hover. */
    private void drawLabeledValue(GuiGraphicsExtractor graphics, Component label, String value,
            int y, int valueColor, int mouseX, int mouseY) {
        graphics.text(font, label, PAD_X, y, COL_LABEL, false);
        int labelW = font.width(label) + 4;
        // If a label is 40px wide, labelW is 44 and the value may use 164 - 12 - 44 = 108px.
        int maxW = CONTENT_RIGHT - PAD_X - labelW;
        String shown = ellipsize(value, maxW);
        int vx = PAD_X + labelW;
        graphics.text(font, shown, vx, y, valueColor, false);
        // The hover target is at least 8px wide even for an empty value, and 9px tall, the height
        // of one text line.
        int shownW = Math.max(font.width(shown), 8);
        // isHovering takes panel-relative coordinates, matching the panel-local vx and y used for
        // drawing.
        if (isHovering(vx, y, shownW, 9, mouseX, mouseY)) {
            graphics.setTooltipForNextFrame(font, Component.literal(value), mouseX, mouseY);
        }
    }

    @Override
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, titleLabelX, titleLabelY, COL_LABEL, false);
        // the "Side:" row shows which face the rest of the panel is editing
        String rel = menu.relativeName(menu.getSelectedFace());
        Component sideLabel = Component.translatable("gui.damnedsoil.output.side_label");
        Component sideValue = Component.translatable("gui.damnedsoil.side." + rel);
        graphics.text(font, sideLabel, PAD_X, sideLabelY, COL_SIDE_LABEL, false);
        graphics.text(font, sideValue, PAD_X + font.width(sideLabel) + 4, sideLabelY, COL_SIDE_VALUE, false);
        // the priority label only shows with its row (selected side ejects)
        if (menu.isSelectedOutputActive()) {
            // The +2 offset centers the 9px text line on the 12px control row; the other labels
            // use the same offset.
            graphics.text(font, Component.translatable("gui.damnedsoil.output.prio"),
                    PAD_X, prioLabelY + 2, COL_LABEL, false);
        }
        graphics.text(font, Component.translatable("gui.damnedsoil.output.type"), PAD_X, typeLabelY + 2, COL_LABEL, false);
        graphics.text(font, Component.translatable("gui.damnedsoil.output.auto_eject_label"),
                PAD_X, autoLabelY + 2, COL_LABEL, false);
        graphics.text(font, Component.translatable("gui.damnedsoil.output.item_filter"),
                PAD_X, filterLabelY + 2, COL_LABEL, false);
        // xp fluid name and mod name, in red when the preferred fluid isn't present
        String pref = menu.getKiller().getXpFluidPreference();
        boolean present = XpFluidHelper.isPreferencePresent(pref);
        int fluidColor = present ? COL_VALUE : COL_VALUE_MISSING;
        drawLabeledValue(graphics, Component.translatable("gui.damnedsoil.output.xp_fluid_heading"),
                XpFluidHelper.fluidNameLine(pref).getString(),
                xpFluidLabelY, fluidColor, mouseX, mouseY);
        drawLabeledValue(graphics, Component.translatable("gui.damnedsoil.output.mod_label"),
                XpFluidHelper.modNameLine(pref).getString(),
                fluidModY, fluidColor, mouseX, mouseY);
    }
}
