// Stand-in for Minecraft's CommandRegistryAccess (intermediary class_7157); nothing calls it.
package net.minecraft;

public interface class_7157 {
}
