// Stand-in for Minecraft's ServerPlayerEntity (intermediary class_3222): chat prints as "[NAME] text".
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class class_3222 {
    public final String name;
    public final List<String> chat = new ArrayList<>();
    private final UUID uuid;
    private final class_2985 advancements;
    private final MinecraftServer server;
    private final Map<class_1320, class_1324> attributes = new HashMap<>();
    private float health = 20.0f;

    public class_3222(MinecraftServer server, String name, UUID uuid, class_2985 advancements) {
        this.server = server;
        this.name = name;
        this.uuid = uuid;
        this.advancements = advancements;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2985 method_14236() {
        return advancements;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    /**
     * overlay is ignored here; in Minecraft, an overlay message shows on the action bar.
     */
    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message.toString());
        System.out.println("[" + name + "] " + message);
    }

    public class_1324 method_5996(class_1320 attribute) {
        return attributes.computeIfAbsent(attribute, class_1324::new);
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return (float) method_5996(class_5134.field_23716).value();
    }

    /**
     * This stub stores health unclamped, whereas Minecraft clamps it to between zero and the
     * maximum health.
     */
    public void method_6033(float health) {
        this.health = health;
    }
}
