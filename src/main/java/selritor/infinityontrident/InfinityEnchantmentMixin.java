/*
 * Mixin into class_1880 that swaps the class_1886 constant its constructor reads for the generated
 * BOW_TRIDENT constant, and narrows which other enchantments it combines with.
 */
package selritor.infinityontrident;

import java.util.Objects;

import net.minecraft.class_1304;
import net.minecraft.class_1880;
import net.minecraft.class_1886;
import net.minecraft.class_1887;
import net.minecraft.class_1893;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1880.class)
public class InfinityEnchantmentMixin extends class_1887
{
    protected InfinityEnchantmentMixin(class_1887.class_1888 weight, class_1886 type, class_1304[] slotTypes)
    {
        super(weight, type, slotTypes);
    }

    /**
     * Only constructor reads of class_1886.field_9070 are redirected; while BOW_TRIDENT is still
     * null, the original constant is returned unchanged.
     */
    @Redirect(method = "<init>", at = @At(value = "FIELD", target = "Lnet/minecraft/class_1886;field_9070:Lnet/minecraft/class_1886;"))
    private static class_1886 replaceBowTargetWithBowTrident()
    {
        return Objects.requireNonNullElse((class_1886) InfinityOnTrident.BOW_TRIDENT, class_1886.field_9070);
    }

    /**
     * Rejects either listed class_1893 constant before deferring to super.
     */
    @Override
    public boolean method_8180(class_1887 other)
    {
        return other != class_1893.field_9120 && other != class_1893.field_9104 && super.method_8180(other);
    }
}
