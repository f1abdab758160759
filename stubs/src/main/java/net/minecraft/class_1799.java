// Stand-in for Minecraft (the host): a stack of items with its components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1799 {
	public static final class_1799 EMPTY = new class_1799(class_7923.field_41178.get("air"), 0);

	private final class_1792 item;
	private final int count;
	private final Map<Class<?>, Object> components = new HashMap<>();

	public class_1799(class_1792 item, int count) {
		this.item = item;
		this.count = count;
	}

	public class_1792 method_7909() {
		return item;
	}

	public int method_7947() {
		return count;
	}

	public boolean method_7960() {
		return count <= 0 || item == EMPTY.item;
	}

	/** The item's English name, its id's path in words: "minecraft:iron_ingot" is "Iron Ingot". */
	public class_2561 method_7964() {
		StringBuilder name = new StringBuilder();
		for (String word : item.id.substring(item.id.indexOf(':') + 1).split("_")) {
			name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return class_2561.method_43470(name.toString());
	}

	public <T> T method_58694(Class<T> type) {
		return type.cast(components.get(type));
	}

	/** Host side. */
	public <T> void set(Class<T> type, T value) {
		components.put(type, value);
	}
}
