// Stand-in host: Minecraft 1.20.1's ServerLevel, written from the mod's callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

public class ServerLevel extends Level {
    /** Where particles were sent, so the host can show them. */
    public final List<Vec3> particles = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        super(dimension, false);
    }

    public Iterable<Entity> m_8583_() {
        return List.copyOf(entities);
    }

    /** Returns how many players in this level the particles were sent to. */
    public int m_8767_(DustParticleOptions type, double x, double y, double z, int count,
                       double xDist, double yDist, double zDist, double speed) {
        particles.add(new Vec3(x, y, z));
        // Counts every player in the level; the game counts only those within 32 blocks.
        return (int) entities.stream().filter(ServerPlayer.class::isInstance).count();
    }

    /** Advances the game time, then ticks each entity, posting LivingTickEvent for the living. */
    public void tick() {
        gameTime++;
        for (Entity entity : m_8583_()) {
            if (entity instanceof LivingEntity living) {
                MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living));
            }
            entity.f_19797_++;
        }
    }
}
