// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online players and, by UUID,
// the advancements of every player, online or not.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Map<UUID, class_2985> advancements = new HashMap<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_2985 advancements(UUID uuid) {
        return advancements.computeIfAbsent(uuid, u -> new class_2985());
    }

    public class_3222 byName(String name) {
        return players.stream().filter(p -> p.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }
}
