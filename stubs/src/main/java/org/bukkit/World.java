// Stand-in for Bukkit's World.
package org.bukkit;

/**
 * Holds only a name, unlike Bukkit's World.
 */
public record World(String getName) {
}
