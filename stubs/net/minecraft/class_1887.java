package net.minecraft;

/** Stand-in for the game's Enchantment, under its intermediary names. */
public abstract class class_1887
{
	public final class_1886 field_9083;

	/**
	 * Weight and slots are dropped here; the game keeps both.
	 */
	protected class_1887(class_1888 weight, class_1886 type, class_1304[] slotTypes)
	{
		field_9083 = type;
	}

	public boolean method_8180(class_1887 other)
	{
		return this != other;
	}

	/** Stand-in for the game's enchantment Rarity. */
	public enum class_1888
	{
		COMMON
	}
}
