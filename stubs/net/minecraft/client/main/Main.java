package net.minecraft.client.main;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1753;
import net.minecraft.class_1792;
import net.minecraft.class_1835;
import net.minecraft.class_1887;
import net.minecraft.class_1893;

/**
 * Stand-in for the game's main: Main item enchantment... applies each enchantment to the item in turn,
 * with the checks of the game's enchant command, and prints what came of it.
 */
public class Main
{
	public static void main(String[] args)
	{
		class_1792 item = Map.of("bow", new class_1753(), "trident", new class_1835(), "stick", new class_1792()).get(args[0]);
		Map<String, class_1887> enchantments = Map.of("infinity", class_1893.field_9125, "loyalty", class_1893.field_9120, "riptide", class_1893.field_9104, "unbreaking", class_1893.field_9119);
		List<String> applied = new ArrayList<>();
		for (int i = 1; i < args.length; i++)
		{
			String name = args[i];
			class_1887 enchantment = enchantments.get(name);
			if (enchantment == null)
			{
				System.out.println(name + " unknown");
			}
			else if (!enchantment.field_9083.method_8177(item))
			{
				System.out.println(name + " refused: not for " + args[0]);
			}
			else
			{
				String other = applied.stream().filter(a -> !enchantment.method_8180(enchantments.get(a)) || !enchantments.get(a).method_8180(enchantment)).findFirst().orElse(null);
				if (other == null)
				{
					applied.add(name);
				}
				System.out.println(name + (other == null ? " applied" : " refused: can't be combined with " + other));
			}
		}
	}
}
