// Stand-in for Minecraft's MinecraftServer: its advancements, online players and command dispatcher.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2989;
import net.minecraft.class_3324;

/**
 * Unlike the real server, this stub builds its advancement loader from ids passed to its
 * constructor.
 */
public class MinecraftServer {
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final class_2989 advancementLoader;
    private final class_3324 playerManager = new class_3324();

    public MinecraftServer(Iterable<String> advancementIds) {
        this.advancementLoader = new class_2989(advancementIds);
    }

    public class_2989 method_3851() {
        return advancementLoader;
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
