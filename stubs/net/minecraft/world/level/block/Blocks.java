// Stand-in host: Minecraft 1.20.1's Blocks, those the mod, the example and the tests use.
package net.minecraft.world.level.block;

public final class Blocks {
    private Blocks() {}

    public static final Block AIR = new Block(true, false);
    public static final Block STONE = new Block(false, true);
    public static final Block TORCH = new Block(false, false);
    public static final Block f_50374_ = new Block(false, true);
}
