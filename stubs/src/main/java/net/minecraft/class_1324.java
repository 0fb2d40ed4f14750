// Stand-in for Minecraft's EntityAttributeInstance (intermediary class_1324): a base value and modifiers by id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1324 {
    private final class_1320 attribute;
    private final Map<class_2960, class_1322> modifiers = new LinkedHashMap<>();

    public class_1324(class_1320 attribute) {
        this.attribute = attribute;
    }

    public class_1322 method_6199(class_2960 id) {
        return modifiers.get(id);
    }

    public void method_6200(class_2960 id) {
        modifiers.remove(id);
    }

    public void method_26837(class_1322 modifier) {
        if (modifiers.putIfAbsent(modifier.id(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** Base plus the added amounts, then multiplied by 1 + each multiplying amount. */
    public double value() {
        double value = attribute.base;
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6328) value += m.amount();
        }
        for (class_1322 m : modifiers.values()) {
            if (m.operation() == class_1322.class_1323.field_6331) value *= 1 + m.amount();
        }
        return value;
    }
}
