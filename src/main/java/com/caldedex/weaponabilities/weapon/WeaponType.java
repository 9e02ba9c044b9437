/*
 * Defines the seven weapons. Each one carries a formatted display name, a material name kept as a
 * plain string, and two lore lines for its ability and its ultimate. fromName maps user input to a
 * weapon by its constant name or by its display name with formatting codes removed, ignoring case
 * in both checks. Nothing in this enum reads the durations or damage numbers written into the lore
 * text.
 */
package com.caldedex.weaponabilities.weapon;

import java.util.Arrays;
import java.util.Optional;

public enum WeaponType {

    TITANREACH_LONGSWORD(
        "§6§lTitanreach Longsword",
        "NETHERITE_SWORD",
        "§7Ability: §fExtended Reach §7— Strike enemies up to §f6 blocks§7 away for §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fTitan's Judgment §7— Instantly §cfreeze§7 all nearby enemies. Every enemy you hit is §cstunned§7 for §f5s§7. Lasts §f15s§7. (§f45s§7 cooldown)"
    ),
    HEARTREAVER_BLADE(
        "§c§lHeartreaver Blade",
        "DIAMOND_SWORD",
        "§7Ability: §fLife Steal §7— Each hit deals §f+3 bonus damage§7 and heals §f1 heart§7. Lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fPerfect Strike §7— Every attack deals §f1.5× damage§7. Lasts §f15s§7. (§f45s§7 cooldown)"
    ),
    STORMCLEAVER_AXE(
        "§b§lStormcleaver Axe",
        "NETHERITE_AXE",
        "§7Ability: §fTree Feller §7— Break any log to instantly fell the entire connected tree. Lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fCrippling Storm §7— Calls §elightning§7 every §f2s§7 on all nearby enemies dealing §c9.5 damage§7 each. Lasts §f15s§7. (§f45s§7 cooldown)"
    ),
    BLOODWOOD_AXE(
        "§4§lBloodwood Axe",
        "DIAMOND_AXE",
        "§7Ability: §fBlood Rush §7— Kill any mob or player to gain §fSpeed II§7 for §f10s§7. Ability window lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fFull Renewal §7— Instantly restore §ffull health§7 and remove all §fdebuffs§7. (§f45s§7 cooldown)"
    ),
    HUNTER_BOW(
        "§a§lHunter Bow",
        "BOW",
        "§7Ability: §fBlinding Shot §7— Arrows apply §fBlindness§7 to hit targets for §f3s§7. Lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fPredator's Mark §7— Arrows §fhome in§7 on the nearest enemy within §f10 blocks§7 and deal §f+4 bonus damage§7. Lasts §f15s§7. (§f45s§7 cooldown)"
    ),
    VOIDHOOK_CROSSBOW(
        "§5§lVoidhook Crossbow",
        "CROSSBOW",
        "§7Ability: §fPull§7/§fGrapple Mode §7— Shoot to §fpull enemies§7 or §fgrapple§7 to surfaces. Toggle with §f/weapon crossbow toggle§7. Lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fPhantom Bolts §7— Bolts §fpass through blocks§7, pierce enemies, and §fchain§7 to nearby targets. Lasts §f15s§7. (§f45s§7 cooldown)"
    ),
    SPARTAN_SPEAR(
        "§e§lSpartan Spear",
        "NETHERITE_SPEAR",
        "§7Ability: §fDouble Jump §7— Gain repeated §fdouble jumps§7 (§f3s§7 per-jump cooldown). Lasts §f20s§7. (§f30s§7 cooldown after)",
        "§7Ultimate: §fSpartan's Leap §7— Launch into the air and §fslam down§7, dealing §fshockwave damage§7 scaled by fall height. (§f45s§7 cooldown)"
    );

    /**
     * Keeps its § formatting codes. fromName strips them before comparing input with it.
     */
    private final String displayName;
    /**
     * Only a name string. This enum never resolves it to a real item type.
     */
    private final String material;
    /**
     * Text for display only. The numbers in it are not parsed or checked against what the weapon
     * classes actually do.
     */
    private final String abilityLore;
    private final String ultimateLore;

    WeaponType(String displayName, String material, String abilityLore, String ultimateLore) {
        this.displayName = displayName;
        this.material = material;
        this.abilityLore = abilityLore;
        this.ultimateLore = ultimateLore;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMaterial() {
        return material;
    }

    public String getAbilityLore() {
        return abilityLore;
    }

    public String getUltimateLore() {
        return ultimateLore;
    }

    /**
     * Each weapon is tested first by its constant name, then by its plain display name, in
     * declaration order, and the first match is returned. For example, "hunter_bow" matches by
     * constant name and "Voidhook Crossbow" matches by display name. A null input never matches,
     * because equalsIgnoreCase(null) is false, so the result is empty.
     */
    public static Optional<WeaponType> fromName(String input) {
        return Arrays.stream(values())
                .filter(t -> {
                    if (t.name().equalsIgnoreCase(input)) return true;
                    // strip color codes & bold for display-name matching
                    String plain = t.getDisplayName().replaceAll("§[0-9a-fk-or]", "");
                    return plain.equalsIgnoreCase(input);
                })
                .findFirst();
    }
}
