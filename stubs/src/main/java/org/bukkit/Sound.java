// Stand-in for Bukkit's Sound.
package org.bukkit;

/**
 * Only one constant, unlike Bukkit's Sound.
 */
public enum Sound {
    BLOCK_NOTE_BLOCK_PLING
}
