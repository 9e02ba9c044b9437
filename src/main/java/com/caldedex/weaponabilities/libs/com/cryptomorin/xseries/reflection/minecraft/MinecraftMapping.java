package com.caldedex.weaponabilities.libs.com.cryptomorin.xseries.reflection.minecraft;

/**
 * Adding or reordering constants changes their ordinal() values and the order returned by
 * values().
 */
public enum MinecraftMapping {
    MOJANG, OBFUSCATED, SPIGOT
}
