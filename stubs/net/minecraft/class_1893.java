package net.minecraft;

/** Stand-in for the game's Enchantments, under its intermediary names: the ones that the mod and the stand-in game use. */
public class class_1893
{
	// made before Infinity, so the target enum is initialised first, as in the game
	public static final class_1887 field_9119 = new class_1887(class_1887.class_1888.COMMON, class_1886.field_9082, class_1304.values()) {};
	/**
	 * None of these is registered, unlike in the game.
	 */
	public static final class_1887 field_9125 = new class_1880(class_1887.class_1888.COMMON, class_1304.values());
	public static final class_1887 field_9120 = new class_1887(class_1887.class_1888.COMMON, class_1886.field_9073, class_1304.values()) {};
	public static final class_1887 field_9104 = new class_1887(class_1887.class_1888.COMMON, class_1886.field_9073, class_1304.values()) {};
}
