// Stand-in for Minecraft's ClientLevel: sees the server level's blocks and block entities, as in single player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    public static final int ANIMATE_TICK_RADIUS = 32;

    public ClientLevel(ServerLevel server) {
        super(server, true, RandomSource.create(server.getSeed() + 1));
    }

    /** One client tick: from no gizmos, the client block-entity tickers and the client's entities (time is the server's). */
    public void tick() {
        Gizmos.clear();
        tickBlockEntities();
        tickEntities();
    }

    /** 667 random blocks within 16 and 667 within ANIMATE_TICK_RADIUS of the point (the player's position) run animateTick. */
    public void animateTick(int x, int y, int z) {
        for (int i = 0; i < 667; i++) {
            animateTickAt(x, y, z, 16);
            animateTickAt(x, y, z, ANIMATE_TICK_RADIUS);
        }
    }

    private void animateTickAt(int x, int y, int z, int radius) {
        RandomSource random = getRandom();
        BlockPos pos = new BlockPos(x + random.nextInt(radius) - random.nextInt(radius),
                y + random.nextInt(radius) - random.nextInt(radius), z + random.nextInt(radius) - random.nextInt(radius));
        BlockState state = getBlockState(pos);
        state.getBlock().animateTick(state, this, pos, random);
    }

    /** Records the particle and, when this is the client's level, makes it in the particle engine. */
    @Override
    public void addParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        addedParticles.add(new AddedParticle(options, x, y, z, xd, yd, zd));
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == this) {
            mc.particleEngine.createParticle(options, this, x, y, z, xd, yd, zd);
        }
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                               float pitch, boolean distanceDelay) {
        playSound(null, x, y, z, sound, source, volume, pitch);
    }
}
