/*
 * Declares four Forge config options and copies their values into public static fields whenever a
 * config event fires on the mod bus. Other classes then read plain fields instead of querying the
 * spec.
 */
package com.nornevel.tradewithplayer;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = "tradewithplayer", bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    // Настройки торговли
    private static final ForgeConfigSpec.BooleanValue SHOW_INSTRUCTIONS = BUILDER
        .comment("Show trade instructions to players")
        .define("showInstructions", true);

    // Настройки логирования
    private static final ForgeConfigSpec.BooleanValue ENABLE_TRADE_LOGGING = BUILDER
        .comment("Enable logging of trade system events")
        .define("enableTradeLogging", true);
    private static final ForgeConfigSpec.BooleanValue LOG_ITEM_DETAILS = BUILDER
        .comment("Log detailed information about items being traded")
        .define("logItemDetails", false);
    private static final ForgeConfigSpec.EnumValue<LogLevel> LOG_LEVEL = BUILDER
        .comment("Log level for trade events (INFO, DEBUG, WARN)")
        .defineEnum("logLevel", LogLevel.INFO);

    public enum LogLevel {
        INFO, DEBUG, WARN
    }

    /**
     * Must stay below every define call: static initializers run top to bottom, so a define placed
     * after this line would be left out of the built spec.
     */
    static final ForgeConfigSpec SPEC = BUILDER.build();

    // Кэшированные значения
    public static boolean showInstructions;
    public static boolean enableTradeLogging;
    public static boolean logItemDetails;
    public static LogLevel logLevel;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        showInstructions = SHOW_INSTRUCTIONS.get();
        enableTradeLogging = ENABLE_TRADE_LOGGING.get();
        logItemDetails = LOG_ITEM_DETAILS.get();
        logLevel = LOG_LEVEL.get();
    }
}
