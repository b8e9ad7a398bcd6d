package com.ralrefen.damnedsoil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInWorld;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod once per JVM in the stand-in host, as its start command does, and gives each test a fresh world. */
public abstract class ModTestBase {
    protected static final Path GAME_DIR;
    protected static final StandInHost HOST;

    static {
        try {
            GAME_DIR = Files.createTempDirectory("damnedsoil-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        HOST = StandInHost.boot(true, GAME_DIR);
    }

    protected StandInWorld world;

    @BeforeEach
    void newWorld() {
        world = new StandInWorld(42L);
    }

    @AfterEach
    @SuppressWarnings({"unchecked", "rawtypes"})
    void resetConfig() {
        for (ModConfigSpec.ConfigValue value : DamnedSoilConfig.SPEC.getValues()) {
            value.set(value.getDefault());
        }
    }
}
