/*
 * Declares the mod's common settings with Forge's ForgeConfigSpec. The nested Common constructor
 * takes a builder and defines each typed value section by section, giving it a key, a default, a
 * comment and, for numbers, an allowed range. Each section is opened with push and closed with
 * pop, so keys land under paths such as targeting.radius. The static initializer runs that
 * constructor through Builder.configure, which returns both the filled-in Common holding the value
 * handles and the built spec. The spec is what gets registered, and the handles give values
 * through get() only after Forge has loaded the config.
 */
package com.lanrotia.torchhunter;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public class TorchHunterConfig {

    /**
     * Holds one final handle per setting, each assigned exactly once in the constructor below. The
     * comment groups over the fields mirror the sections pushed there, so a new setting needs both
     * a field here and a define call in the matching section.
     */
    public static class Common {

        // Targeting
        public final ForgeConfigSpec.IntValue radius;
        public final ForgeConfigSpec.IntValue scanIntervalTicks;
        public final ForgeConfigSpec.IntValue verticalScan;
        public final ForgeConfigSpec.DoubleValue moveSpeed;
        /**
         * The wildcard String list type is what defineList's result fits into; entries stay plain
         * resource-ID strings and are not resolved to blocks here.
         */
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> targetBlocks;

        // Mining
        public final ForgeConfigSpec.IntValue tunnelStuckTicks;
        public final ForgeConfigSpec.BooleanValue useEquippedTool;
        /**
         * This is defined with plain define and no validator, unlike the two list settings, so a
         * malformed or unknown item ID is accepted as it stands.
         */
        public final ForgeConfigSpec.ConfigValue<String> noToolPickaxeItem;
        public final ForgeConfigSpec.ConfigValue<String> noToolAxeItem;
        public final ForgeConfigSpec.DoubleValue miningSpeedMultiplier;
        public final ForgeConfigSpec.IntValue softBlockDivisor;

        // Building
        public final ForgeConfigSpec.BooleanValue enablePillaring;
        public final ForgeConfigSpec.ConfigValue<String> pillarBlock;
        public final ForgeConfigSpec.BooleanValue consumePillarBlocksFromHand;
        public final ForgeConfigSpec.IntValue pillarMaxHeight;
        public final ForgeConfigSpec.IntValue pillarPlaceCooldownTicks;
        public final ForgeConfigSpec.IntValue staircaseStartRange;
        public final ForgeConfigSpec.BooleanValue noCollisionWhileBuilding;

        // Moving targets
        public final ForgeConfigSpec.BooleanValue enableMovingTargetSpeedBoost;
        public final ForgeConfigSpec.DoubleValue movingTargetMaxSpeedMultiplier;
        public final ForgeConfigSpec.IntValue movingTargetRampTicks;
        public final ForgeConfigSpec.IntValue movingTargetReacquireRadius;

        // Entity signals / target entities
        public final ForgeConfigSpec.BooleanValue enableTargetEntities;
        public final ForgeConfigSpec.ConfigValue<List<? extends String>> targetEntities;
        public final ForgeConfigSpec.BooleanValue enableEntitySignals;
        public final ForgeConfigSpec.IntValue entitySignalIntervalTicks;
        public final ForgeConfigSpec.IntValue entitySignalBatchSize;
        public final ForgeConfigSpec.IntValue entitySignalMaxTotalAggressors;
        public final ForgeConfigSpec.IntValue entitySignalRecruitRadius;
        public final ForgeConfigSpec.IntValue entitySignalMaxWavesPerTenMinutes;

        // TNT sabotage at entity (when stuck/no-path)
        public final ForgeConfigSpec.BooleanValue enableTntSabotage;
        public final ForgeConfigSpec.DoubleValue tntTriggerDistance;
        public final ForgeConfigSpec.DoubleValue tntTriggerTolerance;
        public final ForgeConfigSpec.IntValue tntFuseTicks;
        public final ForgeConfigSpec.IntValue tntCooldownTicks;
        public final ForgeConfigSpec.DoubleValue tntRetreatDistance;
        public final ForgeConfigSpec.IntValue tntRetreatTicks;
        public final ForgeConfigSpec.IntValue tntPlacementSearchRadius;
        public final ForgeConfigSpec.IntValue tntPlacementVerticalSearch;

        /**
         * Package-private and called only through Builder.configure in the static block. Every
         * define call must sit between a push and its matching pop, because a push left open would
         * nest all later sections under it and change their keys.
         */
        Common(final ForgeConfigSpec.Builder b) {
            b.push("targeting");
            // Because of the push above, this key resolves to targeting.radius; moving a define
            // call to another section changes its key path.
            radius = b.comment("Scan radius in blocks (used for block scanning; also default baseline for entity signal recruiting).")
                    .defineInRange("radius", 32, 1, 128);
            scanIntervalTicks = b.comment("How often (in ticks) a monster scans for a target block. 200 ticks = 10 seconds.")
                    .defineInRange("scanIntervalTicks", 200, 20, 1200);
            verticalScan = b.comment("Vertical scan range (+/- this value). Lower values reduce CPU usage.")
                    .defineInRange("verticalScan", 16, 1, 64);
            moveSpeed = b.comment("Navigation speed modifier while pursuing a target.")
                    .defineInRange("moveSpeed", 1.0, 0.1, 2.5);
            // The predicate is checked against each list entry. An entry passes only if it is a
            // String and the ResourceLocation call on it returns non-null, so a non-string entry
            // such as a bare number fails validation.
            targetBlocks = b.comment("Prioritized list of block IDs to target. Order = priority.")
                    .defineList("targetBlocks", List.of("minecraft:torch", "minecraft:wall_torch"),
                            o -> o instanceof String s && ResourceLocation.m_135820_(s) != null);
            b.pop();

            b.push("mining");
            tunnelStuckTicks = b.comment("How many ticks the mob must be stuck before it starts tunneling. 0 = immediate.")
                    .defineInRange("tunnelStuckTicks", 5, 0, 200);
            useEquippedTool = b.comment("If true, mobs will use their main-hand item for mining speed when useful.")
                    .define("useEquippedTool", true);
            noToolPickaxeItem = b.comment("Item ID of the pickaxe to simulate when the mob has no useful tool.")
                    .define("noToolPickaxeItem", "minecraft:wooden_pickaxe");
            noToolAxeItem = b.comment("Item ID of the axe to simulate when the mob has no useful tool.")
                    .define("noToolAxeItem", "minecraft:wooden_axe");
            miningSpeedMultiplier = b.comment("Global multiplier applied to mining speed. >1 faster, <1 slower.")
                    .defineInRange("miningSpeedMultiplier", 1.0, 0.01, 100.0);
            // The lower bound of 10 keeps this divisor away from zero.
            softBlockDivisor = b.comment("Divisor used for soft blocks (mineable with shovel) when using fallback/no-tool simulation.")
                    .defineInRange("softBlockDivisor", 70, 10, 300);
            b.pop();

            b.push("building");
            enablePillaring = b.comment("Allow zombies and skeletons to build stair/bridge/pillar toward targets.")
                    .define("enablePillaring", true);
            // Like the no-tool item IDs, this is a raw string with no validator, so any text is
            // accepted.
            pillarBlock = b.comment("Block ID used for building if not consuming from hand (cheaty).")
                    .define("pillarBlock", "minecraft:dirt");
            consumePillarBlocksFromHand = b.comment("If true, mob must be holding a placeable block item to build and will consume it.")
                    .define("consumePillarBlocksFromHand", false);
            // The range starts at 0, so zero is a valid setting.
            pillarMaxHeight = b.comment("Max blocks the mob can place per target lock.")
                    .defineInRange("pillarMaxHeight", 16, 0, 256);
            pillarPlaceCooldownTicks = b.comment("Cooldown between placements (ticks).")
                    .defineInRange("pillarPlaceCooldownTicks", 10, 0, 200);
            staircaseStartRange = b.comment("If target is above, mobs may start building a staircase when within this horizontal range.")
                    .defineInRange("staircaseStartRange", 5, 1, 16);
            noCollisionWhileBuilding = b.comment("If true, mobs building won't collide/push each other.")
                    .define("noCollisionWhileBuilding", true);
            b.pop();

            b.push("movingTargets");
            enableMovingTargetSpeedBoost = b.comment("If true, mobs ramp up speed when the target is moving (block position changes or entity moves).")
                    .define("enableMovingTargetSpeedBoost", true);
            // With a lower bound of 1.0, this multiplier cannot be set below one.
            movingTargetMaxSpeedMultiplier = b.comment("Maximum speed multiplier when target is moving. 2.0 = 2x speed.")
                    .defineInRange("movingTargetMaxSpeedMultiplier", 2.0, 1.0, 10.0);
            movingTargetRampTicks = b.comment("Ticks to reach max speed while target is moving. 100 ticks = 5 seconds.")
                    .defineInRange("movingTargetRampTicks", 100, 1, 1200);
            // Zero is within range for this radius.
            movingTargetReacquireRadius = b.comment("If a target block 'moves' (old position invalid), search this radius around last position to reacquire.")
                    .defineInRange("movingTargetReacquireRadius", 6, 0, 32);
            b.pop();

            b.push("entityTargets");
            enableTargetEntities = b.comment("If true, the entities listed in targetEntities can 'broadcast' signals to recruit monsters (no monster-side scanning).")
                    .define("enableTargetEntities", true);
            // Uses the same per-entry validator as targetBlocks, and the six default entity IDs
            // are listed in the order that sets their priority.
            targetEntities = b.comment("Prioritized list of entity type IDs that broadcast signals (e.g., minecarts / contraption entities).")
                    .defineList("targetEntities", List.of(
                                    "minecraft:minecart",
                                    "minecraft:chest_minecart",
                                    "minecraft:furnace_minecart",
                                    "minecraft:tnt_minecart",
                                    "minecraft:hopper_minecart",
                                    "minecraft:command_block_minecart"
                            ),
                            o -> o instanceof String s && ResourceLocation.m_135820_(s) != null);
            b.pop();

            b.push("entitySignals");
            enableEntitySignals = b.comment("If true, configured targetEntities broadcast a signal that recruits nearby monsters. This replaces monster-side entity scanning.")
                    .define("enableEntitySignals", true);
            entitySignalIntervalTicks = b.comment("How often (ticks) a target entity broadcasts. 200 ticks = 10 seconds.")
                    .defineInRange("entitySignalIntervalTicks", 200, 20, 1200);
            entitySignalBatchSize = b.comment("How many NEW monsters are recruited per signal (nearest first). Default 5.")
                    .defineInRange("entitySignalBatchSize", 5, 1, 64);
            entitySignalMaxTotalAggressors = b.comment("Max total monsters assigned to a single target entity at once. Default 10.")
                    .defineInRange("entitySignalMaxTotalAggressors", 10, 1, 256);
            entitySignalRecruitRadius = b.comment("Recruit radius for selecting monsters around the signaling entity.")
                    .defineInRange("entitySignalRecruitRadius", 32, 1, 256);
            // Unlike the other counts in this section, this range starts at 0, and its upper bound
            // is 100000.
            entitySignalMaxWavesPerTenMinutes = b.comment("Max recruitment waves per target entity per 10 minutes (12000 ticks). Default 10.")
                    .defineInRange("entitySignalMaxWavesPerTenMinutes", 10, 0, 100000);
            b.pop();

            b.push("tntSabotage");
            enableTntSabotage = b.comment("If true, mobs will spawn ignited TNT near targeted entities when stuck/no-path at ~trigger distance.")
                    .define("enableTntSabotage", true);
            tntTriggerDistance = b.comment("Preferred TNT deployment distance from the target entity (blocks). Default 12.")
                    .defineInRange("tntTriggerDistance", 12.0, 1.0, 64.0);
            // Combined with tntTriggerDistance, this forms a band of distance minus tolerance to
            // distance plus tolerance. For example, a distance of 20 and a tolerance of 3 give 17
            // to 23 blocks, and a tolerance of 0 is allowed.
            tntTriggerTolerance = b.comment("Allowed +/- tolerance around trigger distance. Default 2 (10..14 blocks).")
                    .defineInRange("tntTriggerTolerance", 2.0, 0.0, 16.0);
            tntFuseTicks = b.comment("Fuse ticks for spawned TNT. 60 ticks = 3 seconds.")
                    .defineInRange("tntFuseTicks", 60, 1, 600);
            tntCooldownTicks = b.comment("Cooldown between TNT deployments per mob (ticks). Default 200 = 10 seconds.")
                    .defineInRange("tntCooldownTicks", 200, 1, 1200);
            tntRetreatDistance = b.comment("How far the mob tries to retreat after placing TNT (blocks).")
                    .defineInRange("tntRetreatDistance", 8.0, 1.0, 64.0);
            tntRetreatTicks = b.comment("How long the mob retreats after placing TNT (ticks).")
                    .defineInRange("tntRetreatTicks", 50, 1, 200);
            tntPlacementSearchRadius = b.comment("How far from the target entity to search for a safe TNT placement spot (horizontal blocks).")
                    .defineInRange("tntPlacementSearchRadius", 4, 1, 16);
            tntPlacementVerticalSearch = b.comment("How far up/down to search when finding TNT placement (blocks).")
                    .defineInRange("tntPlacementVerticalSearch", 2, 0, 8);
            b.pop();
        }
    }

    /**
     * Both constants are assigned once in the static initializer from the same configure call, so
     * these handles belong to this spec.
     */
    public static final Common COMMON;
    public static final ForgeConfigSpec SPEC;

    static {
        // configure calls Common::new with the builder and then builds the spec from everything
        // defined, so all define calls must finish inside the constructor. The returned Pair holds
        // Common on the left and the spec on the right.
        final Pair<Common, ForgeConfigSpec> pair =
                new ForgeConfigSpec.Builder().configure(Common::new);
        COMMON = pair.getLeft();
        SPEC = pair.getRight();
    }
}
