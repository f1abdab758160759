// Stand-in for Minecraft (the host): a button; method_46430 starts one, which is its own builder.
package net.minecraft;

import java.util.function.Consumer;

public class class_4185 {
	/** Host side: the label, by which the host clicks it. */
	public final String label;
	private final Consumer<class_4185> onPress;

	private class_4185(class_2561 message, Consumer<class_4185> onPress) {
		this.label = message.getString();
		this.onPress = onPress;
	}

	public static class_4185 method_46430(class_2561 message, Consumer<class_4185> onPress) {
		return new class_4185(message, onPress);
	}

	public class_4185 method_46434(int x, int y, int width, int height) {
		return this;
	}

	public class_4185 method_46431() {
		return this;
	}

	/** Host side: the player clicked it. */
	public void press() {
		onPress.accept(this);
	}
}
