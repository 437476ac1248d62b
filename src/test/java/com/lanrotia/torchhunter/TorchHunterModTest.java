/*
 * Loads the mod once per class into a JUnit temporary folder, then checks it by ticking servers
 * and posting Forge events, reading the results from event fields, command feedback, particle
 * lists and entity velocities. JUnit makes a new instance for each test, so every test gets a
 * fresh server, overworld and player from the instance fields, while the event bus and the loaded
 * config are static and shared. The config test reloads with radius 40, and that value stays for
 * any test that runs after it. Break speed is always asked with 10 at MINED, so each expected
 * divisor reflects how many active crystals count.
 */
package com.lanrotia.torchhunter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

/** The mod as Forge's loading step joins it, on the stand-in host. */
class TorchHunterModTest {
    /**
     * Every breakSpeed(player) call asks about this block; the crystals below stand on its row, y
     * 64.
     */
    private static final BlockPos MINED = new BlockPos(0, 64, 0);

    @TempDir
    static Path configDir;

    private final MinecraftServer server = new MinecraftServer();
    private final ServerLevel overworld = server.getLevel(Level.OVERWORLD);
    private final Player player = new Player(overworld);

    @BeforeAll
    static void loadMod() throws Exception {
        ModLoader.load(TorchHunterMod.class, configDir);
    }

    private static EndCrystal crystal(Level level, double x, double z) {
        EndCrystal crystal = new EndCrystal(level, x, 64, z);
        level.addFreshEntity(crystal);
        return crystal;
    }

    /**
     * Posts a BreakSpeed that starts at speed and returns what the handlers left; in these tests
     * the speed only stays the same or goes down.
     */
    private static float breakSpeed(Player player, float speed, Optional<BlockPos> position) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, speed, position);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getNewSpeed();
    }

    private static float breakSpeed(Player player) {
        return breakSpeed(player, 10F, Optional.of(MINED));
    }

    private CommandSourceStack enableAll() throws CommandSyntaxException {
        // Level 2 passes the command's requirement, while level 0 is refused in the command test;
        // the source is returned so callers can read its feedback.
        CommandSourceStack op = new CommandSourceStack(server, 2);
        server.getCommands().getDispatcher().execute("enableallendcrystals", op);
        return op;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Test
    void configFileIsWrittenWithDefaultsAndBadEditsAreReset() throws Exception {
        Path file = configDir.resolve("torchhunter-common.toml");
        String written = Files.readString(file);
        for (String section : List.of("targeting", "mining", "building", "movingTargets", "entityTargets", "entitySignals", "tntSabotage")) {
            assertTrue(written.contains("[" + section + "]"), section);
        }
        assertTrue(written.contains("radius = 32"));

        // Three edits: a valid radius of 40, a verticalScan of 999, and an invalid id in place of
        // the last targetBlocks entry.
        Files.writeString(file, written.replace("radius = 32", "radius = 40").replace("verticalScan = 16", "verticalScan = 999")
                .replace("\"minecraft:wall_torch\"]", "\"Not An Id\"]"));
        ModLoader.load(TorchHunterMod.class, configDir);
        assertEquals(40, TorchHunterConfig.COMMON.radius.get());
        // 999 is rejected, so verticalScan falls back to its default of 16, and that default is
        // written back to the file, as the last assert shows.
        assertEquals(16, TorchHunterConfig.COMMON.verticalScan.get());
        // One bad entry resets the whole list: wall_torch comes back, rather than only the bad id
        // being dropped.
        assertEquals(List.of("minecraft:torch", "minecraft:wall_torch"), TorchHunterConfig.COMMON.targetBlocks.get());
        assertTrue(Files.readString(file).contains("verticalScan = 16"));
    }

    @Test
    void commandActivatesLiveCrystalsForOpsOnly() throws Exception {
        crystal(overworld, 0.5, 0.5);
        EndCrystal end = crystal(server.getLevel(Level.END), 0.5, 0.5);
        CommandSourceStack player = new CommandSourceStack(server, 0);
        // A source that fails the requirement is told the command is unknown and gets no feedback.
        assertThrows(CommandSyntaxException.class, () -> server.getCommands().getDispatcher().execute("enableallendcrystals", player));
        assertTrue(player.feedback.isEmpty());
        assertEquals(10F, breakSpeed(this.player));

        // The count covers every server level, the End crystal included.
        assertEquals("Activated 2 loaded end crystals.", enableAll().feedback.get(0).getString());
        assertEquals(10F / 1.2F, breakSpeed(this.player), 1e-4);
        end.discard();
        // The discarded End crystal no longer counts, and the message turns singular at one.
        assertEquals("Activated 1 loaded end crystal.", enableAll().feedback.get(0).getString());
    }

    @Test
    void joinedCrystalChargesForFifteenMinutesWithParticles() {
        EndCrystal crystal = crystal(overworld, 0.5, 0.5);
        tick(20);
        // One charging crystal leaves five particles in its first 20 ticks.
        assertEquals(5, overworld.particles.size());
        // A second join event for the same crystal doesn't restart its charge: the charge still
        // ends 18000 ticks after the first join, not 18020.
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(crystal, overworld));
        tick(17999 - 20);
        assertEquals(10F, breakSpeed(player));
        // Tick 18000 after joining is the first at which the crystal counts: 10 / 1.2 is about
        // 8.333.
        tick(1);
        assertEquals(10F / 1.2F, breakSpeed(player), 1e-4);
        int particles = overworld.particles.size();
        tick(40);
        assertEquals(particles, overworld.particles.size());
    }

    @Test
    void activeCrystalsWithinTheSquareSlowBreaking() throws Exception {
        // (25.5, 0.5) counts but (0.5, 26.0) doesn't, so one crystal gives 10 / 1.2.
        EndCrystal edge = crystal(overworld, 25.5, 0.5);
        crystal(overworld, 0.5, 26.0);
        enableAll();
        assertEquals(10F / 1.2F, breakSpeed(player), 1e-4);
        overworld.setBlock(edge.m_20183_().m_7495_(), Blocks.f_50374_.defaultBlockState());
        assertEquals(10F, breakSpeed(player));
        overworld.setBlock(edge.m_20183_().m_7495_(), Blocks.AIR.defaultBlockState());

        crystal(overworld, -3, 4);
        crystal(overworld, 7, -20);
        // enableAll runs again because the new crystals joined charging.
        enableAll();
        // The edge crystal, (-3, 4) and (7, -20) make three counting crystals, dividing by 1.5.
        assertEquals(10F / 1.5F, breakSpeed(player), 1e-4);
        for (int i = 0; i < 3; i++) {
            crystal(overworld, i, i);
        }
        enableAll();
        // Three more make six, dividing by 1.6, so each extra crystal lowers the speed by less
        // than the last.
        assertEquals(10F / 1.6F, breakSpeed(player), 1e-4);
        // Zero stays zero, and with no position the speed is left as it is.
        assertEquals(0F, breakSpeed(player, 0F, Optional.of(MINED)));
        assertEquals(10F, breakSpeed(player, 10F, Optional.empty()));
    }

    @Test
    void clientsLearnAndForgetPlacedTimes() throws Exception {
        Level client = new Level(Level.OVERWORLD, true);
        Player clientPlayer = new Player(client);
        EndCrystal crystal = crystal(overworld, 0.5, 0.5);
        // The copy takes the server crystal's UUID; the second client crystal has no server match.
        Entity copy = crystal(client, 0.5, 0.5);
        copy.setUUID(crystal.m_20148_());
        crystal(client, 1.5, 1.5);
        tick(18000);
        client.setGameTime(overworld.m_46467_());
        assertEquals(10F / 1.2F, breakSpeed(clientPlayer), 1e-4, "synced active crystal counts, unsynced one doesn't");

        String placedTime = "torchhunter_endcrystal_placed_time";
        crystal.getPersistentData().m_128356_(placedTime, overworld.m_46467_());
        // Changing the placed time on the server alone changes nothing on the client yet.
        assertEquals(10F / 1.2F, breakSpeed(clientPlayer), 1e-4);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(new ServerPlayer(server, overworld)));
        assertEquals(10F, breakSpeed(clientPlayer), "login sends the placed times");
        // Placed time 0 again lies more than 18000 ticks back, so after the resync the crystal
        // counts.
        crystal.getPersistentData().m_128356_(placedTime, 0L);
        tick(100);
        client.setGameTime(overworld.m_46467_());
        assertEquals(10F / 1.2F, breakSpeed(clientPlayer), 1e-4, "so does the 100-tick resync");

        overworld.removeEntity(crystal);
        assertEquals(10F, breakSpeed(clientPlayer), "a crystal that left is forgotten");
        overworld.addFreshEntity(crystal);
        assertEquals(10F / 1.2F, breakSpeed(clientPlayer), 1e-4, "a crystal that rejoins is synced anew");
    }

    @Test
    void buriedWitherIsPushedUpEveryTenTicksOnTheServer() {
        WitherBoss buried = wither(overworld, 0.5);
        WitherBoss inAir = wither(overworld, 10.5);
        WitherBoss inTorches = wither(overworld, 20.5);
        // Stone at y 65, one block above the feet, buries the first wither; a torch at the third
        // wither's spot doesn't.
        overworld.setBlock(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        overworld.setBlock(new BlockPos(20, 65, 20), Blocks.TORCH.defaultBlockState());
        tick(2);
        // After two ticks the buried wither moves up at 0.12 with hasImpulse set, while the other
        // two stay still.
        assertEquals(0.12, buried.m_20184_().y(), 1e-9);
        assertTrue(buried.f_19812_);
        assertEquals(Vec3.ZERO, inAir.m_20184_());
        assertEquals(Vec3.ZERO, inTorches.m_20184_());

        Level client = new Level(Level.OVERWORLD, true);
        client.setBlock(new BlockPos(0, 65, 0), Blocks.STONE.defaultBlockState());
        WitherBoss clientWither = wither(client, 0.5);
        // Posted straight to a client-side level, the same check changes nothing.
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(clientWither));
        assertFalse(clientWither.f_19812_);
    }

    private static WitherBoss wither(Level level, double xz) {
        WitherBoss wither = new WitherBoss(level);
        wither.setPos(xz, 64, xz);
        level.addFreshEntity(wither);
        return wither;
    }

    @Test
    void onlyWithersAreSparedSuffocation() {
        WitherBoss wither = wither(overworld, 0.5);
        // post returns true when the event was canceled, and only in-wall damage to a wither is
        // canceled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(wither, wither.m_269291_().m_269318_())));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(wither, new DamageSource("magic"))));
        assertFalse(MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(player, player.m_269291_().m_269318_())));
    }
}
