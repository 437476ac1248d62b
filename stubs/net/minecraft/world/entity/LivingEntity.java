// Stand-in host: Minecraft 1.20.1's LivingEntity.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    /**
     * Takes a size in place of Minecraft's entity type, which sets the size there.
     */
    protected LivingEntity(Level level, double width, double height) {
        super(level, width, height);
    }
}
