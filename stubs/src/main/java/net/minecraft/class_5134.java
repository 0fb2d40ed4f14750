// Stand-in for Minecraft's EntityAttributes (intermediary class_5134): the three attributes the mod changes.
package net.minecraft;

public final class class_5134 {
    public static final class_1320 field_23716 = new class_1320(20.0);
    public static final class_1320 field_23721 = new class_1320(1.0);
    public static final class_1320 field_23719 = new class_1320(0.1);
}
