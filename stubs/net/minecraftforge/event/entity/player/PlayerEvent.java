// Stand-in host: Forge 47's PlayerEvent and those of its events that the mod handles.
package net.minecraftforge.event.entity.player;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    public PlayerEvent(Player player) {
        super(player);
    }

    @Override
    public Player getEntity() {
        return (Player) super.getEntity();
    }

    /**
     * Forge's logged-in, dimension-change and respawn events cannot be canceled; setCanceled on
     * them throws there, not here.
     */
    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        public PlayerChangedDimensionEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /** The speed at which the player breaks the block at the position; newSpeed starts as the original. */
    public static class BreakSpeed extends PlayerEvent {
        private final float originalSpeed;
        private final Optional<BlockPos> position;
        private float newSpeed;

        public BreakSpeed(Player player, float originalSpeed, Optional<BlockPos> position) {
            super(player);
            this.originalSpeed = originalSpeed;
            this.position = position;
            this.newSpeed = originalSpeed;
        }

        public float getOriginalSpeed() {
            return originalSpeed;
        }

        public float getNewSpeed() {
            return newSpeed;
        }

        public void setNewSpeed(float newSpeed) {
            this.newSpeed = newSpeed;
        }

        public Optional<BlockPos> getPosition() {
            return position;
        }
    }
}
