/*
 * Drives the mod's config screen with simulated mouse clicks. Each test starts in the Common
 * section, opened from the screen the mod container's config factory builds, with the window made
 * tall enough to show every top-level row. Each test ends by closing the screen and restoring the
 * window height. Rows are found by key through the section's element order, and sliders are set by
 * clicking at the x that matches a value.
 */
package com.ralrefen.damnedsoil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigScreenTest extends ModTestBase {
    private final Minecraft mc = Minecraft.getInstance();

    @BeforeEach
    void openCommonSection() {
        // Tall enough that every row of the top level is on screen.
        mc.getWindow().setGuiScaledSize(427, 480);
        mc.setScreen(HOST.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(HOST.container(), null));
        // The factory screen lists Common as its first child; pressing it opens the section the
        // tests work in.
        assertEquals("Common", mc.screen.children().get(0).getMessage().getString());
        press(mc.screen.children().get(0));
    }

    @AfterEach
    void closeScreen() {
        mc.setScreen(null);
        mc.getWindow().setGuiScaledSize(427, 240);
    }

    private DamnedSoilConfigSectionScreen section() {
        return assertInstanceOf(DamnedSoilConfigSectionScreen.class, mc.screen);
    }

    private AbstractWidget row(String key) {
        // Uses the key's position among the section's element keys as the index into the screen's
        // children, so it assumes one child per element, listed in the same order and ahead of any
        // other widget.
        return mc.screen.children().get(new ArrayList<>(section().elements().keySet()).indexOf(key));
    }

    private void click(AbstractWidget widget, double x) {
        // Clicks 5 pixels below the widget's top at the given x with button 0, asserting that the
        // screen handled the press, then releases.
        var event = new MouseButtonEvent(x, widget.getY() + 5, new MouseButtonInfo(0, 0));
        assertTrue(mc.screen.mouseClicked(event, false));
        mc.screen.mouseReleased(event);
    }

    private void press(AbstractWidget widget) {
        click(widget, widget.getX() + 5);
    }

    /** Moves a slider over min..max to the value and returns its caption. */
    private String slide(String key, int value, int min, int max) {
        AbstractWidget slider = row(key);
        // The track is inset 4 pixels at each end, so a value maps linearly onto the width minus
        // 8; for example 512 on 0..1024 lands at the track's midpoint.
        click(slider, slider.getX() + 4 + (slider.getWidth() - 8) * (value - min) / (double) (max - min));
        return slider.getMessage().getString();
    }

    @Test
    void configScreenOpensTheCommonConfigAndItsSections() {
        // The top-level keys come in this order, ending with the machines subsection.
        assertEquals(List.of("blocks", "fleshRecipe", "damnedSoilRecipe", "mobKillerRecipe", "destroyInSunlight",
                "visualFeedback", "ambientParticles", "spreadRate", "maxClusterSize", "spawnRate", "maxHostilesNearby",
                "hostileCheckRadius", "minPlayerDistance", "machines"), List.copyOf(section().elements().keySet()));
        press(row("blocks"));
        assertEquals(List.of("blocks"), section().path());
        assertEquals(List.of("enabledFleshBlock", "enabledDamnedSoil", "enabledMobKiller"),
                List.copyOf(section().elements().keySet()));
        assertTrue(mc.renderFrame(0, 0).texts.stream().anyMatch(t -> t.text().equals("Blocks")));
    }

    @Test
    void slidersShowNamedRatesAndLimits() {
        List<String> rates = List.of("Disabled", "Very slow", "Slow", "Normal", "Fast", "Fastest");
        // Every step from 0 to 5 of both rate sliders shows its name, and a 0 on the limit sliders
        // shows No limit or Disabled instead of a number.
        for (int v = 0; v <= 5; v++) {
            assertEquals(rates.get(v), slide("spreadRate", v, 0, 5));
            assertEquals(rates.get(v), slide("spawnRate", v, 0, 5));
        }
        assertEquals("No limit", slide("maxClusterSize", 0, 0, 1024));
        assertEquals("512", slide("maxClusterSize", 512, 0, 1024));
        assertEquals("No limit", slide("minPlayerDistance", 0, 0, 64));
        assertEquals("32", slide("minPlayerDistance", 32, 0, 64));
        assertEquals("Disabled", slide("maxHostilesNearby", 0, 0, 256));
        assertEquals("128", slide("maxHostilesNearby", 128, 0, 256));
        // Sliding writes the value to the config at once.
        assertEquals(128, DamnedSoilConfig.CONFIG.maxHostilesNearby.get());
        assertEquals("4", slide("hostileCheckRadius", 4, 4, 64));
        press(row("machines"));
        // In the machines section killerMaxWorkingArea has an option widget while killerXpCapacity
        // has none.
        assertNotNull(section().elements().get("killerMaxWorkingArea").option());
        assertNull(section().elements().get("killerXpCapacity").option());
    }

    @Test
    void movingASliderIsWrittenAndUndone() {
        slide("spreadRate", 5, 0, 5);
        assertEquals(5, DamnedSoilConfig.CONFIG.spreadRate.get());
        slide("spreadRate", 5, 0, 5);
        // The undo button is the first child after the rows.
        AbstractWidget undo = mc.screen.children().get(section().elements().size());
        press(undo);
        // One press returns the setting to 3, shown as Normal, even though the slider was moved to
        // 5 twice; a second press leaves it at 3.
        assertEquals(3, DamnedSoilConfig.CONFIG.spreadRate.get());
        assertEquals("Normal", row("spreadRate").getMessage().getString());
        press(undo);
        assertEquals(3, DamnedSoilConfig.CONFIG.spreadRate.get());
    }
}
