// Stand-in host: Minecraft 1.20.1's Block, known by whether it is air and whether it has collision.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block {
    private final boolean air;
    private final VoxelShape collisionShape;
    private final BlockState defaultState = new BlockState(this);

    public Block(boolean air, boolean hasCollision) {
        this.air = air;
        this.collisionShape = new VoxelShape(!hasCollision);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return air;
    }

    public VoxelShape getCollisionShape() {
        return collisionShape;
    }
}
