// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.attribute;

import java.util.Collection;

public interface AttributeInstance {
    Collection<AttributeModifier> getModifiers();
    void addModifier(AttributeModifier modifier);
    void removeModifier(AttributeModifier modifier);
    double getValue();
}
