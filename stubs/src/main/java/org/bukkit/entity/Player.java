// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends Entity implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final String name;
    private final World world;
    private double health = 20;

    public Player(String name, World world) {
        this.name = name;
        this.world = world;
    }

    public UUID getUniqueId() {
        // Derived from the name here, unlike Bukkit's account-based ids.
        return UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location();
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        messages.add(text);
        System.out.println(name + ": " + text);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        // Records the sound's name as a message, unlike Bukkit, which plays the sound.
        sendMessage(sound.name());
    }

    public void sendMessage(ChatMessageType type, BaseComponent... components) {
        sendMessage(BaseComponent.toPlainText(components));
    }

    public Player spigot() {
        return this;
    }
}
