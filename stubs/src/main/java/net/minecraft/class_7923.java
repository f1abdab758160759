// Stand-in for Minecraft (the host): the registries; field_41178 holds the items by id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7923 {
	public static final class_7923 field_41178 = new class_7923();

	private final Map<String, class_1792> items = new HashMap<>();

	/** The item's id, "namespace:path". */
	public String method_10221(class_1792 item) {
		return item.id;
	}

	/** Host side: the item under an id, registered on first use; the namespace defaults to minecraft. */
	public class_1792 get(String id) {
		return items.computeIfAbsent(id.contains(":") ? id : "minecraft:" + id, class_1792::new);
	}
}
