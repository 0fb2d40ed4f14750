// Stand-in for Minecraft's ServerAdvancementLoader (intermediary class_2989): the advancements the server has.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2989 {
    private final Map<class_2960, class_8779> advancements = new HashMap<>();

    public class_2989(Iterable<String> ids) {
        ids.forEach(id -> advancements.put(class_2960.method_60654(id), new class_8779(class_2960.method_60654(id))));
    }

    /** Null when the server has no such advancement. */
    public class_8779 method_12896(class_2960 id) {
        return advancements.get(id);
    }
}
