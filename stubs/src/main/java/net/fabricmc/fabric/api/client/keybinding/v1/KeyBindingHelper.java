// Stand-in for Fabric API (the host): holds the registered key bindings, which the host presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
	private static final List<class_304> REGISTERED = new ArrayList<>();

	public static class_304 registerKeyBinding(class_304 binding) {
		REGISTERED.add(binding);
		return binding;
	}

	/** Host side: a key went down; each registered binding on that key counts a press. */
	public static void press(int keyCode) {
		REGISTERED.forEach(binding -> binding.press(keyCode));
	}
}
