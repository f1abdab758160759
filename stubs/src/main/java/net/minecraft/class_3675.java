// Stand-in for Minecraft (the host): input devices.
package net.minecraft;

public final class class_3675 {
	public enum class_307 {
		field_1668
	}
}
