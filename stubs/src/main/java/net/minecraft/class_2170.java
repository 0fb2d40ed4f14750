// Stand-in for Minecraft's CommandManager (intermediary class_2170).
package net.minecraft;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public final class class_2170 {
    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return new LiteralArgumentBuilder<>(literal);
    }

    /** Stand-in for the registration environment; nothing calls it. */
    public enum class_5364 {
    }
}
