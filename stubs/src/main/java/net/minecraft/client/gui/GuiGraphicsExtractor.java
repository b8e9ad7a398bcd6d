// Stand-in for Minecraft's GUI drawing: paints fills, images, items and text onto a BufferedImage through a 2D pose.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, BufferedImage> TEXTURES = new ConcurrentHashMap<>();
    private static final BufferedImage MISSING = missingTexture();

    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(32);
    /** Text and items drawn, at their position on the image, for whoever reads the frame. */
    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    private Component tooltip;
    private Point2D.Float tooltipAt;

    public record DrawnText(String text, float x, float y, int color) {
    }

    public record DrawnItem(ItemStack stack, float x, float y) {
    }

    public GuiGraphicsExtractor(int width, int height) {
        System.setProperty("java.awt.headless", "true");
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 8));
    }

    public BufferedImage image() {
        return image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** The tooltip the last hovered element asked for this frame, or null. */
    public Component tooltip() {
        return tooltip;
    }

    private void applyPose() {
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
    }

    private Point2D.Float toImage(float x, float y) {
        return new Point2D.Float(pose.m00 * x + pose.m10 * y + pose.m20, pose.m01 * x + pose.m11 * y + pose.m21);
    }

    private static Color color(int argb) {
        return new Color(argb, true);
    }

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        applyPose();
        g.setComposite(AlphaComposite.SrcOver);
        g.setColor(color(argb));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void fillGradient(int x0, int y0, int x1, int y1, int topArgb, int bottomArgb) {
        applyPose();
        g.setPaint(new GradientPaint(0, y0, color(topArgb), 0, y1, color(bottomArgb)));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /**
     * The font argument is ignored. Glyphs come from an 8-point AWT monospaced font, so drawn text
     * can be wider or narrower than Font.width reports, unlike the game, which draws with that
     * same font.
     */
    public void text(Font font, String text, int x, int y, int argb, boolean shadow) {
        Point2D.Float at = toImage(x, y);
        texts.add(new DrawnText(text, at.x, at.y, argb));
        applyPose();
        if (shadow) {
            g.setColor(color((argb & 0xFF000000) | ((argb & 0xFCFCFC) >> 2)));
            g.drawString(text, x + 1, y + 8);
        }
        g.setColor(color(argb));
        g.drawString(text, x, y + 7);
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        text(font, text.getString(), x, y, argb, shadow);
    }

    /** Draws a width x height region at (u, v) of a texture laid out as textureWidth x textureHeight. */
    public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        blit(pipeline, texture, x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    /** Draws the uWidth x vHeight region at (u, v) stretched over width x height. */
    public void blit(RenderPipelines.Pipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // The pipeline argument is ignored and pixels are always blended source-over, whereas the
        // game chooses blending and shader from the pipeline.
        BufferedImage tex = texture(texture);
        float sx = tex.getWidth() / (float) textureWidth;
        float sy = tex.getHeight() / (float) textureHeight;
        applyPose();
        g.setComposite(AlphaComposite.SrcOver);
        g.drawImage(tex, x, y, x + width, y + height,
                Math.round(u * sx), Math.round(v * sy), Math.round((u + uWidth) * sx), Math.round((v + vHeight) * sy), null);
    }

    /** An item as its 16x16 item (or block) texture. */
    public void fakeItem(ItemStack stack, int x, int y) {
        // The game renders the item's model. This stub only looks for a flat PNG named after the
        // item id, under textures/item first and then textures/block, and uses the checker when
        // neither exists.
        if (stack.isEmpty()) {
            return;
        }
        Point2D.Float at = toImage(x, y);
        items.add(new DrawnItem(stack, at.x, at.y));
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        BufferedImage tex = null;
        if (id != null) {
            tex = load(Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/item/" + id.getPath() + ".png"));
            if (tex == null) {
                tex = load(Identifier.fromNamespaceAndPath(id.getNamespace(), "textures/block/" + id.getPath() + ".png"));
            }
        }
        applyPose();
        g.drawImage(tex != null ? tex : MISSING, x, y, x + 16, y + 16, 0, 0, 16, 16, null);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        this.tooltip = text;
        this.tooltipAt = toImage(x, y);
    }

    /** Paints the queued tooltip over everything else, a dark box beside the mouse. */
    public void extractTooltip(Font font) {
        if (tooltip == null) {
            return;
        }
        pose.pushMatrix();
        pose.identity();
        int x = Math.round(tooltipAt.x) + 12;
        int y = Math.round(tooltipAt.y) - 12;
        fill(x - 3, y - 3, x + font.width(tooltip.getString()) + 3, y + 11, 0xF0100010);
        text(font, tooltip, x, y, 0xFFFFFFFF, true);
        pose.popMatrix();
    }

    /** A texture read from assets/<ns>/<path>, or the missing-texture checker when absent. */
    public static BufferedImage texture(Identifier id) {
        BufferedImage img = load(id);
        return img != null ? img : MISSING;
    }

    private static BufferedImage load(Identifier id) {
        BufferedImage cached = TEXTURES.get(id);
        if (cached != null) {
            return cached;
        }
        String name = "assets/" + id.getNamespace() + "/" + id.getPath();
        try (InputStream in = GuiGraphicsExtractor.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            BufferedImage img = ImageIO.read(in);
            if (img != null) {
                TEXTURES.put(id, img);
            }
            return img;
        } catch (IOException e) {
            return null;
        }
    }

    private static BufferedImage missingTexture() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 16; j++) {
                img.setRGB(i, j, ((i < 8) == (j < 8)) ? 0xFFF800F8 : 0xFF000000);
            }
        }
        return img;
    }
}
