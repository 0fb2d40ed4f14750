// Stand-in for Minecraft's PlayerManager (intermediary class_3324): the online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_3324 {
    private final List<class_3222> players = new ArrayList<>();

    public List<class_3222> method_14571() {
        return players;
    }

    public class_3222 byName(String name) {
        return players.stream().filter(p -> p.name.equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No player named " + name));
    }
}
