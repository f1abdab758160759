// Stand-in for Minecraft (the host): the player, who keeps the messages sent to it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_746 {
	private final class_1661 inventory = new class_1661(36);
	/** Host side: each message, marked where it showed. */
	public final List<String> messages = new ArrayList<>();

	public void method_7353(class_2561 message, boolean overHotbar) {
		messages.add((overHotbar ? "[hotbar] " : "[chat] ") + message.getString());
	}

	public class_1661 method_31548() {
		return inventory;
	}
}
