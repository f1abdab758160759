// Stand-in for Minecraft (the host): the text renderer, 6 pixels a shown character.
package net.minecraft;

public class class_327 {
	public int method_1727(String text) {
		return text.replaceAll("§.", "").length() * 6;
	}
}
