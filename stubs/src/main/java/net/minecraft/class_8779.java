// Stand-in for Minecraft's AdvancementEntry (intermediary class_8779): an advancement the server has.
package net.minecraft;

public record class_8779(class_2960 id) {
}
