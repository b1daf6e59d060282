package net.minecraft;

/** Stand-in for the game's InfinityEnchantment, under its intermediary names. */
public class class_1880 extends class_1887
{
	/**
	 * Lacks the game's override keeping Infinity from Mending.
	 */
	public class_1880(class_1888 weight, class_1304... slotTypes)
	{
		super(weight, class_1886.field_9070, slotTypes);
	}
}
