// Stand-in for a Minecraft server, run on typed console lines.
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
    final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    // Each task's next tick and its period.
    private final Map<BukkitRunnable, long[]> tasks = new LinkedHashMap<>();
    private final JavaPlugin plugin;
    private long tick;

    public Server() throws Exception {
        Bukkit.server = this;
        Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
        plugin.init(this, new File("plugins", (String) description.get("name")));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        Scanner input = new Scanner(System.in);
        while (input.hasNextLine()) {
            server.console(input.nextLine());
        }
    }

    public void console(String line) throws Exception {
        String[] word = line.trim().split(" +");
        switch (word[0]) {
            case "join" -> players.put(word[1], new Player(word[1], new World(word.length > 2 ? word[2] : "world")));
            case "hit" -> {
                Player damaged = getPlayer(word[2]);
                double damage = Double.parseDouble(word[3]);
                callEvent(new EntityDamageByEntityEvent(players.containsKey(word[1]) ? getPlayer(word[1]) : new Entity(), damaged, damage));
                damaged.setHealth(Math.max(0, damaged.getHealth() - damage));
            }
            case "quit" -> {
                callEvent(new PlayerQuitEvent(getPlayer(word[1])));
                players.remove(word[1]);
            }
            case "wait" -> {
                for (long end = tick + 20 * Long.parseLong(word[1]); tick < end;) {
                    tick++;
                    for (Map.Entry<BukkitRunnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
                        if (!task.getKey().isCancelled() && task.getValue()[0] == tick) {
                            task.getValue()[0] += task.getValue()[1];
                            task.getKey().run();
                        }
                    }
                }
            }
            default -> dispatchCommand(message -> System.out.println(ChatColor.stripColor(message)),
                    line.trim().replaceFirst("^/", ""));
        }
    }

    /**
     * Exact name lookup only, unlike Bukkit, which also matches a unique name prefix ignoring
     * case.
     */
    public Player getPlayer(String name) {
        return players.get(name);
    }

    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] word = commandLine.split(" +");
        plugin.onCommand(sender, new Command(word[0]), word[0], Arrays.copyOfRange(word, 1, word.length));
    }

    /**
     * Returns the server itself, which takes registerEvents, unlike Bukkit, where this gives a
     * separate PluginManager.
     */
    public Server getPluginManager() {
        return this;
    }

    /**
     * The plugin argument is ignored in this stub; Bukkit ties each listener to its plugin.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        listeners.add(listener);
    }

    private void callEvent(Object event) throws Exception {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    public void schedule(BukkitRunnable task, long delay, long period) {
        tasks.put(task, new long[] {tick + Math.max(delay, 1), period});
    }
}
