// Stand-in for Minecraft (the host): a draw context that records each fill and text, in order.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
	/** Host side: what was drawn, a line each. */
	public final List<String> drawn = new ArrayList<>();

	public void method_25294(int x1, int y1, int x2, int y2, int argb) {
		drawn.add(String.format("fill %d,%d to %d,%d #%08X", x1, y1, x2, y2, argb));
	}

	public void method_27535(class_327 font, class_2561 text, int x, int y, int argb) {
		method_25303(font, text.getString(), x, y, argb);
	}

	public void method_25303(class_327 font, String text, int x, int y, int argb) {
		drawn.add(String.format("text %d,%d #%08X %s", x, y, argb, text));
	}
}
