package selritor.infinityontrident;

import net.minecraft.class_1886;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Empty on purpose: its only job is to make Mixin call the plugin's preApply on this class.
 */
@Mixin(class_1886.class)
public class EnchantmentTargetMixin
{
    // the target class is transformed in InfinityOnTrident.preApply
}
