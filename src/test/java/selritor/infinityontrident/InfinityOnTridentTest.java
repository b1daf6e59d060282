/*
 * Each test launches a fresh game process and compares its printed lines exactly, so an extra,
 * missing or reordered line fails. The game's arguments name the item first and then the
 * enchantments to try in order.
 */
package selritor.infinityontrident;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Starts the game with the mod in its own JVM, as the README's command does, and reads what it prints.
 */
public class InfinityOnTridentTest
{
	private static List<String> game(String... words) throws Exception
	{
		// The child reuses this JVM's java binary and class path, so it sees the mod and the
		// stubs, and starts at Knot.
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java", "-cp", System.getProperty("java.class.path"), "net.fabricmc.loader.launch.knot.Knot"));
		command.addAll(List.of(words));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// Standard output is read to the end before waitFor, so a full pipe cannot stall the
		// child. Standard error goes straight to the console.
		List<String> lines = new String(process.getInputStream().readAllBytes()).lines().toList();
		// A non-zero exit fails the test even if the output matched.
		assertEquals(0, process.waitFor());
		return lines;
	}

	@Test
	public void infinityGoesOnTridentsAsOnBows() throws Exception
	{
		assertEquals(List.of("infinity applied"), game("trident", "infinity"));
		assertEquals(List.of("infinity applied"), game("bow", "infinity"));
		assertEquals(List.of("infinity refused: not for stick"), game("stick", "infinity"));
	}

	@Test
	public void infinityIsKeptApartFromLoyaltyAndRiptide() throws Exception
	{
		assertEquals(List.of("loyalty applied", "infinity refused: can't be combined with loyalty"), game("trident", "loyalty", "infinity"));
		// Trace: infinity applies; riptide is refused because infinity is already on the item; the
		// second infinity meets itself and method_8180 is false for the same enchantment;
		// unbreaking then applies.
		assertEquals(List.of("infinity applied", "riptide refused: can't be combined with infinity", "infinity refused: can't be combined with infinity", "unbreaking applied"), game("trident", "infinity", "riptide", "infinity", "unbreaking"));
	}
}
