/*
 * Forge mod entry point. Its constructor registers TorchHunterConfig.SPEC as the COMMON config, so
 * Forge loads that file and the Common value handles become readable.
 */
package com.lanrotia.torchhunter;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(TorchHunterMod.MODID)
public class TorchHunterMod {
    public static final String MODID = "torchhunter";
    public static final Logger LOGGER = LogUtils.getLogger();

    public TorchHunterMod() {
        ModLoadingContext.get().registerConfig(
                ModConfig.Type.COMMON,
                TorchHunterConfig.SPEC
        );
    }
}
