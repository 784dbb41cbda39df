/*
 * Registers the common config specification Config.SPEC with the mod loading context when the mod
 * class is constructed.
 */
package com.nornevel.tradewithplayer;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("tradewithplayer")
public class TradeWithPlayer {

    public TradeWithPlayer() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }
}
