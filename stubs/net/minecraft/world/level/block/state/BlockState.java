// Stand-in host: Minecraft 1.20.1's BlockState, a block's one state.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60713_(Block block) {
        return this.block == block;
    }

    public boolean m_60795_() {
        return block.isAir();
    }

    /**
     * Ignores level and position, unlike Minecraft, whose collision shape can depend on them.
     */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.getCollisionShape();
    }
}
