// Stand-in for Minecraft's AbstractWidget: a box with a message that draws itself and takes clicks.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Component message;
    private Tooltip tooltip;
    public boolean visible = true;
    public boolean active = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Draws the widget and, when hovered, queues its tooltip. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        boolean hovered = isMouseOver(mouseX, mouseY);
        extractWidget(graphics, hovered);
        if (hovered && tooltip != null) {
            graphics.setTooltipForNextFrame(Minecraft.getInstance().font, tooltip.getMessage(), mouseX, mouseY);
        }
    }

    /** A bevelled plate with the message centred. */
    protected void extractWidget(GuiGraphicsExtractor graphics, boolean hovered) {
        int face = !active ? 0xFF4A4A4A : hovered ? 0xFF8A8AB0 : 0xFF6F6F6F;
        graphics.fill(x, y, x + width, y + height, 0xFF000000);
        graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, face);
        graphics.fill(x + 1, y + 1, x + width - 1, y + 2, 0x40FFFFFF);
        String text = getMessage().getString();
        if (!text.isEmpty()) {
            Font font = Minecraft.getInstance().font;
            graphics.text(font, text, x + (width - font.width(text)) / 2 + 1, y + (height - 8) / 2,
                    active ? 0xFFFFFFFF : 0xFFA0A0A0, true);
        }
    }

    /** Left clicks on an active, visible widget press it. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (!active || !visible || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
            return false;
        }
        // No click sound is played here, unlike the game, which plays the button press sound
        // before onClick.
        onClick(event, doubleClick);
        return true;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        return false;
    }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        return false;
    }

    public abstract void onClick(MouseButtonEvent event, boolean doubleClick);
}
