/*
 * Tags two players as in combat whenever one damages the other in the three default worlds, and
 * kills any tagged player who quits while their opponent is still tagged. Each hit restarts a
 * ten-second countdown for both players, shown on the action bar with a sound each second; the
 * combatTimers map holds these countdowns and doubles as the record of who is tagged.
 * combatOpponents remembers each player's last opponent, which the quit handler uses to name the
 * opponent and to decide whether to punish. A punished quit is broadcast, the player's health is
 * set to zero, and a timestamped line is appended to a text file.
 */
package me.bralerex.simplecombatlog;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SimpleCombatLog extends JavaPlugin implements Listener {

    /**
     * Switch read only by the damage handler, so turning it off stops new tags but leaves
     * countdowns that are already running.
     */
    private boolean combatLogEnabled = true;
    /**
     * A key is present only while that player's countdown task is running, and the quit handler
     * and getPlayerInCombatWith treat that as being in combat.
     */
    private Map<UUID, BukkitRunnable> combatTimers = new HashMap<>();
    /**
     * Last opponent per player, written both ways on each hit and never removed, so an entry can
     * outlive its countdown.
     */
    private Map<UUID, UUID> combatOpponents = new HashMap<>();

    @Override
    public void onEnable() {
        getDataFolder().mkdirs();
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Returning false for any other command lets Bukkit show that command's usage text.
        if (cmd.getName().equalsIgnoreCase("combatlog")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.RED + "Usage: /combatlog <on|off>");
                return true;
            }

            if (args[0].equalsIgnoreCase("on")) {
                combatLogEnabled = true;
                sender.sendMessage(ChatColor.GREEN + "Combat log enabled.");
            } else if (args[0].equalsIgnoreCase("off")) {
                combatLogEnabled = false;
                sender.sendMessage(ChatColor.GREEN + "Combat log disabled.");
            } else {
                sender.sendMessage(ChatColor.RED + "Invalid argument. Usage: /combatlog <on|off>");
            }

            return true;
        }

        return false;
    }

    @EventHandler(ignoreCancelled = true)
    public void onEntityDamageByEntity(EntityDamageByEntityEvent event) {
        // Only player-on-player damage counts, and ignoreCancelled keeps hits cancelled by other
        // handlers from tagging anyone.
        if (!combatLogEnabled || !(event.getEntity() instanceof Player) || !(event.getDamager() instanceof Player)) {
            return;
        }

        Player damagedPlayer = (Player) event.getEntity();
        Player damagerPlayer = (Player) event.getDamager();

        // Combat tagging only applies in the default worlds
        String worldName = damagedPlayer.getWorld().getName();
        if (!worldName.equals("world") && !worldName.equals("world_nether") && !worldName.equals("world_the_end")) {
            return;
        }

        // Each hit restarts both countdowns from 10, so continued fighting keeps both players
        // tagged.
        startCombatTimer(damagedPlayer);
        startCombatTimer(damagerPlayer);
        combatOpponents.put(damagedPlayer.getUniqueId(), damagerPlayer.getUniqueId());
        combatOpponents.put(damagerPlayer.getUniqueId(), damagedPlayer.getUniqueId());

        // A lethal hit clears both tags so neither player stays tagged after the kill; for
        // example, 4.0 health and 6.0 final damage gives -2.0.
        if (damagedPlayer.getHealth() - event.getFinalDamage() <= 0) {
            cancelCombatCountdown(damagedPlayer, damagerPlayer);
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        if (combatTimers.containsKey(player.getUniqueId())) {
            Player inCombatWith = getPlayerInCombatWith(player);
            // Punishment needs the opponent online with a running countdown, so quitting after the
            // opponent's tag has ended does nothing.
            if (inCombatWith != null) {
                // Both countdowns are stopped before the kill so no task keeps ticking for the
                // player who left.
                cancelCombatCountdown(player, inCombatWith);
                Bukkit.broadcastMessage(ChatColor.RED + player.getName() + ChatColor.GOLD + " logged out whilst fighting " + inCombatWith.getName() + "!");
                player.sendMessage(ChatColor.RED + "You logged out during combat and were killed!");
                player.setHealth(0);
                logCombatLog(player.getName());
            }
        }
    }

    private void startCombatTimer(Player player) {
        UUID playerUUID = player.getUniqueId();
        // The old task is cancelled before being replaced so that only one countdown ticks per
        // player.
        if (combatTimers.containsKey(playerUUID)) {
            combatTimers.get(playerUUID).cancel();
            combatTimers.remove(playerUUID);
        }

        combatTimers.put(playerUUID, new BukkitRunnable() {
            int timeLeft = 10;

            @Override
            public void run() {
                // Runs one to ten show 10 down to 1, and the eleventh run, about ten seconds after
                // the start, finds 0 and ends the tag.
                if (timeLeft <= 0) {
                    combatTimers.remove(playerUUID);
                    this.cancel();
                    sendActionBar(player, ChatColor.GREEN + "You are out of combat!");
                    return;
                }

                sendActionBar(player, ChatColor.YELLOW + "You are in combat: " + ChatColor.RED + timeLeft);
                playNoteBlockSound(player);
                timeLeft--;
            }
        });

        // A delay of 0 shows the first number at once, and a period of 20 ticks is about one
        // second at the normal tick rate.
        combatTimers.get(playerUUID).runTaskTimer(this, 0, 20);
    }

    private void sendActionBar(Player player, String message) {
        player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
    }

    private void playNoteBlockSound(Player player) {
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.0f);
    }

    private void cancelCombatCountdown(Player player1, Player player2) {
        UUID playerUUID1 = player1.getUniqueId();
        UUID playerUUID2 = player2.getUniqueId();

        // Each side is checked separately because one countdown may already have ended on its own.
        if (combatTimers.containsKey(playerUUID1)) {
            combatTimers.get(playerUUID1).cancel();
            combatTimers.remove(playerUUID1);
        }

        if (combatTimers.containsKey(playerUUID2)) {
            combatTimers.get(playerUUID2).cancel();
            combatTimers.remove(playerUUID2);
        }
    }

    /**
     * Returns the player's last opponent if they are online with a running countdown, or null.
     */
    private Player getPlayerInCombatWith(Player player) {
        UUID opponentUUID = combatOpponents.get(player.getUniqueId());
        // A player with no recorded opponent gives a null UUID, which is never a key here, so the
        // result is null.
        if (combatTimers.containsKey(opponentUUID)) {
            Player otherPlayer = Bukkit.getPlayer(opponentUUID);
            if (otherPlayer != null && otherPlayer.isOnline()) {
                return otherPlayer;
            }
        }
        return null;
    }

    private void logCombatLog(String playerName) {
        LocalDateTime timestamp = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        // Append mode keeps earlier lines, and the relative path resolves against the server's
        // working directory; a write failure only prints the stack trace.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter("plugins/CombatLogPlugin/logs.txt", true))) {
            writer.write("[" + timestamp.format(formatter) + "] " + playerName + " logged out during combat.");
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
