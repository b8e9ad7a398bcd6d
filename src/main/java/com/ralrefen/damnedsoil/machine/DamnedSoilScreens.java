/*
 * Shared screen helpers: a translucent world dim, and a container-screen base that shrinks its
 * panel uniformly when the window is too small. The base picks a scale in init, wraps drawing in a
 * scale about the panel centre, and maps mouse press, release and drag back to unscaled panel
 * coordinates, so widget and slot hit tests match what is drawn. Sub-screens can call
 * alignFitToMachinePanel to take the scale and top position of a 176x256 frame instead of their
 * own size.
 */
package com.ralrefen.damnedsoil.machine;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.joml.Matrix3x2fStack;

public final class DamnedSoilScreens {
    /** Empty band kept above the panel. */
    public static final int TOP_PAD = 4;
    /** Space kept free below the panel when the world is dimmed. */
    public static final int BOTTOM_RESERVE = 30;

    private DamnedSoilScreens() {}

    public static void softWorldDim(GuiGraphicsExtractor graphics, int width, int height) {
        // The same colour at both ends makes the gradient a flat fill at alpha 0x66.
        graphics.fillGradient(0, 0, width, height, 0x66000000, 0x66000000);
    }

    /**
     * Container screen whose panel is uniformly scaled down to fit; clicks map back to panel coordinates for widgets AND slots.
     */
    public abstract static class FittingContainerScreen<T extends AbstractContainerMenu>
            extends AbstractContainerScreen<T> {
        /**
         * 1.0 means no scaling. Drawing and mouse mapping both read this value.
         */
        private float fitScale = 1.0F;
        private float fitCenterY;
        /**
         * Height used for the vertical pivot: imageHeight by default, or 256 after
         * alignFitToMachinePanel.
         */
        private int fitPivotHeight;
        private final boolean clearWorldDim;

        protected FittingContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth, int imageHeight, boolean clearWorldDim) {
            super(menu, playerInventory, title, imageWidth, imageHeight);
            this.clearWorldDim = clearWorldDim;
            this.fitPivotHeight = imageHeight;
        }

        /**
         * Re-frame the panel against the machine screen's 176x256 layout so sub-screens line up with it.
         * Call from {@code init()} after {@code super.init()}, before placing widgets.
         */
        protected void alignFitToMachinePanel() {
            int availTop = TOP_PAD;
            // The Math.max keeps the available band at least 1 px, so the scale stays positive on
            // tiny windows.
            int availBottom = Math.max(availTop + 1, height - BOTTOM_RESERVE);
            float scaleY = (availBottom - availTop) / 256.0F;
            float scaleX = (width - 4.0F) / 176.0F;
            // Capped at 1, so panels only shrink. For example, height 200 gives availBottom 170
            // and scaleY = 166/256 ≈ 0.65, which wins over a wide window's scaleX.
            fitScale = Math.min(1.0F, Math.min(scaleY, scaleX));
            fitCenterY = (availTop + availBottom) * 0.5F;
            fitPivotHeight = 256;
            // Centres on the 176-wide frame and sets the top of a 256-high frame, so a shorter
            // panel sits at that frame's top edge.
            leftPos = (width - 176) / 2;
            topPos = Math.round(fitCenterY - 128.0F);
        }

        @Override
        protected void init() {
            int availTop = TOP_PAD;
            // With clearWorldDim, only TOP_PAD is kept at the bottom instead of BOTTOM_RESERVE.
            int availBottom = clearWorldDim ? Math.max(availTop + 1, height - TOP_PAD) : Math.max(availTop + 1, height - BOTTOM_RESERVE);
            float availHeight = availBottom - availTop;
            fitScale = 1.0F;
            fitPivotHeight = imageHeight;
            // Before the window has a size, the scale stays at 1.
            if (height > 0 && width > 0) {
                float scaleY = availHeight / imageHeight;
                float scaleX = (width - TOP_PAD) / (float) imageWidth;
                fitScale = Math.min(1.0F, Math.min(scaleY, scaleX));
            }
            // The superclass computes its own leftPos/topPos; they are replaced afterwards so the
            // panel centres in the available band.
            super.init();
            fitCenterY = (availTop + availBottom) * 0.5F;
            leftPos = (width - imageWidth) / 2;
            topPos = Math.round(fitCenterY - imageHeight * 0.5F);
        }

        @Override
        public void extractTransparentBackground(GuiGraphicsExtractor graphics) {
            if (!clearWorldDim) {
                softWorldDim(graphics, width, height);
            }
        }

        @Override
        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            pushFitScale(graphics);
            // Mouse coordinates are unscaled so hover and tooltips match the scaled drawing. The
            // push and pop must stay paired around this call.
            super.extractRenderState(graphics, (int) Math.round(unscaleMouseX(mouseX)), (int) Math.round(unscaleMouseY(mouseY)), partialTick);
            popFitScale(graphics);
        }

        @Override
        public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
            return super.mouseClicked(remap(event), doubleClick);
        }

        @Override
        public boolean mouseReleased(MouseButtonEvent event) {
            return super.mouseReleased(remap(event));
        }

        @Override
        public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
            // Drag deltas shrink with the panel, so dividing by fitScale restores panel units.
            return super.mouseDragged(remap(event), dragX / fitScale, dragY / fitScale);
        }

        private MouseButtonEvent remap(MouseButtonEvent event) {
            if (!isFitScaled()) {
                return event;
            }

            // Builds a new event with the remapped coordinates and the same button info.
            return new MouseButtonEvent(unscaleMouseX(event.x()), unscaleMouseY(event.y()), event.buttonInfo());
        }

        private void pushFitScale(GuiGraphicsExtractor graphics) {
            if (!isFitScaled()) {
                return;
            }

            float cx = panelCenterX();
            float cy = panelCenterY();
            Matrix3x2fStack pose = graphics.pose();
            pose.pushMatrix();
            // Translating, scaling and translating back makes the scale act about the panel centre
            // instead of the screen origin.
            pose.translate(cx, cy);
            pose.scale(fitScale, fitScale);
            pose.translate(-cx, -cy);
        }

        private void popFitScale(GuiGraphicsExtractor graphics) {
            if (!isFitScaled()) {
                return;
            }

            graphics.pose().popMatrix();
        }

        private boolean isFitScaled() {
            // Push, pop and remap all use this same check, so the matrix stack stays balanced as
            // long as fitScale does not change between push and pop.
            return fitScale < 0.999F;
        }

        private float panelCenterX() {
            return leftPos + imageWidth * 0.5F;
        }

        private float panelCenterY() {
            // After alignFitToMachinePanel the pivot is the centre of the 256-high frame, not of
            // the shorter panel, so both screens scale about the same point.
            return topPos + fitPivotHeight * 0.5F;
        }

        private double unscaleMouseX(double mouseX) {
            if (!isFitScaled()) {
                return mouseX;
            }

            double cx = panelCenterX();
            // This inverts the draw scale. For example, with cx 200 and scale 0.5, a mouse x of
            // 150 maps to 200 + (-50)/0.5 = 100.
            return cx + (mouseX - cx) / fitScale;
        }

        private double unscaleMouseY(double mouseY) {
            if (!isFitScaled()) {
                return mouseY;
            }

            double cy = panelCenterY();
            return cy + (mouseY - cy) / fitScale;
        }
    }
}
