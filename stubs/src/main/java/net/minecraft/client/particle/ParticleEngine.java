// Stand-in for Minecraft's ParticleEngine: makes particles through the registered providers, ticks and removes them.
package net.minecraft.client.particle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;

/**
 * Keeps one provider per type and one flat list of live particles, and logs every request in
 * requests even when no particle results.
 */
public class ParticleEngine {
    private static final Identifier PARTICLE_ATLAS = Identifier.withDefaultNamespace("particles");

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    /** Every particle asked for, made or not (types with no provider are only recorded here). */
    public final List<Request> requests = new ArrayList<>();

    public record Request(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    /** Reads the type's sprites from assets/<ns>/particles/<name>.json and registers the provider made with them. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    /** Makes the particle through its type's provider and adds it; null when the type has no provider. */
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, ClientLevel level, double x, double y, double z,
                                   double xd, double yd, double zd) {
        requests.add(new Request(options, x, y, z, xd, yd, zd));
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    /**
     * The particle joins the live list at once, with no cap, whereas Minecraft queues new
     * particles until its next tick and limits how many each layer holds.
     */
    public void add(Particle particle) {
        particles.add(particle);
    }

    public List<Particle> particles() {
        return particles;
    }

    /** Ticks every particle once and drops the removed ones. */
    public void tick() {
        for (Particle particle : new ArrayList<>(particles)) {
            particle.tick();
        }
        particles.removeIf(p -> !p.isAlive());
    }

    public void clearParticles() {
        particles.clear();
        requests.clear();
    }

    private static SpriteSet loadSprites(Identifier typeId) {
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        String json = "assets/" + typeId.getNamespace() + "/particles/" + typeId.getPath() + ".json";
        try (InputStream in = ParticleEngine.class.getClassLoader().getResourceAsStream(json)) {
            if (in != null) {
                JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : root.getAsJsonArray("textures")) {
                    Identifier id = Identifier.parse(e.getAsString());
                    String png = "assets/" + id.getNamespace() + "/textures/particle/" + id.getPath() + ".png";
                    sprites.add(new TextureAtlasSprite(PARTICLE_ATLAS, TextureAtlas.loadContents(id, png), 0.0F, 1.0F, 0.0F, 1.0F));
                }
            }
        } catch (java.io.IOException | RuntimeException e) {
            throw new IllegalStateException("Bad particle definition " + json, e);
        }
        if (sprites.isEmpty()) {
            throw new IllegalStateException("No sprites for particle " + typeId + " in " + json);
        }
        // Offers only first(), while Minecraft's SpriteSet can also pick a sprite by age or at
        // random.
        return new SpriteSet() {
            @Override
            public TextureAtlasSprite first() {
                return sprites.get(0);
            }
        };
    }
}
