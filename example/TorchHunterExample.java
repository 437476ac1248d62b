// The start: it plays the host's part on the stand-in host in stubs/. It loads the mod as Forge
// would, builds a server with end crystals and a buried Wither, posts what the game would, and
// prints what the mod made of it.
import java.nio.file.Path;
import java.util.Optional;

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
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;

import com.lanrotia.torchhunter.TorchHunterConfig;
import com.lanrotia.torchhunter.TorchHunterMod;

public class TorchHunterExample {
    /**
     * Every printBreakSpeed call asks about this block, three blocks along x from the first
     * crystal's block (0, 64, 0).
     */
    private static final BlockPos MINED = new BlockPos(3, 64, 0);

    public static void main(String[] args) throws Exception {
        Path configDir = Path.of("run", "config");
        // Loading creates torchhunter-common.toml in this folder, as the config test checks with
        // its own folder.
        ModLoader.load(TorchHunterMod.class, configDir);
        System.out.println("Config " + configDir.resolve("torchhunter-common.toml") + ": radius "
                + TorchHunterConfig.COMMON.radius.get() + ", targetBlocks " + TorchHunterConfig.COMMON.targetBlocks.get());

        MinecraftServer server = new MinecraftServer();
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        // Passing true makes this a client-side level, where ServerLevel passes false; spawn and
        // tick keep its entities and clock in step by hand.
        Level client = new Level(Level.OVERWORLD, true);
        ServerPlayer player = new ServerPlayer(server, overworld);
        overworld.addFreshEntity(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        EndCrystal near = spawn(overworld, client, 0.5, 0.5);
        // This crystal stands on the block set just below it at (10, 63, 0); the test expects such
        // a crystal not to slow breaking, even when active.
        spawn(overworld, client, 10.5, 0.5);
        overworld.setBlock(new BlockPos(10, 63, 0), Blocks.f_50374_.defaultBlockState());
        client.setBlock(new BlockPos(10, 63, 0), Blocks.f_50374_.defaultBlockState());
        // Made in the End without spawn, so the client gets no copy; the command still counts it,
        // as with the test's End crystal.
        server.getLevel(Level.END).addFreshEntity(new EndCrystal(server.getLevel(Level.END), 0.5, 65, 0.5));
        System.out.println("3 crystals joined at game time " + overworld.m_46467_() + " (one on a slime block, one in the end)");

        tick(server, client, 20);
        System.out.println("After 20 ticks: " + overworld.particles.size() + " charging particles in the overworld");
        printBreakSpeed("Breaking " + MINED + " next to charging crystals", player);
        // Brings the total to 18000 ticks since the crystals joined. In the test, 17999 ticks
        // leave the speed alone and 18000 divide it by 1.2, so with only the first crystal
        // counting about 8.333 is expected.
        tick(server, client, 18000 - 20);
        printBreakSpeed("At game time " + overworld.m_46467_() + ", next to the crystals", player);

        // Joining now starts a fresh 18000-tick charge, so this crystal doesn't count yet.
        EndCrystal late = spawn(overworld, client, 5.5, 5.5);
        printBreakSpeed("A fourth crystal joins, charging", player);
        // Level 0 fails the command's requirement, so execute throws and runCommand prints the
        // refusal; level 2 passes.
        runCommand(server, new CommandSourceStack(server, 0));
        runCommand(server, new CommandSourceStack(server, 2));
        printBreakSpeed("After the command", player);
        printBreakSpeed("On the client, from the synced times", new Player(client));
        late.discard();
        printBreakSpeed("The fourth crystal is removed; on the client", new Player(client));
        near.discard();
        // 100 ticks reach the periodic resync the tests rely on, and then tick copies the server's
        // time to the client.
        tick(server, client, 100);
        printBreakSpeed("The first is removed too; after a resync, on the client", new Player(client));

        WitherBoss wither = new WitherBoss(overworld);
        wither.setPos(100.5, 64, 100.5);
        // Stone from y 63, below the feet at 64, up to y 68 surrounds the wither.
        for (int y = 63; y <= 68; y++) {
            overworld.setBlock(new BlockPos(100, y, 100), Blocks.STONE.defaultBlockState());
        }
        overworld.addFreshEntity(wither);
        // Ten ticks cover the wither's tick counts 0 to 9, since ServerLevel.tick posts
        // LivingTickEvent before raising the count; in the test two ticks already give an upward
        // velocity of 0.12 with hasImpulse set.
        tick(server, client, 10);
        System.out.println("A Wither buried in stone, after 10 ticks: velocity " + wither.m_20184_() + ", hasImpulse " + wither.f_19812_);
        // post returns true when a handler canceled the event; the tests expect true for the
        // in-wall source and false for magic.
        System.out.println("Suffocation canceled: " + MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(wither, wither.m_269291_().m_269318_()))
                + "; magic damage canceled: " + MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(wither, new DamageSource("magic"))));
    }

    /** A crystal joins the server level, and the client gets its copy of it, as the game sends it. */
    private static EndCrystal spawn(ServerLevel level, Level client, double x, double z) {
        EndCrystal crystal = new EndCrystal(level, x, 64, z);
        level.addFreshEntity(crystal);
        Entity copy = new EndCrystal(client, x, 64, z);
        // The shared UUID is how the client matches synced placed times; the test's client crystal
        // with its own UUID doesn't count.
        copy.setUUID(crystal.m_20148_());
        client.addFreshEntity(copy);
        return crystal;
    }

    /** Server ticks; the client's clock follows the server's, as the game's time packets keep it. */
    private static void tick(MinecraftServer server, Level client, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
        // The client's time is set once, after all the ticks, to the server overworld's game time;
        // the tests do the same before asking the client.
        client.setGameTime(server.getLevel(Level.OVERWORLD).m_46467_());
    }

    private static void printBreakSpeed(String what, Player player) {
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(player, 10F, Optional.of(MINED));
        MinecraftForge.EVENT_BUS.post(event);
        System.out.printf("%s: break speed 10.0 -> %.3f%n", what, event.getNewSpeed());
    }

    private static void runCommand(MinecraftServer server, CommandSourceStack source) {
        try {
            server.getCommands().getDispatcher().execute("enableallendcrystals", source);
            // Each call makes a new source, so index 0 is this command's reply.
            System.out.println("/enableallendcrystals: " + source.feedback.get(0).getString());
        } catch (Exception e) {
            System.out.println("/enableallendcrystals refused: " + e.getMessage());
        }
    }
}
