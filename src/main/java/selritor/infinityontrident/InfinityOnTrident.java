/*
 * Mixin config plugin that appends a new enum constant to the target of EnchantmentTargetMixin
 * while that class is transformed. preApply picks a subclass name, and writeTarget generates the
 * subclass, writes it to the in-memory file system and adds that root to the class loader.
 * preApply then patches the static initializer to build the constant into BOW_TRIDENT, and patches
 * method_36688 to grow the values array and store it.
 */
package selritor.infinityontrident;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.discovery.ModResolver;

import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Label;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.InnerClassNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigPlugin;
import org.spongepowered.asm.mixin.extensibility.IMixinInfo;
import org.spongepowered.asm.transformers.MixinClassWriter;

@SuppressWarnings("unused")
public class InfinityOnTrident implements IMixinConfigPlugin
{
	/**
	 * Constant name passed to the generated instance's constructor.
	 */
	public static final String TARGET_NAME = "BOW_TRIDENT";
	/**
	 * Typed Object to match the Object descriptor used by the generated PUTSTATIC and GETSTATIC;
	 * null until the patched static initializer runs.
	 */
	public static Object BOW_TRIDENT = null;

	private static void writeTarget(int access, String internal, String desc, String newTargetName) throws Throwable
	{ // generate the new enum constant class and make it loadable
		var newTarget = new ClassNode();

		// The subclass extends the target enum, so its constructor forwards the name and ordinal
		// to the enum's constructor.
		newTarget.visit(Opcodes.V16, access, newTargetName, null, internal, null);
		newTarget.outerClass = internal;
		newTarget.nestHostClass = internal;
		newTarget.innerClasses.add(new InnerClassNode(newTargetName, null, null, access));

		// constructor
		var init = (MethodNode) newTarget.visitMethod(0, "<init>", "(Ljava/lang/String;I)V", null, null);
		init.visitVarInsn(Opcodes.ALOAD, 0);
		init.visitVarInsn(Opcodes.ALOAD, 1);
		init.visitVarInsn(Opcodes.ILOAD, 2);
		init.visitMethodInsn(Opcodes.INVOKESPECIAL, internal, init.name, init.desc, false);
		init.visitInsn(Opcodes.RETURN);

		// BOW_TRIDENT.isAcceptableItem(Item)BOOL

		boolean dev = FabricLoader.getInstance().isDevelopmentEnvironment();
		// Development runs use named mappings and other runs use intermediary names, so dev
		// selects the method, parameter and field names.
		var m = (MethodNode) newTarget.visitMethod(Opcodes.ACC_PUBLIC, dev ? "isAcceptableItem" : "method_8177", "(Lnet/minecraft/%s;)Z".formatted(dev ? "item/Item" : "class_1792"), null, null);
		Label l1 = new Label(), l2 = new Label();
		// BOW
		m.visitFieldInsn(Opcodes.GETSTATIC, internal, dev ? "BOW" : "field_9070", desc);
		m.visitVarInsn(Opcodes.ALOAD, 1); // item
		// Calls the enum's own method on the BOW constant, not this override, so there is no
		// recursion; a nonzero result jumps to l1 and returns true.
		m.visitMethodInsn(Opcodes.INVOKEVIRTUAL, internal, m.name, m.desc);
		m.visitJumpInsn(Opcodes.IFNE, l1);
		// TRIDENT
		m.visitFieldInsn(Opcodes.GETSTATIC, internal, dev ? "TRIDENT" : "field_9073", desc);
		m.visitVarInsn(Opcodes.ALOAD, 1); // item
		m.visitMethodInsn(Opcodes.INVOKEVIRTUAL, internal, m.name, m.desc);
		// If TRIDENT also rejects the item, jump to l2 and return false; an item only TRIDENT
		// accepts falls through to l1 and returns 1.
		m.visitJumpInsn(Opcodes.IFEQ, l2);
		m.visitLabel(l1);
		m.visitInsn(Opcodes.ICONST_1);
		m.visitInsn(Opcodes.IRETURN);
		m.visitLabel(l2);
		m.visitInsn(Opcodes.ICONST_0);
		m.visitInsn(Opcodes.IRETURN);

		// write class to in memory "fs" and add to classpath
		var w = new MixinClassWriter(ClassWriter.COMPUTE_FRAMES);
		newTarget.accept(w);

		// newTargetName contains slashes, so the file sits in package directories that
		// createDirectories builds first.
		var p = ModResolver.getInMemoryFs().getPath(newTargetName + ".class");
		Files.createDirectories(p.getParent());
		Files.write(p, w.toByteArray(), StandardOpenOption.CREATE, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);

		var loader = InfinityOnTrident.class.getClassLoader();
		var clazz = loader.getClass();
		// addURL is found through privateLookupIn so it resolves whatever its access; the root
		// must be on the classpath before the patched initializer runs NEW on the subclass.
		var method = MethodHandles.privateLookupIn(clazz, MethodHandles.lookup()).findVirtual(clazz, "addURL", MethodType.methodType(void.class, URL.class));
		method.invoke(loader, ModResolver.getInMemoryFs().getPath("/").toUri().toURL());
	}

	@Override
	public void onLoad(String mixinPackage)
	{

	}

	@Override
	public String getRefMapperConfig()
	{
		return null;
	}

	@Override
	public boolean shouldApplyMixin(String targetClassName, String mixinClassName)
	{
		return true;
	}

	@Override
	public void acceptTargets(Set<String> myTargets, Set<String> otherTargets)
	{

	}

	@Override
	public List<String> getMixins()
	{
		return null;
	}

	@Override
	public void preApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo)
	{
		try
		{
			// Only EnchantmentTargetMixin triggers patching; other mixins pass through unchanged.
			if (mixinClassName.endsWith("EnchantmentTargetMixin"))
			{ // add to enchantmenttarget class
				int access = Opcodes.ACC_FINAL | Opcodes.ACC_ENUM;
				var internal = targetClassName.replace('.', '/');
				var desc = "L%s;".formatted(internal);
				// Names the subclass after the next inner-class slot, e.g. a target with 3 inner
				// classes yields internal$4.
				String newTargetName = "%s$%d".formatted(internal, targetClass.innerClasses.size() + 1);

				//// write new target class ////
				writeTarget(access, internal, desc, newTargetName);

				// add to inner classes
				targetClass.innerClasses.add(new InnerClassNode(newTargetName, null, null, access));
				targetClass.nestMembers.add(newTargetName);

				//// add to <clinit> ////
				targetClass.methods.stream().filter(method -> method.name.equals("<clinit>")).findAny().ifPresent(clinit ->
				{ // create the new constant right before the $VALUES array is built
					// Walks back to the method_36688 call so BOW_TRIDENT is set before that method
					// reads it; inserting after the call would store null.
					AbstractInsnNode insn = clinit.instructions.getLast();
					while (insn != null)
					{
						if (!(insn instanceof MethodInsnNode method && method.name.equals("method_36688")))
						{
							insn = insn.getPrevious();
							continue;
						}

						var i = new InsnList();
						i.add(new TypeInsnNode(Opcodes.NEW, newTargetName)); // new enum
						i.add(new InsnNode(Opcodes.DUP)); // duplicate for invokespecial
						i.add(new LdcInsnNode(TARGET_NAME)); // name
						// Ordinal of the new constant; it must equal the slot written in
						// method_36688.
						i.add(new IntInsnNode(Opcodes.BIPUSH, 14)); // index
						i.add(new MethodInsnNode(Opcodes.INVOKESPECIAL, newTargetName, "<init>", "(Ljava/lang/String;I)V", false));
						i.add(new FieldInsnNode(Opcodes.PUTSTATIC, Type.getInternalName(InfinityOnTrident.class), "BOW_TRIDENT", Type.getDescriptor(Object.class)));
						clinit.instructions.insertBefore(insn, i);
						break;
					}
				});

				//// update $VALUES ////
				targetClass.methods.stream().filter(method -> method.name.equals("method_36688")).findAny().ifPresent(method ->
				{ // fix array size
					for (AbstractInsnNode insn = method.instructions.getFirst(); insn != null; insn = insn.getNext())
					{
						if (insn instanceof IntInsnNode intInsn && intInsn.getOpcode() == Opcodes.BIPUSH)
						{
							// The first BIPUSH is treated as the array length and raised by one,
							// e.g. n becomes n+1.
							intInsn.operand++;
							break;
						}
					}

					var i = new InsnList();
					i.add(new InsnNode(Opcodes.DUP));
					i.add(new IntInsnNode(Opcodes.BIPUSH, 14)); // index
					i.add(new FieldInsnNode(Opcodes.GETSTATIC, Type.getInternalName(InfinityOnTrident.class), "BOW_TRIDENT", Type.getDescriptor(Object.class)));
					i.add(new InsnNode(Opcodes.AASTORE)); // $VALUES[index] = BOW_TRIDENT
					// Relies on the array reference being on the stack before the final
					// instruction; DUP keeps it there after AASTORE.
					method.instructions.insertBefore(method.instructions.getLast(), i);
				});
			}
		} catch (Throwable t)
		{
			// Rethrown unchecked because preApply cannot declare checked exceptions.
			throw new RuntimeException(t);
		}
	}

	@Override
	public void postApply(String targetClassName, ClassNode targetClass, String mixinClassName, IMixinInfo mixinInfo)
	{

	}
}
