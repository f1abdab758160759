// Stand-in for Minecraft (the host): a key binding that counts the presses not yet handled.
package net.minecraft;

public class class_304 {
	private final int keyCode;
	private int pendingPresses;

	public class_304(String translationKey, class_3675.class_307 type, int keyCode, class_11900 category) {
		this.keyCode = keyCode;
	}

	public boolean method_1436() {
		if (pendingPresses == 0) return false;
		pendingPresses--;
		return true;
	}

	/** Host side: a key went down. */
	public void press(int key) {
		if (key == keyCode) pendingPresses++;
	}

	public enum class_11900 {
		field_62556
	}
}
