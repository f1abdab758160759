// Stand-in for Minecraft (the host): a container screen, ContainerScreenMixin's target.
package net.minecraft;

public abstract class class_465<T extends class_1703> extends class_437 {
	protected int field_2776;
	protected int field_2800;
	protected final T field_2797;

	protected class_465(T handler, class_2561 title) {
		super(title);
		this.field_2797 = handler;
	}
}
