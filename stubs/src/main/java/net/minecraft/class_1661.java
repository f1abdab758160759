// Stand-in for Minecraft (the host): an inventory, a row of stacks (the player's holds 36).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
	private final class_1799[] stacks;

	public class_1661(int size) {
		stacks = new class_1799[size];
		Arrays.fill(stacks, class_1799.EMPTY);
	}

	public class_1799 method_5438(int slot) {
		return stacks[slot];
	}

	/** Host side. */
	public void set(int slot, class_1799 stack) {
		stacks[slot] = stack;
	}
}
