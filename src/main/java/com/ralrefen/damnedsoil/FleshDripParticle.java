/*
 * Draws a slime strand that hangs from a fixed attach point and lengthens, then drops a droplet
 * that falls and splashes. The countdown in lifetime is the clock for both phases: hangProgress
 * turns it into an eased 0..1 stretch that drives the strand's length and taper. The dripping flag
 * picks both the render path in extract and the motion path in tick. While hanging, the strand is
 * drawn as a column of overlapping quads. Once dripping, the particle is a single quad that falls
 * each tick until impactSurfaceY finds a surface or a depth limit is passed.
 */
package com.ralrefen.damnedsoil;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.state.level.QuadParticleRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Quaternionf;

/**
 * Long elongated drip: a narrow slime-gel thread that hangs from an attach point,
 * stretches out over the hang phase, then sheds a droplet that falls and splashes
 * on the first surface it hits. No extra sounds.
 */
public class FleshDripParticle extends SingleQuadParticle {
    /** Full strand length in blocks, reached at the end of the hang phase. */
    private static final float STRAND_LENGTH = 1.15f;
    // Each strand samples a continuous width profile.
    private static final float WIDTH_BASE_START = 0.10f;
    /**
     * Base and tip widths are the stretch 0 and stretch 1 ends of widthAt's lerps. The base
     * narrows while the tip swells, so the weight of the strand moves down as it stretches.
     */
    private static final float WIDTH_BASE_END = 0.034375f;
    private static final float WIDTH_THREAD = 0.00875f;
    private static final float WIDTH_TIP_START = 0.021875f;
    private static final float WIDTH_TIP_END = 0.05625f;
    /**
     * Quad size and hitbox of the falling droplet.
     */
    private static final float WIDTH_DROP = 0.06875f;
    /** Extra lifetime ticks added after the hang phase for the falling droplet. */
    private static final int FALL_TICKS = 120;

    /**
     * While hanging, tick pins the position here and extract draws the strand downward from this
     * point.
     */
    private final double attachX;
    private final double attachY;
    private final double attachZ;
    /**
     * Also the divisor in hangProgress; it is at least 240, so it is never zero.
     */
    private final int hangTicks;

    /**
     * Set once when the hang phase ends and never cleared.
     */
    private boolean dripping;
    /** Current rendered strand length in blocks (hang phase only). */
    private float strandLength;

    protected FleshDripParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z, sprites.first());
        this.attachX = x;
        this.attachY = y;
        this.attachZ = z;

        // Hang and stretch for 240–339 ticks, then fall.
        this.hangTicks = 240 + this.random.nextInt(100);
        // lifetime counts down each tick, and hangTicks + FALL_TICKS - lifetime gives the ticks
        // lived.
        this.lifetime = hangTicks + FALL_TICKS;
        setSize(WIDTH_BASE_START, STRAND_LENGTH);

        // tick below moves the particle by hand and never calls super.tick(), so these only set a
        // still starting state.
        this.gravity = 0.0f;
        this.xd = 0.0;
        this.yd = 0.0;
        this.zd = 0.0;

        // Slime gel green tint.
        this.rCol = 0.42f;
        this.gCol = 0.68f;
        this.bCol = 0.22f;
        this.alpha = 0.65f;

        this.quadSize = WIDTH_BASE_START;
        this.dripping = false;
        // Equals currentLength at progress 0, since lerp(ease(0) = 0, WIDTH_BASE_START,
        // STRAND_LENGTH) is WIDTH_BASE_START.
        this.strandLength = WIDTH_BASE_START;
        this.hasPhysics = false;
    }

    @Override
    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    @Override
    public FacingCameraMode getFacingCameraMode() {
        return FacingCameraMode.LOOKAT_Y;
    }

    /** 0 = just emerged, 1 = fully stretched (then falls). */
    private float hangProgress(float partialTickTime) {
        // With hangTicks 240, lifetime starts at 360; after 120 ticks lifetime is 240, so lived is
        // 120 and progress is 0.5.
        float lived = (hangTicks + FALL_TICKS - lifetime) + partialTickTime;
        return Mth.clamp(lived / hangTicks, 0.0f, 1.0f);
    }

    private static float ease(float t) {
        // Smoothstep: ease(0) = 0, ease(0.5) = 0.5 and ease(1) = 1, with zero slope at both ends,
        // so stretching starts and finishes slowly.
        return t * t * (3.0f - 2.0f * t);
    }

    /** Strand length, eased from the start length to full stretch over the hang phase. */
    private float currentLength(float partialTickTime) {
        return Mth.lerp(ease(hangProgress(partialTickTime)), WIDTH_BASE_START, STRAND_LENGTH);
    }

    /**
     * Tapered strand: wider base at the top, thin thread through the middle,
     * heavier droplet end at the tip.
     */
    private float widthAt(float t, float stretch) {
        float base = Mth.lerp(stretch, WIDTH_BASE_START, WIDTH_BASE_END);
        float tip = Mth.lerp(stretch, WIDTH_TIP_START, WIDTH_TIP_END);
        float thread = WIDTH_THREAD;

        // t runs from 0 at the attach point to 1 at the tip. With stretch 0, t = 0.11 gives
        // lerp(0.5, 0.10, 0.00875) = 0.054375.
        if (t < 0.22f) {
            return Mth.lerp(t / 0.22f, base, thread);
        }
        if (t < 0.72f) {
            return thread;
        }
        // u maps the last 28% onto 0..1, and squaring it keeps the swell near the tip: at t =
        // 0.86, u = 0.5 and the width is thread + 0.25 × (tip - thread).
        float u = (t - 0.72f) / 0.28f;
        return Mth.lerp(u * u, thread, tip);
    }

    @Override
    public void extract(QuadParticleRenderState renderState, Camera camera, float partialTickTime) {
        Quaternionf rotation = new Quaternionf();
        // Computed once and shared by every quad drawn this frame.
        getFacingCameraMode().setRotation(rotation, camera, partialTickTime);

        Vec3 cam = camera.position();
        if (this.dripping) {
            float x = (float) (Mth.lerp(partialTickTime, this.xo, this.x) - cam.x());
            float y = (float) (Mth.lerp(partialTickTime, this.yo, this.y) - cam.y());
            float z = (float) (Mth.lerp(partialTickTime, this.zo, this.z) - cam.z());
            this.quadSize = WIDTH_DROP;
            this.alpha = 0.9f;
            extractRotatedQuad(renderState, rotation, x, y, z, partialTickTime);
            return;
        }

        // Stretch and length both come from the same eased progress, so the taper and the length
        // change together.
        float ax = (float) (this.attachX - cam.x());
        float ay = (float) (this.attachY - cam.y());
        float az = (float) (this.attachZ - cam.z());
        float stretch = ease(hangProgress(partialTickTime));
        float length = currentLength(partialTickTime);
        this.strandLength = length;

        // t = 0.5 lies in the middle band, so sampleW is WIDTH_THREAD. Quads are spaced about 0.55
        // thread widths apart so they overlap into one line: a full 1.15 strand gives ceil(1.15 /
        // 0.0048125) = 239 segments and 240 quads.
        float sampleW = Math.min(WIDTH_THREAD, widthAt(0.5f, stretch));
        int segments = Math.max(8, Mth.ceil(length / Math.max(sampleW * 0.55f, 0.003f)));
        float step = length / segments;
        for (int i = 0; i <= segments; i++) {
            float t = i / (float) segments;
            float width = widthAt(t, stretch);
            // extractRotatedQuad reads this.alpha, so it is changed for each quad and then
            // restored. The factor rises from 0.7075 at the attach point to 1.0 at the tip.
            float savedAlpha = this.alpha;
            this.quadSize = width;
            this.alpha = savedAlpha * (0.55f + 0.45f * (0.35f + 0.65f * t));
            extractRotatedQuad(renderState, rotation, ax, ay - i * step, az, partialTickTime);
            this.alpha = savedAlpha;
        }
        // Leaves quadSize at the thread width after the per-quad sizes.
        this.quadSize = sampleW;
    }

    @Override
    public void tick() {
        // Post-decrement: the removal test uses the value from before this tick.
        if (this.lifetime-- <= 0) {
            this.remove();
            return;
        }

        // Setting the old position to the pinned position as well stops interpolation from
        // smearing the strand.
        if (!this.dripping) {
            this.x = this.attachX;
            this.y = this.attachY;
            this.z = this.attachZ;
            this.xo = this.x;
            this.yo = this.y;
            this.zo = this.z;
            this.strandLength = currentLength(0.0f);

            int lived = hangTicks + FALL_TICKS - this.lifetime;
            // The droplet starts at the strand tip, at least 0.2 below the attach point, with yd
            // -0.04.
            if (lived >= hangTicks) {
                this.x = this.attachX;
                this.y = this.attachY - Math.max(this.strandLength, 0.2f);
                this.z = this.attachZ;
                this.xo = this.x;
                this.yo = this.y;
                this.zo = this.z;
                this.dripping = true;
                this.hasPhysics = false;
                this.gravity = 0.0f;
                this.yd = -0.04f;
                this.quadSize = WIDTH_DROP;
                this.alpha = 0.9f;
                setSize(WIDTH_DROP, WIDTH_DROP);
            }
            return;
        }

        this.xo = this.x;
        this.yo = this.y;
        this.zo = this.z;
        // Gravity is added before the move and drag after it, so drag only reaches the next tick.
        // On the first falling tick yd becomes -0.08.
        this.yd -= 0.04f;
        double nextY = this.y + this.yd;
        this.yd *= 0.98f;

        Double surface = impactSurfaceY(nextY);
        if (surface != null) {
            this.y = surface;
            spawnSplash();
            this.remove();
            return;
        }
        this.y = nextY;

        // Stops a droplet that falls 24 blocks without a hit, or drops below the world.
        if (this.y < this.attachY - 24.0 || this.y < this.level.getMinY() - 2) {
            this.remove();
        }
    }

    private Double impactSurfaceY(double nextY) {
        BlockPos pos = BlockPos.containing(this.x, this.y, this.z);
        // Every block from the current one down to the one below the next position is tested, so a
        // drop moving more than a block per tick cannot pass through a surface.
        for (int dy = 0; dy <= pos.getY() - (int) Math.floor(nextY) + 1; dy++) {
            BlockPos at = pos.below(dy);
            BlockState state = this.level.getBlockState(at);
            VoxelShape shape = state.getCollisionShape(this.level, at);
            if (shape.isEmpty()) {
                continue;
            }
            double top = at.getY() + shape.max(Direction.Axis.Y);
            // A hit needs the droplet at or above the surface top now and next within 0.02 above
            // it or lower. Returning the top lets the splash sit on the surface.
            if (this.y >= top && nextY <= top + 0.02) {
                return top;
            }
        }
        return null;
    }

    private void spawnSplash() {
        double x = this.x;
        double y = this.y + 0.02;
        double z = this.z;
        // Ten slime bits in a ring at jittered, even angles, each moving outward at 0.08 to 0.18
        // and upward at 0.06 to 0.14.
        ItemParticleOption slimeBits = new ItemParticleOption(ParticleTypes.ITEM, Items.SLIME_BALL);
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI * 2.0 * i / 10.0 + this.random.nextDouble() * 0.2;
            double speed = 0.08 + this.random.nextDouble() * 0.10;
            this.level.addParticle(
                slimeBits,
                x, y, z,
                Math.cos(angle) * speed,
                0.06 + this.random.nextDouble() * 0.08,
                Math.sin(angle) * speed
            );
        }

        // Six still dust puffs at scale 0.85, spread within 0.1 of the impact point.
        DustParticleOptions mist = new DustParticleOptions(
            ARGB.color(255, 90, 150, 40),
            0.85f
        );
        for (int i = 0; i < 6; i++) {
            this.level.addParticle(
                mist,
                x + (this.random.nextDouble() - 0.5) * 0.2,
                y,
                z + (this.random.nextDouble() - 0.5) * 0.2,
                0.0, 0.0, 0.0
            );
        }

        this.level.addParticle(ParticleTypes.SPLASH, x, y, z, 0.0, 0.0, 0.0);
        this.level.addParticle(ParticleTypes.SPLASH, x, y, z, 0.0, 0.0, 0.0);
    }

    /**
     * Ignores the speeds and random passed in; each particle uses its own random for its hang
     * time.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed, RandomSource random) {
            return new FleshDripParticle(level, x, y, z, this.sprites);
        }
    }
}
