// Stand-in host: Minecraft 1.20.1's Registry, only as the type that registry keys name.
package net.minecraft.core;

public interface Registry<T> {
}
