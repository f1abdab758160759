// Stand-in for Minecraft (the host): a screen, laid out at the window's size, with its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
	private class_310 client;
	public int field_22789;
	public int field_22790;
	protected class_327 field_22793;
	/** Host side: the widgets the screen added. */
	public final List<Object> children = new ArrayList<>();

	protected class_437(class_2561 title) {
	}

	/** Host side: lays the screen out afresh, as opening it does. */
	public final void init(class_310 client, int width, int height) {
		this.client = client;
		field_22789 = width;
		field_22790 = height;
		field_22793 = client.field_1772;
		children.clear();
		method_25426();
	}

	protected void method_25426() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}

	protected <T> T method_37063(T child) {
		children.add(child);
		return child;
	}

	public void method_25419() {
		client.method_1507(null);
	}

	public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
		return false;
	}

	public boolean method_25421() {
		return true;
	}
}
