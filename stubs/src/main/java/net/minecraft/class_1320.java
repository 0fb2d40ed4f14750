// Stand-in for Minecraft's EntityAttribute (intermediary class_1320): an attribute and its base value.
package net.minecraft;

public final class class_1320 {
    final double base;

    class_1320(double base) {
        this.base = base;
    }
}
