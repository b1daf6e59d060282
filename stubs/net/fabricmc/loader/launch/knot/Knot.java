/*
 * Unlike Fabric's Knot, which finds the game and mods through its own discovery and game provider,
 * this stub loads every class-path entry with one loader. It takes mixin configs straight from
 * each fabric.mod.json.
 */
package net.fabricmc.loader.launch.knot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.commons.ClassRemapper;
import org.objectweb.asm.commons.SimpleRemapper;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Stand-in for Fabric Loader's launcher: starts Mixin with the mods' configs, then runs the game's main
 * through a class loader that defines the game's and mods' classes itself, each through Mixin.
 */
public class Knot extends URLClassLoader
{
	static Knot loader;

	Knot(URL[] urls)
	{
		super(urls, Knot.class.getClassLoader());
	}

	public static void main(String[] args) throws Throwable
	{
		URL[] urls = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator)).map(File::new).map(Knot::toURL).toArray(URL[]::new);
		loader = new Knot(urls);
		MixinBootstrap.init();
		for (URL mod : Collections.list(loader.getResources("fabric.mod.json")))
		{
			try (var reader = new InputStreamReader(mod.openStream()))
			{
				// Each mixins entry is read as a plain string here. Fabric's metadata also allows
				// an object entry with a config and an environment, which getAsString would
				// reject.
				for (JsonElement config : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("mixins"))
				{
					Mixins.addConfiguration(config.getAsString());
				}
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	private static URL toURL(File file)
	{
		try
		{
			return file.toURI().toURL();
		} catch (IOException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/** The class's bytes as the game has them at run time: the enum's values helper under its intermediary name. */
	byte[] read(String name) throws ClassNotFoundException
	{
		try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class"))
		{
			if (in == null)
			{
				throw new ClassNotFoundException(name);
			}
			ClassWriter writer = new ClassWriter(0);
			new ClassReader(in).accept(new ClassRemapper(writer, new SimpleRemapper("net/minecraft/class_1886.$values()[Lnet/minecraft/class_1886;", "method_36688")), 0);
			return writer.toByteArray();
		} catch (IOException e)
		{
			throw new ClassNotFoundException(name, e);
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		synchronized (getClassLoadingLock(name))
		{
			Class<?> c = findLoadedClass(name);
			if (c == null && !name.startsWith("net.fabricmc.loader.") && !name.startsWith("org.spongepowered.") && !name.startsWith("org.objectweb.") && findResource(name.replace('.', '/') + ".class") != null)
			{
				byte[] bytes = MixinServiceKnot.transformer.transformClassBytes(name, name, read(name));
				c = defineClass(name, bytes, 0, bytes.length);
			}
			return c != null ? c : super.loadClass(name, resolve);
		}
	}
}
