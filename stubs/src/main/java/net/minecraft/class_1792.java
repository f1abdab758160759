// Stand-in for Minecraft (the host): an item, known by its registry id.
package net.minecraft;

public class class_1792 {
	final String id;

	class_1792(String id) {
		this.id = id;
	}

	/** The context a tooltip is built in. */
	public static class class_9635 {
	}
}
