// Stand-in for Minecraft (the host): the item component types, each known by its value's class.
package net.minecraft;

public final class class_9334 {
	public static final Class<class_9290> field_49632 = class_9290.class;
}
