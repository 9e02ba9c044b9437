// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
    ;
    private static final Pattern CODE = Pattern.compile("(?i)§[0-9A-FK-ORX]");

    public static String stripColor(String input) {
        return input == null ? null : CODE.matcher(input).replaceAll("");
    }
}
