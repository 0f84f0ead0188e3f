// Stand-in for Bukkit's Location.
package org.bukkit;

/**
 * Holds no coordinates, unlike Bukkit's Location.
 */
public class Location {
}
