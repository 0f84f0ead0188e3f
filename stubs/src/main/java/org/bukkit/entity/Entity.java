// Stand-in for Bukkit's Entity.
package org.bukkit.entity;

/**
 * Empty class, unlike Bukkit's Entity interface.
 */
public class Entity {
}
