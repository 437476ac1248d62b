/*
 * Slows block breaking near end crystals that have finished a charge-up period, and sends each
 * crystal's start time to clients so both sides compute the same slowdown. The server stamps each
 * crystal with a start time in its persistent data the first time it sees it. A crystal counts as
 * active once that time is at least ACTIVATION_DELAY_TICKS old and no Blocks.f_50374_ block sits
 * right below it. Two packets keep CLIENT_CRYSTAL_PLACED_TIMES current on crystal join and leave,
 * player login, dimension change, respawn, and every 100 server ticks. The break-speed hook counts
 * active crystals around the block and divides speed by a factor that grows with the count.
 */
package com.lanrotia.torchhunter;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = TorchHunterMod.MODID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class EndCrystalMiningFieldHandler {
    /**
     * Key under which a crystal's start time is kept in its persistent data tag; every server-side
     * reader goes through ensurePlacedTime.
     */
    private static final String TAG_PLACED_GAME_TIME = "torchhunter_endcrystal_placed_time";
    private static final long ACTIVATION_DELAY_TICKS = 20L * 60L * 15L; // 15 minutes
    /**
     * A crystal affects a block when its horizontal x and z distances to the block centre are both
     * at most this value. Height is ignored.
     */
    private static final double HALF_SIZE = 25.0D;
    /**
     * Caps both the stack count and the break-time table, so a sixth crystal adds nothing.
     */
    private static final int MAX_STACKS = 5;
    private static final int PARTICLE_INTERVAL_TICKS = 20;
    private static final DustParticleOptions CHARGING_PARTICLE = new DustParticleOptions(new Vector3f(1F, 1F, 1F), 0.8F);

    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both ends must report the same PROTOCOL_VERSION string, or the channel is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(TorchHunterMod.MODID, "end_crystal_mining_sync"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals);
    /**
     * Incremented once per registration in the static block, so the sync packet gets id 0 and the
     * clear packet gets id 1.
     */
    private static int packetId = 0;

    /** Client cache: dimension -> crystal UUID -> placed game time */
    private static final Map<ResourceKey<Level>, Map<UUID, Long>> CLIENT_CRYSTAL_PLACED_TIMES = new HashMap<>();

    static {
        CHANNEL.registerMessage(packetId++, SyncCrystalPacket.class, SyncCrystalPacket::encode, SyncCrystalPacket::decode, SyncCrystalPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(packetId++, ClearCrystalPacket.class, ClearCrystalPacket::encode, ClearCrystalPacket::decode, ClearCrystalPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    private EndCrystalMiningFieldHandler() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Gated by the m_6761_(2) check. The command result is the number of crystals activated.
        event.getDispatcher().register(Commands.m_82127_("enableallendcrystals")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> enableAllLoadedEndCrystals(ctx.getSource())));
    }

    private static int enableAllLoadedEndCrystals(CommandSourceStack source) {
        int count = 0;

        for (ServerLevel level : source.m_81377_().m_129785_()) {
            // A start time exactly ACTIVATION_DELAY_TICKS in the past makes isCharging's strict
            // "<" test false. The crystal turns active at once instead of waiting.
            long forcedActiveTime = level.m_46467_() - ACTIVATION_DELAY_TICKS;

            for (var entity : level.m_8583_()) {
                if (!(entity instanceof EndCrystal crystal)) {
                    continue;
                }
                if (!crystal.m_6084_()) {
                    continue;
                }

                // Overwrites any existing stamp, unlike ensurePlacedTime, and broadcasts it so
                // clients stop treating the crystal as charging.
                crystal.getPersistentData().m_128356_(TAG_PLACED_GAME_TIME, forcedActiveTime);
                broadcastCrystalSync(level, crystal, forcedActiveTime);
                count++;
            }
        }

        final int finalCount = count;
        // Pluralises the message: a count of 1 gives "crystal", and 0 or 2 give "crystals".
        source.m_288197_(() -> Component.m_237113_("Activated " + finalCount + " loaded end crystal" + (finalCount == 1 ? "" : "s") + "."), true);
        return count;
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof EndCrystal crystal)) {
            return;
        }
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            // Stamps the crystal on first join only. A crystal that already carries the tag keeps
            // its old time and its charge progress.
            long placedTime = ensurePlacedTime(crystal, serverLevel);
            broadcastCrystalSync(serverLevel, crystal, placedTime);
        }
    }

    @SubscribeEvent
    public static void onEntityLeaveLevel(EntityLeaveLevelEvent event) {
        // A crystal that is destroyed or unloaded is dropped from every client's cache.
        if (event.getEntity() instanceof EndCrystal crystal && event.getLevel() instanceof ServerLevel serverLevel) {
            // Goes to all players regardless of dimension. The client handler removes only the
            // matching dimension and UUID entry.
            CHANNEL.send(PacketDistributor.ALL.noArg(), new ClearCrystalPacket(serverLevel.m_46472_(), crystal.m_20148_()));
        }
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // A newly joined client starts with no entries, so it needs every crystal's start
            // time. The same applies after a dimension change or a respawn below.
            sendFullCrystalSync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendFullCrystalSync(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            sendFullCrystalSync(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only, so the particle and resync checks are not
        // repeated in START.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        boolean emitParticlesNow = event.getServer().m_129921_() % PARTICLE_INTERVAL_TICKS == 0;
        // The resync every 100 ticks repairs clients that missed a join or full-sync packet. It
        // also covers crystals whose tag was first written by isCharging rather than by the join
        // event.
        boolean periodicResyncNow = event.getServer().m_129921_() % 100 == 0;
        for (ServerLevel level : event.getServer().m_129785_()) {
            if (emitParticlesNow) {
                emitChargingParticles(level);
            }
            if (periodicResyncNow) {
                for (var entity : level.m_8583_()) {
                    if (entity instanceof EndCrystal crystal && crystal.m_6084_()) {
                        broadcastCrystalSync(level, crystal, ensurePlacedTime(crystal, level));
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // getPosition is an Optional that may be empty. Without a block position there is nothing
        // to measure crystals against.
        if (event.getEntity() == null || event.getPosition() == null || event.getPosition().isEmpty()) {
            return;
        }

        Level level = event.getEntity().m_9236_();
        Optional<BlockPos> blockPos = event.getPosition();
        float originalSpeed = event.getOriginalSpeed();
        // A speed of zero or less is left unchanged. This avoids looking up crystals for blocks
        // that cannot be broken anyway.
        if (originalSpeed <= 0) {
            return;
        }

        int stacks = getActiveCrystalStacksAffectingBlock(level, blockPos.orElse(null));
        if (stacks <= 0) {
            return;
        }

        double desiredTimeFactor = desiredBreakTimeFactor(stacks);
        double desiredSpeedMultiplier = 1.0D / desiredTimeFactor;
        // The speed is divided by the break-time factor. For example, an original speed of 6.0
        // with 3 stacks gives a factor of 1.5 and a new speed of 4.0.
        float correctedSpeed = (float) (originalSpeed * desiredSpeedMultiplier);
        // The floor keeps the new speed above zero even for tiny original speeds.
        event.setNewSpeed(Math.max(0.0001F, correctedSpeed));
    }

    private static int getActiveCrystalStacksAffectingBlock(Level level, BlockPos blockPos) {
        // The box covers block x and z plus or minus HALF_SIZE, with one extra block on the high
        // side, and spans the level's full height. It is only a coarse filter; the exact test
        // follows.
        AABB searchBox = new AABB(
                blockPos.m_123341_() - HALF_SIZE,
                level.m_141937_(),
                blockPos.m_123343_() - HALF_SIZE,
                blockPos.m_123341_() + HALF_SIZE + 1,
                level.m_151558_(),
                blockPos.m_123343_() + HALF_SIZE + 1);

        int count = 0;
        for (EndCrystal crystal : level.m_45976_(EndCrystal.class, searchBox)) {
            if (!crystal.m_6084_()) {
                continue;
            }
            if (!isCrystalActive(level, crystal)) {
                continue;
            }
            double dx = Math.abs(crystal.m_20185_() - (blockPos.m_123341_() + 0.5D));
            double dz = Math.abs(crystal.m_20189_() - (blockPos.m_123343_() + 0.5D));
            // Distances are measured from the block centre. For a block at x = 10 (centre 10.5), a
            // crystal at x = 35.5 has dx = 25 and counts, while one at x = 36 has dx = 25.5 and
            // does not.
            if (dx <= HALF_SIZE && dz <= HALF_SIZE) {
                count++;
                // Stops scanning once the cap is reached.
                if (count >= MAX_STACKS) {
                    return MAX_STACKS;
                }
            }
        }
        return Math.min(count, MAX_STACKS);
    }

    private static boolean isCrystalActive(Level level, EndCrystal crystal) {
        return !isCharging(level, crystal) && !hasSlimeDirectlyUnderneath(level, crystal);
    }

    private static boolean isCharging(Level level, EndCrystal crystal) {
        long placedTime;
        if (level instanceof ServerLevel serverLevel) {
            placedTime = ensurePlacedTime(crystal, serverLevel);
        } else {
            // On the client the time comes only from synced packets. An unknown crystal defaults
            // to the current time, which gives a difference of 0, so it counts as charging and
            // adds no stack until its sync packet arrives.
            placedTime = CLIENT_CRYSTAL_PLACED_TIMES
                    .getOrDefault(level.m_46472_(), Map.of())
                    .getOrDefault(crystal.m_20148_(), level.m_46467_());
        }
        // Strict comparison: a crystal becomes active on the tick where exactly
        // ACTIVATION_DELAY_TICKS has passed.
        return level.m_46467_() - placedTime < ACTIVATION_DELAY_TICKS;
    }

    private static boolean hasSlimeDirectlyUnderneath(Level level, EndCrystal crystal) {
        // Checks only the single block under the crystal's block position.
        BlockPos below = crystal.m_20183_().m_7495_();
        return level.m_8055_(below).m_60713_(Blocks.f_50374_);
    }

    private static long ensurePlacedTime(EndCrystal crystal, ServerLevel level) {
        // Writes the current time only when the tag is absent. Any later call returns that first
        // value, so the stamp is effectively set once.
        if (!crystal.getPersistentData().m_128441_(TAG_PLACED_GAME_TIME)) {
            crystal.getPersistentData().m_128356_(TAG_PLACED_GAME_TIME, level.m_46467_());
        }
        return crystal.getPersistentData().m_128454_(TAG_PLACED_GAME_TIME);
    }

    private static double desiredBreakTimeFactor(int stacks) {
        // The count is clamped to the range 1 to MAX_STACKS. Any value of 0 or less maps to case 1
        // and anything of 5 or more maps to the default.
        return switch (Math.min(MAX_STACKS, Math.max(1, stacks))) {
            case 1 -> 1.2D;
            case 2 -> 1.4D;
            case 3 -> 1.5D;
            case 4 -> 1.55D;
            default -> 1.6D;
        };
    }

    private static void emitChargingParticles(ServerLevel level) {
        for (var entity : level.m_8583_()) {
            // Only crystals still charging get particles, so an active crystal stops emitting
            // them.
            if (!(entity instanceof EndCrystal crystal) || !crystal.m_6084_() || !isCharging(level, crystal)) {
                continue;
            }
            spawnChargingParticles(level, crystal);
        }
    }

    private static void spawnChargingParticles(ServerLevel level, EndCrystal crystal) {
        double cx = crystal.m_20185_();
        double cy = crystal.m_20186_() + 0.35D;
        double cz = crystal.m_20189_();

        // Four particles are placed at random angles on a ring of radius 0.35 to 0.53, at heights
        // from cy to cy plus 0.35, each with a small upward speed.
        for (int i = 0; i < 4; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
            double radius = 0.35D + level.f_46441_.m_188500_() * 0.18D;
            double px = cx + Math.cos(angle) * radius;
            double py = cy + level.f_46441_.m_188500_() * 0.35D;
            double pz = cz + Math.sin(angle) * radius;
            level.m_8767_(CHARGING_PARTICLE, px, py, pz, 1, 0.0D, 0.01D, 0.0D, 0.0D);
        }

        // One extra particle is spread slightly around the point above the ring.
        level.m_8767_(CHARGING_PARTICLE, cx, cy + 0.2D, cz, 1, 0.08D, 0.08D, 0.08D, 0.0D);
    }

    private static void sendFullCrystalSync(ServerPlayer player) {
        // Sends every crystal in every loaded level, not just the player's current dimension, one
        // packet per crystal.
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            for (var entity : level.m_8583_()) {
                if (!(entity instanceof EndCrystal crystal) || !crystal.m_6084_()) {
                    continue;
                }
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new SyncCrystalPacket(level.m_46472_(), crystal.m_20148_(), ensurePlacedTime(crystal, level)));
            }
        }
    }

    private static void broadcastCrystalSync(ServerLevel level, EndCrystal crystal, long placedTime) {
        CHANNEL.send(PacketDistributor.ALL.noArg(),
                new SyncCrystalPacket(level.m_46472_(), crystal.m_20148_(), placedTime));
    }

    /**
     * Deletes the dimension entry once its map is empty, so no empty inner maps accumulate.
     */
    private static void removeClientCrystal(ResourceKey<Level> dimension, UUID uuid) {
        Map<UUID, Long> map = CLIENT_CRYSTAL_PLACED_TIMES.get(dimension);
        if (map != null) {
            map.remove(uuid);
            if (map.isEmpty()) {
                CLIENT_CRYSTAL_PLACED_TIMES.remove(dimension);
            }
        }
    }

    private static void putClientCrystal(ResourceKey<Level> dimension, UUID uuid, long placedTime) {
        // Replaces any time already cached for the same crystal UUID.
        CLIENT_CRYSTAL_PLACED_TIMES.computeIfAbsent(dimension, key -> new HashMap<>()).put(uuid, placedTime);
    }

    /**
     * Carries one crystal's start time to the client. encode and decode must keep the same field
     * order: dimension id, UUID, then time.
     */
    private record SyncCrystalPacket(ResourceKey<Level> dimension, UUID crystalUuid, long placedTime) {
        static void encode(SyncCrystalPacket packet, FriendlyByteBuf buf) {
            buf.m_130085_(packet.dimension.m_135782_());
            buf.m_130077_(packet.crystalUuid);
            buf.writeLong(packet.placedTime);
        }

        static SyncCrystalPacket decode(FriendlyByteBuf buf) {
            ResourceLocation dimId = buf.m_130281_();
            // Rebuilds the dimension key from the sent id under the Registries.f_256858_ registry.
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimId);
            UUID uuid = buf.m_130259_();
            long placedTime = buf.readLong();
            return new SyncCrystalPacket(dimension, uuid, placedTime);
        }

        static void handle(SyncCrystalPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            // The cache update is queued onto the main thread and runs only on the client dist, so
            // a server never writes the client cache.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    EndCrystalMiningFieldHandler.putClientCrystal(packet.dimension, packet.crystalUuid, packet.placedTime)));
            ctx.setPacketHandled(true);
        }
    }

    /**
     * Tells clients to drop one crystal from their cache. The wire order is the same as
     * SyncCrystalPacket's, minus the time.
     */
    private record ClearCrystalPacket(ResourceKey<Level> dimension, UUID crystalUuid) {
        static void encode(ClearCrystalPacket packet, FriendlyByteBuf buf) {
            buf.m_130085_(packet.dimension.m_135782_());
            buf.m_130077_(packet.crystalUuid);
        }

        static ClearCrystalPacket decode(FriendlyByteBuf buf) {
            ResourceLocation dimId = buf.m_130281_();
            ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimId);
            UUID uuid = buf.m_130259_();
            return new ClearCrystalPacket(dimension, uuid);
        }

        static void handle(ClearCrystalPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context ctx = supplier.get();
            // Removal runs client-side only and is queued like the sync update. Because both
            // packet types are handled in arrival order on the main thread, their effects apply in
            // the order they arrive.
            ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                    EndCrystalMiningFieldHandler.removeClientCrystal(packet.dimension, packet.crystalUuid)));
            ctx.setPacketHandled(true);
        }
    }
}
