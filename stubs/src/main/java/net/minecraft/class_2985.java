// Stand-in for Minecraft's PlayerAdvancementTracker (intermediary class_2985): the ids a player has done.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public final class class_2985 {
    public final Set<class_2960> done = new HashSet<>();

    public class_167 method_12882(class_8779 advancement) {
        return new class_167(done.contains(advancement.id()));
    }
}
