package net.minecraft;

/** Stand-in for the game's EnchantmentTarget, under its intermediary names: which items an enchantment may go on. */
public enum class_1886
{
	field_9068 {}, field_9079 {}, field_9076 {}, field_9071 {}, field_9080 {}, field_9074 {}, field_9069 {}, field_9072 {},
	field_9073
	{
		@Override
		public boolean method_8177(class_1792 item)
		{
			return item instanceof class_1835;
		}
	},
	field_9082
	{
		@Override
		public boolean method_8177(class_1792 item)
		{
			return field_9070.method_8177(item) || field_9073.method_8177(item);
		}
	},
	field_9070
	{
		@Override
		public boolean method_8177(class_1792 item)
		{
			return item instanceof class_1753;
		}
	},
	field_9078 {}, field_9081 {}, field_23747 {};

	/**
	 * Other targets accept no item here, unlike the game.
	 */
	public boolean method_8177(class_1792 item)
	{
		return false;
	}
}
