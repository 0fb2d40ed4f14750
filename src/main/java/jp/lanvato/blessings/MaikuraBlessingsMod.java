/*
 * Sets up the mod at startup: it loads the reward table, then recalculates blessings through
 * BLESSINGS when a player joins, after a respawn, and in a batch every 100 server ticks. It also
 * registers a "maikurablessings" command tree whose subcommands each hand off to one BLESSINGS
 * method. The RewardData instance passed to BlessingManager is the same one that load refills, so
 * both read one shared table.
 */
package jp.lanvato.blessings;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaikuraBlessingsMod implements ModInitializer {
    public static final String MOD_ID = "maikurablessings";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    public static final RewardData REWARD_DATA = new RewardData();
    /**
     * Static fields initialise in textual order, so REWARD_DATA must stay declared above this
     * line; if it moved below, the constructor would receive null.
     */
    public static final BlessingManager BLESSINGS = new BlessingManager(REWARD_DATA);
    /**
     * Counts server ticks since the last batch recalculation. Only the END_SERVER_TICK callback
     * reads or writes it.
     */
    private static int tickCounter = 0;

    @Override
    public void onInitialize() {
        // Fills the table once at initialisation. The SERVER_STARTED hook below loads it again,
        // and load clears the map first, so the second pass does not add duplicate entries.
        REWARD_DATA.load();

        ServerLifecycleEvents.SERVER_STARTED.register(server -> REWARD_DATA.load());

        // Join and respawn use the three-argument recalc with false. The "recalc" command passes
        // true, and the timed batch uses a four-argument form.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> BLESSINGS.recalc(handler.method_32311(), server, false));
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> BLESSINGS.recalc(newPlayer, newPlayer.method_5682(), false));

        // Recalculate blessings for every online player once every 100 ticks
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            tickCounter++;
            // The counter runs 1 to 100, and reaching 100 resets it to 0. The batch therefore runs
            // on ticks 100, 200, 300 and so on, with 99 ticks in between that do nothing beyond
            // the increment.
            if (tickCounter >= 100) {
                tickCounter = 0;
                for (class_3222 player : server.method_3760().method_14571()) {
                    BLESSINGS.recalc(player, server, false, true);
                }
            }
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    /**
     * Each subcommand takes the source's method_9207 result as the target. status, recalc,
     * clearlog, compact and reset always return 1. testlog, debugcheck, missingids and unearned
     * return whatever int the manager gives back as the command result.
     */
    private void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("maikurablessings")
                .then(class_2170.method_9247("status")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            BLESSINGS.sendStatus(player);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("recalc")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            BLESSINGS.recalc(player, ctx.getSource().method_9211(), true);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("testlog")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            return BLESSINGS.notifyCompletedRewards(player, ctx.getSource().method_9211());
                        })
                )
                .then(class_2170.method_9247("clearlog")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            BLESSINGS.clearKnownCompleted(player);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("compact")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            // The §6 and §f formatting codes colour the prefix and the compact
                            // status text. The false argument is passed to method_9226 along with
                            // the text supplier.
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§6[Maikura Blessings] §f" + BLESSINGS.statusTextCompact(player)), false);
                            return 1;
                        })
                )
                .then(class_2170.method_9247("debugcheck")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            return BLESSINGS.debugCheck(player, ctx.getSource().method_9211());
                        })
                )
                .then(class_2170.method_9247("missingids")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            return BLESSINGS.missingIds(player, ctx.getSource().method_9211());
                        })
                )
                .then(class_2170.method_9247("unearned")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            return BLESSINGS.unearned(player, ctx.getSource().method_9211());
                        })
                )
                .then(class_2170.method_9247("reset")
                        .executes(ctx -> {
                            class_3222 player = ctx.getSource().method_9207();
                            BLESSINGS.reset(player);
                            // The confirmation is sent only after BLESSINGS.reset returns.
                            ctx.getSource().method_9226(() -> class_2561.method_43470("§6[Maikura Blessings] §f一時ステータスをリセットしました。再ログインかrecalcで復元されます。"), false);
                            return 1;
                        })
                )
        );
    }
}
