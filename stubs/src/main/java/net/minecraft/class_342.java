// Stand-in for Minecraft (the host): a text field, which tells its listener of each change.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 {
	private int maxLength = 32;
	private Consumer<String> listener = text -> { };

	public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
	}

	public void method_1880(int maxLength) {
		this.maxLength = maxLength;
	}

	public void method_47404(class_2561 placeholder) {
	}

	public void method_1863(Consumer<String> listener) {
		this.listener = listener;
	}

	/** Host side: the player typed this text into the field. */
	public void setText(String text) {
		listener.accept(text.length() > maxLength ? text.substring(0, maxLength) : text);
	}
}
