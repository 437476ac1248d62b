// Stand-in host: Minecraft 1.20.1's DamageSource, named by its message id.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
