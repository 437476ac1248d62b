package com.lanrotia.torchhunter;

import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Handles Wither boss terrain-stuck workarounds:
 * 1. Every 10 ticks, checks whether the Wither is overlapping terrain and pushes it upward to
 *    un-stuck it.
 * 2. Cancels Wither suffocation damage so it is immune to suffocation.
 */
@Mod.EventBusSubscriber(modid = TorchHunterMod.MODID)
public final class WitherUnstuckHandler {

    /**
     * This class only holds static event handlers and is never instantiated.
     */
    private WitherUnstuckHandler() {}

    private static final int ESCAPE_INTERVAL = 10;

    private static final double UPWARD_PUSH = 0.12;
    // small random lateral push
    private static final double LATERAL_PUSH = 0.05;

    @SubscribeEvent
    public static void onWitherTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof WitherBoss wither)) return;

        Level level = wither.m_9236_();
        // The push happens only on the server. The client never moves the Wither itself.
        if (level.f_46443_) return; // server side only

        // Run every ESCAPE_INTERVAL ticks
        if (wither.f_19797_ % ESCAPE_INTERVAL != 0) return;

        if (!isEmbeddedInBlocks(level, wither)) return;

        // Apply a gentle upward push so the wither can escape terrain
        Vec3 escape = new Vec3(
                (level.f_46441_.m_188500_() - 0.5) * LATERAL_PUSH,
                UPWARD_PUSH,
                (level.f_46441_.m_188500_() - 0.5) * LATERAL_PUSH
        );
        // The push is added to the current velocity rather than replacing it. Repeated pushes
        // therefore build upward momentum, 0.12 per trigger.
        wither.m_20256_(wither.m_20184_().m_82549_(escape));
        // Without this flag, the velocity change might not be sent to clients.
        wither.f_19812_ = true; // flag the velocity change
    }

    /**
     * Returns true if any non-air block with a non-empty collision shape overlaps the Wither's
     * bounding box.
     */
    private static boolean isEmbeddedInBlocks(Level level, WitherBoss wither) {
        // Shrinking the box by 0.05 on each side means that blocks which only touch its faces are
        // not counted.
        AABB box = wither.m_20191_().m_82400_(-0.05); // slight inset to avoid edge-touching false positives
        // The minimum and maximum corners are turned into block positions. The loops are inclusive
        // of both, covering every block the inset box reaches.
        BlockPos min = BlockPos.m_274561_(box.f_82288_, box.f_82289_, box.f_82290_);
        BlockPos max = BlockPos.m_274561_(box.f_82291_, box.f_82292_, box.f_82293_);

        for (int x = min.m_123341_(); x <= max.m_123341_(); x++) {
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++) {
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    BlockState state = level.m_8055_(new BlockPos(x, y, z));
                    // Both conditions are needed. A block that is not air can still have an empty
                    // collision shape, and such blocks do not trap the Wither.
                    if (!state.m_60795_() && // not truly air
                        !state.m_60812_(level, new BlockPos(x, y, z)).m_83281_()) // has a real collision shape
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cancel suffocation damage for the Wither so an embedded Wither can free itself via the
     * periodic push above.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onWitherSuffocation(LivingAttackEvent event) {
        if (!(event.getEntity() instanceof WitherBoss)) return;
        DamageSource src = event.getSource();
        // Only block suffocation — all other damage types pass through normally
        if (src == event.getEntity().m_269291_().m_269318_()) {
            event.setCanceled(true);
        }
    }
}
