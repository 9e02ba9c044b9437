// Part of the stand-in for the Paper server (no Minecraft inside): in-memory state the plug-in reads and writes.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.bukkit.attribute.AttributeInstance;
import org.bukkit.attribute.AttributeModifier;

public class StandinAttribute implements AttributeInstance {
    private final double base;
    private final List<AttributeModifier> modifiers = new ArrayList<>();

    StandinAttribute(double base) { this.base = base; }

    @Override public Collection<AttributeModifier> getModifiers() { return new ArrayList<>(modifiers); }

    @Override public void addModifier(AttributeModifier modifier) {
        for (AttributeModifier m : modifiers) {
            if (m.getUniqueId().equals(modifier.getUniqueId())) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.add(modifier);
    }

    @Override public void removeModifier(AttributeModifier modifier) {
        modifiers.removeIf(m -> m.getUniqueId().equals(modifier.getUniqueId()));
    }

    @Override public double getValue() {
        double value = base;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_NUMBER) value += m.getAmount();
        double scaled = value;
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.ADD_SCALAR) scaled += value * m.getAmount();
        for (AttributeModifier m : modifiers) if (m.getOperation() == AttributeModifier.Operation.MULTIPLY_SCALAR_1) scaled *= 1 + m.getAmount();
        // Unlike the server, the result is not clamped to the attribute's range: max health 20
        // with a -30 ADD_NUMBER modifier gives -10 here and 1 there.
        return scaled;
    }
}
