package com.gmail.joemort;

import java.util.HashMap;

import net.minecraft.server.Material;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PVPLogWarner extends JavaPlugin {

	// player, time
	HashMap<Player, Long> Players;

	// health below which logging out counts as a violation
	int HealthAmount;

	// the command to execute if they break the rules
	String Command;

	// message to warn mods when somebody has been nailed
	String ModWarning;

	// whether mods are told about violations
	boolean TellMods;

	// unused
	Material material;

	// the master configuration file
	FileConfiguration config;

	// time window after the last pvp hit in which logging out counts
	int TimeAmount;

	public void penalizePlayer(Player p) {
		// tell the mods, if told to.
		if (TellMods) {
			tellMods(p);
		}

		// get the command and execute it
		String editwarn = Command;
		if (editwarn.contains("&&p")) {
			// "&&p" becomes the quitting player's name, so "kick &&p" for Steve becomes "kick
			// Steve". Unlike the mod warning, this command is not passed through changeToColors.
			editwarn = editwarn.replaceAll("&&p", p.getName());
		}
		// Runs as the console, so the penalty does not depend on the player's own permissions.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), editwarn);

	}

	/**
	 * Maps "&0" to "&9" and "&a" to "&f" to chat colours. Only lowercase letters are matched, so
	 * "&A" stays as plain text.
	 */
	public String changeToColors(String message) {
		if (message.contains("&0")) {
			message = message.replaceAll("&0", ChatColor.BLACK + "");
		}

		if (message.contains("&1")) {
			message = message.replaceAll("&1", ChatColor.DARK_BLUE + "");
		}

		if (message.contains("&2")) {
			message = message.replaceAll("&2", ChatColor.DARK_GREEN + "");
		}

		if (message.contains("&3")) {
			message = message.replaceAll("&3", ChatColor.DARK_AQUA + "");
		}

		if (message.contains("&4")) {
			message = message.replaceAll("&4", ChatColor.DARK_RED + "");
		}

		if (message.contains("&5")) {
			message = message.replaceAll("&5", ChatColor.DARK_PURPLE + "");
		}

		if (message.contains("&6")) {
			message = message.replaceAll("&6", ChatColor.GOLD + "");
		}

		if (message.contains("&7")) {
			message = message.replaceAll("&7", ChatColor.GRAY + "");
		}

		if (message.contains("&8")) {
			message = message.replaceAll("&8", ChatColor.DARK_GRAY + "");
		}

		if (message.contains("&9")) {
			message = message.replaceAll("&9", ChatColor.BLUE + "");
		}

		if (message.contains("&a")) {
			message = message.replaceAll("&a", ChatColor.GREEN + "");
		}

		if (message.contains("&b")) {
			message = message.replaceAll("&b", ChatColor.AQUA + "");
		}

		if (message.contains("&c")) {
			message = message.replaceAll("&c", ChatColor.RED + "");
		}

		if (message.contains("&d")) {
			message = message.replaceAll("&d", ChatColor.LIGHT_PURPLE + "");
		}

		if (message.contains("&e")) {
			message = message.replaceAll("&e", ChatColor.YELLOW + "");
		}

		if (message.contains("&f")) {
			message = message.replaceAll("&f", ChatColor.WHITE + "");
		}

		return message;
	}

	/*
	 * tells moderators of the transgression.
	 */
	public void tellMods(Player badplayer) {
		String editwarn = ModWarning;
		if (editwarn.contains("&&p")) {
			editwarn = editwarn.replaceAll("&&p", badplayer.getName());
		}

		for (Player p : getServer().getOnlinePlayers()) {
			// Only players holding pvpwarn.warnuser get the warning; if none are online, nobody is
			// told.
			if (p.hasPermission("pvpwarn.warnuser")) {
				p.sendMessage(editwarn);
			}
		}
	}

	class DamageListener implements Listener {

		/**
		 * A quit is penalised only when all three hold: the player was hit by another player, the
		 * hit falls within TimeAmount, and health is strictly below HealthAmount.
		 */
		@EventHandler
		public void onLogout(PlayerQuitEvent e) {
			// if they havent done pvp, it doesnt matter if they left
			if (!Players.containsKey(e.getPlayer()))
				return;

			// if the time since the last pvp is larger than the alloted time, dont care
			// (the entry is taken out of the map here, as the player has left)
			if ((System.currentTimeMillis() - Players.remove(e.getPlayer())) / 1000L
					> TimeAmount)
				return;

			// if it isn't lolly pop low, no violation occurred
			if (e.getPlayer().getHealth() >= HealthAmount)
				return;

			// you lose
			penalizePlayer(e.getPlayer());

		}

		/**
		 * Runs at HIGHEST priority so that cancellations made by other plugins' handlers are
		 * already visible here; only uncancelled hits between two players record the victim's
		 * time.
		 */
		@EventHandler(priority = EventPriority.HIGHEST)
		public void onDamage(EntityDamageByEntityEvent e) {

			// if the event is already cancelled, it shouldn't count
			if (e.isCancelled())
				return;

			// if the attacker isnt a player, it doesnt count
			if (!(e.getDamager() instanceof Player))
				return;

			// if the victim isnt a player, it doesnt count
			if (!(e.getEntity() instanceof Player))
				return;

			// remember when the victim was last hit
			Players.put((Player) e.getEntity(), new Long(
					System.currentTimeMillis()));

		}
	}

	public void loadConfig() {
		// initialize the config
		// THIS IS WHERE YOU CAN CHANGE THINGS.
		config = getConfig();

		// health threshold
		if (config.contains("healthamount")) {
			HealthAmount = config.getInt("healthamount");
		} else {
			// Each missing key is written back with its default, so after the first load the saved
			// file lists every option. A default of 6 health is three hearts.
			HealthAmount = 6;
			config.set("healthamount", 6);
		}

		if (config.contains("tellmods")) {
			TellMods = config.getBoolean("tellmods");
		} else {
			TellMods = true;
			config.set("tellmods", true);
		}

		// warn
		if (config.contains("modwarn")) {
			ModWarning = config.getString("modwarn");
		} else {
			ModWarning = "&4&&p has pvp logged";
			config.set("modwarn", ModWarning);
		}
		// Colour codes are converted once at load time, before "&&p" is replaced for each player,
		// so a player name containing something like "&a" is never turned into a colour. "&&p"
		// survives because "&p" is not one of the codes.
		ModWarning = changeToColors(ModWarning);

		// time amount
		if (config.contains("timeamount")) {
			TimeAmount = config.getInt("timeamount");
		} else {
			TimeAmount = 3;
			config.set("timeamount", 3);
		}

		// what the player gets for pvp logging
		if (config.contains("command")) {
			Command = config.getString("command");
		} else {
			Command = "";
			config.set("command", "");
		}

		if (config.contains("tellmods")) {
			TellMods = config.getBoolean("tellmods");
		} else {
			TellMods = true;
			config.set("tellmods", TellMods);
		}

		// save the file
		saveConfig();

	}

	@Override
	public void onEnable() {
		// for the defualt values, and to init Players
		Players = new HashMap<Player, Long>();
		// The map and the settings are in place before the listener is registered, so no event
		// sees them unset.
		loadConfig();

		// register the listener
		getServer().getPluginManager().registerEvents(new DamageListener(),
				this);

		getLogger().info("PVP Warner been enabled!");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd,
			String commandLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("pvpwarn")) {
			if (args.length == 1 && args[0].equals("reload")) {
				if (sender instanceof Player) {
					Player player = (Player) sender;
					if (player.hasPermission("pvpwarn.reload")) {
						// Re-reads the file from disk first; otherwise getConfig would keep
						// returning the values already in memory.
						this.reloadConfig();
						loadConfig();
						player.sendMessage("PVP Warner reloaded");
						getLogger().info(
								"PVP Warner was reloaded by "
										+ player.getName());
						return true;
					} else {
						getLogger().info(
								player.getName()
										+ " tried to access "
										+ "/pvpwarn reload without permission");
						player.sendMessage(ChatColor.RED
								+ "You do not have permission for this command");
						return true;
					}
				} else {
					this.reloadConfig();
					this.loadConfig();
					getLogger().info("PVP Warner was reloaded by console");
					return true;
				}
			}
		}
		// Returning false makes Bukkit show the command's usage text for anything other than
		// "pvpwarn reload".
		return false;
	}

	@Override
	public void onDisable() {
		getLogger().info("PVP Warner has been disabled!");
	}
}
