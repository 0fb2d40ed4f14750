// Stand-in for the Minecraft server with Fabric Loader: loads the mods, fires the Fabric events, and reads
// the lines described in the README from standard input until its end or "stop".
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_5134;

public class Main {
    private static boolean modsLoaded;

    /** The argument is a file of the advancement ids that this server has, one a line. */
    public static void main(String[] args) throws Exception {
        MinecraftServer server = start(Files.readAllLines(Path.of(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) run(server, line);
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /** Calls each "main" entrypoint of the fabric.mod.json files on the class path once, then starts a server. */
    public static MinecraftServer start(List<String> advancementIds) throws Exception {
        if (!modsLoaded) {
            modsLoaded = true;
            for (URL modJson : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (InputStreamReader reader = new InputStreamReader(modJson.openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                        ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
                    }
                }
            }
        }
        MinecraftServer server = new MinecraftServer(advancementIds.stream().map(String::trim).filter(id -> !id.isEmpty()).toList());
        // The registry access and the environment are null here, whereas Fabric passes real
        // objects.
        CommandRegistrationCallback.EVENT.invoker().register(server.dispatcher, null, null);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    /** Runs one input line; a command's result is returned, 0 for the other lines. */
    public static int run(MinecraftServer server, String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        if (words[0].startsWith("/")) {
            return server.dispatcher.execute(line.trim().substring(1), new class_2168(server, null));
        }
        if (rest.startsWith("/")) {
            return server.dispatcher.execute(rest.substring(1), new class_2168(server, server.method_3760().byName(words[0])));
        }
        String[] args = rest.split("\\s+");
        switch (words[0]) {
            case "join" -> {
                class_3222 player = new class_3222(server, rest, uuid(rest), server.method_3760().advancements(uuid(rest)));
                server.method_3760().method_14571().add(player);
                // The packet sender is null here, whereas Fabric passes a real one.
                ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), null, server);
            }
            case "grant", "revoke" -> {
                class_2960 id = class_2960.method_60654(args[1]);
                if (server.method_3851().method_12896(id) == null) throw new IllegalArgumentException("No advancement " + id);
                if (words[0].equals("grant")) server.method_3760().advancements(uuid(args[0])).done.add(id);
                else server.method_3760().advancements(uuid(args[0])).done.remove(id);
            }
            case "tick" -> {
                for (int i = Integer.parseInt(rest); i > 0; i--) ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            }
            case "respawn" -> {
                List<class_3222> players = server.method_3760().method_14571();
                class_3222 oldPlayer = server.method_3760().byName(rest);
                class_3222 newPlayer = new class_3222(server, rest, oldPlayer.method_5667(), oldPlayer.method_14236());
                players.set(players.indexOf(oldPlayer), newPlayer);
                // alive is always false here, as after a death; Fabric passes true when the player
                // is recreated on leaving the End.
                ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(oldPlayer, newPlayer, false);
            }
            case "attributes" -> {
                class_3222 p = server.method_3760().byName(rest);
                System.out.println(rest + ": health " + p.method_6032() + ", max health " + p.method_6063()
                        + ", attack damage " + p.method_5996(class_5134.field_23721).value()
                        + ", movement speed " + p.method_5996(class_5134.field_23719).value());
            }
            default -> throw new IllegalArgumentException("Unknown command: " + line.trim());
        }
        return 0;
    }

    /** The UUID of an offline-mode player. */
    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
