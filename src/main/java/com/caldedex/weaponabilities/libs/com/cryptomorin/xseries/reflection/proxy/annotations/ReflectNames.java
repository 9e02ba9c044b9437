/*
 * Runtime-visible annotation on a type or method that groups several ReflectName entries into one
 * array; it is flagged internal through ApiStatus and points readers to MappedMinecraftNames.
 */
package com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.reflection.proxy.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.jetbrains.annotations.ApiStatus;

/**
 * @see MappedMinecraftNames
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@ApiStatus.Internal
public @interface ReflectNames {
    ReflectName[] value();
}
