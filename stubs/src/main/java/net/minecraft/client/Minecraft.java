// Stand-in for Minecraft's client: one instance holding the client level, player, screen and client systems.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.texture.AtlasManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ClientResourceLoadFinishedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public ClientLevel level;
    public Player player;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    private final Window window = new Window(427, 240);
    private final AtlasManager atlasManager = new AtlasManager();

    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public AtlasManager getAtlasManager() {
        return atlasManager;
    }

    /** Closes the old screen's view and opens the new one at the window's GUI size (null closes). */
    public void setScreen(Screen screen) {
        if (this.screen != null && this.screen != screen) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Paints a frame of the open screen in the game's order: its background, the screen, then the tooltip. */
    public GuiGraphicsExtractor renderFrame(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0);
            screen.extractRenderState(graphics, mouseX, mouseY, 0);
            graphics.extractTooltip(font);
        }
        return graphics;
    }

    /** Single player pauses while a screen that pauses the game is open. */
    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    /** One client tick: screen, the blocks' ambient effects around the player, sprite animations, particles, then ClientTickEvent.Post. */
    public void tick() {
        if (screen != null) {
            screen.tick();
        }
        if (!isPaused()) {
            if (level != null && player != null) {
                BlockPos at = player.blockPosition();
                level.animateTick(at.getX(), at.getY(), at.getZ());
            }
            atlasManager.tick();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A resource reload: atlases are read again, then ClientResourceLoadFinishedEvent is posted. */
    public void reloadResourcePacks() {
        atlasManager.reload();
        NeoForge.EVENT_BUS.post(new ClientResourceLoadFinishedEvent());
    }

    /** The game window, measured in GUI pixels. */
    public static final class Window {
        private int guiScaledWidth;
        private int guiScaledHeight;

        Window(int width, int height) {
            this.guiScaledWidth = width;
            this.guiScaledHeight = height;
        }

        public int getGuiScaledWidth() {
            return guiScaledWidth;
        }

        public int getGuiScaledHeight() {
            return guiScaledHeight;
        }

        /** Resizes the window; an open screen is laid out again, as on a real resize. */
        public void setGuiScaledSize(int width, int height) {
            this.guiScaledWidth = width;
            this.guiScaledHeight = height;
            Minecraft mc = Minecraft.getInstance();
            if (mc.getWindow() == this && mc.screen != null) {
                mc.screen.init(mc, width, height);
            }
        }
    }
}
