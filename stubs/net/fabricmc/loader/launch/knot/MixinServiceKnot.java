/*
 * Gives Mixin the stub loader for classes, resources and raw bytes. It keeps the transformer that
 * Knot.loadClass runs over each class it defines itself.
 */
package net.fabricmc.loader.launch.knot;

import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/** Stand-in for Fabric Loader's Mixin service under Knot, with Mixin's global properties in a map. */
public class MixinServiceKnot extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, IGlobalPropertyService
{
	static IMixinTransformer transformer;
	private static final Map<IPropertyKey, Object> PROPERTIES = new HashMap<>();

	record Key(String name) implements IPropertyKey
	{
	}

	@Override
	public void offer(IMixinInternal internal)
	{
		if (internal instanceof IMixinTransformerFactory factory)
		{
			// The transformer stays null until Mixin offers its factory, and Knot.loadClass calls
			// it without a check.
			transformer = factory.createTransformer();
		}
		super.offer(internal);
	}

	@Override
	public String getName()
	{
		return "Knot";
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	@Override
	public IClassProvider getClassProvider()
	{
		return this;
	}

	@Override
	public IClassBytecodeProvider getBytecodeProvider()
	{
		return this;
	}

	@Override
	public ITransformerProvider getTransformerProvider()
	{
		return null;
	}

	@Override
	public IClassTracker getClassTracker()
	{
		return null;
	}

	@Override
	public IMixinAuditTrail getAuditTrail()
	{
		return null;
	}

	@Override
	public Collection<String> getPlatformAgents()
	{
		return List.of("org.spongepowered.asm.launch.platform.MixinPlatformAgentDefault");
	}

	@Override
	public IContainerHandle getPrimaryContainer()
	{
		return new ContainerHandleVirtual(getName());
	}

	@Override
	public InputStream getResourceAsStream(String name)
	{
		return Knot.loader.getResourceAsStream(name);
	}

	@Override
	public URL[] getClassPath()
	{
		return Knot.loader.getURLs();
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException
	{
		return findClass(name, true);
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException
	{
		return Class.forName(name, initialize, Knot.loader);
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException
	{
		return Class.forName(name, initialize, Knot.class.getClassLoader());
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException
	{
		return getClassNode(name, true);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException
	{
		ClassNode node = new ClassNode();
		// The runTransformers flag is ignored in this stub, and the bytes are always those from
		// Knot.read, before any mixin. Mixin's interface asks for transformed bytes when the flag
		// is true.
		new ClassReader(Knot.loader.read(name.replace('/', '.'))).accept(node, 0);
		return node;
	}

	@Override
	public IPropertyKey resolveKey(String name)
	{
		return new Key(name);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key)
	{
		return (T) PROPERTIES.get(key);
	}

	@Override
	public void setProperty(IPropertyKey key, Object value)
	{
		PROPERTIES.put(key, value);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T getProperty(IPropertyKey key, T defaultValue)
	{
		return (T) PROPERTIES.getOrDefault(key, defaultValue);
	}

	@Override
	public String getPropertyString(IPropertyKey key, String defaultValue)
	{
		// An absent key with a null default yields null, not the string "null".
		return Objects.toString(PROPERTIES.getOrDefault(key, defaultValue), null);
	}
}
