package net.minecraft;

/** Stand-in for the game's EquipmentSlot. */
public enum class_1304
{
	/**
	 * Only MAINHAND exists here; the game also has offhand and armour slots.
	 */
	MAINHAND
}
