// Stand-in for the Paper 1.20.4 API: only the members this plug-in and XSeries call.
package org.bukkit.command;

public abstract class Command {
    private final String name;

    protected Command(String name) { this.name = name; }

    public String getName() { return name; }
}
