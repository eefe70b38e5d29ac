/*
 * Paints short-lived, client-side gore around entities hurt in fights that involve a player. A
 * damage listener finds each online player near the victim who accepts gore and passes the
 * victim's location to sendBlockChanges. That method picks blocks in a box around the location and
 * sends fake changes through updatePlayer, each scheduled to revert after goreSeconds. Per-player
 * choices live in playersAcceptGore: they are loaded from players.yml on enable, saved on disable,
 * and flipped by the togglegore command, which also controls a server-wide switch. Settings come
 * from config.yml, where missing keys are filled with defaults and saved.
 */
package com.gmail.joemort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtremelyViolentGratuitousBloodbathExtraordinaire extends JavaPlugin
{
	// config data
	boolean globalToggled = true;
	/**
	 * Per-axis reach from the victim within which a player sees gore; read in onEnable, default
	 * 30.
	 */
	int playerDistance;
	/**
	 * Edge length of the gore box in x and z; the box is one block taller than this.
	 */
	int GoreAmount;
	/**
	 * Block type ids at or above this value are never changed by canChange.
	 */
	int cutOffValue;
	int goreSeconds;
	/**
	 * Explicit block type ids that canChange refuses, in addition to those at or over the cutoff.
	 */
	List<Integer> notToGore;
	boolean defaultGore = true;
	FileConfiguration config;
	
	// other data
	HashMap<String, Boolean> playersAcceptGore = new HashMap<String, Boolean>();
	
	/**
	 * Inner class, so its handlers read the plugin's fields and call sendBlockChanges directly;
	 * registered once in onEnable.
	 */
	class DamageListener implements Listener
	{
		@EventHandler
		public void onLogin(PlayerLoginEvent e)
		{
			// A login sets defaultGore only for a player without an entry, keeping an earlier value.
			if(playersAcceptGore.containsKey(e.getPlayer().getName()) == false)
			{
				playersAcceptGore.put(e.getPlayer().getName(), new Boolean(defaultGore));
			}
		}
		
		/**
		 * HIGHEST priority runs after lower-priority handlers, so the cancellation check sees
		 * their decisions.
		 */
		@EventHandler(priority= EventPriority.HIGHEST)
		public void onDamage(EntityDamageByEntityEvent e)
		{
			if(e.isCancelled())
			{
				return;
			}
			
			if(globalToggled == false)
			{
				return;
			}
			
			// Only damage with a player on either side triggers gore; mob-on-mob damage is
			// ignored.
			if(e.getEntity() instanceof Player || e.getDamager() instanceof Player)
			{
				for(Player p : getServer().getOnlinePlayers())
				{
					// Players missing from the map get defaultGore before the lookup below, so
					// get(p.getName()) never returns null here.
					if(playersAcceptGore.containsKey(p.getName()) == false)
					{
						playersAcceptGore.put(p.getName(), new Boolean(defaultGore));
					}
					
					if(p.getLocation().getWorld().equals(e.getEntity().getWorld()))
					{
						// Distance is tested separately on each axis, giving a cube of side
						// 2*playerDistance rather than a sphere; with the default 30, a player 29
						// blocks off on every axis still qualifies.
						if(Math.abs(p.getLocation().getX() - e.getEntity().getLocation().getX()) < playerDistance)
						{
							if(Math.abs(p.getLocation().getY() - e.getEntity().getLocation().getY()) < playerDistance)
							{
								if(Math.abs(p.getLocation().getZ() - e.getEntity().getLocation().getZ()) < playerDistance)
								{
									if(playersAcceptGore.get(p.getName()) == true)
									{
										sendBlockChanges(e.getEntity().getLocation(), p);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	public void sendBlockChanges(Location loc, Player p)
	{
		// Each loop starts at -(GoreAmount/2), and adding adjust keeps GoreAmount values per axis
		// for odd amounts. With GoreAmount 3, x runs -1..1 and y runs -1..2, so after subtraction
		// the layers span one above loc to two below. GoreAmount 4 gives x -2..1 and y -2..2.
		// GoreAmount 0 changes nothing.
		int adjust = GoreAmount % 2;
		
		for(int x = (-1 * (GoreAmount / 2)); x < (GoreAmount / 2) + adjust; x++)
		{
			for(int y = (-1 * (GoreAmount / 2)); y < (GoreAmount / 2) + 1 + adjust; y++)
			{
				for(int z = (-1 * (GoreAmount / 2)); z < (GoreAmount / 2) + adjust; z++)
				{
					Block block = p.getWorld().getBlockAt(
							loc.getBlockX() - x,
							loc.getBlockY() - y, 
							loc.getBlockZ() - z);
					Block under = p.getWorld().getBlockAt(
							loc.getBlockX() - x,
							loc.getBlockY() - y - 1, 
							loc.getBlockZ() - z);
					
					if(block.isLiquid())
					{
						// liquids are left untouched
					}
					else if(block.isEmpty() && under.isEmpty() == false 
							&& under.isLiquid() == false
							&& canChange(under) == true)
					{
						// The current type and data are captured now, so the revert restores what
						// the block was when the gore appeared.
						updatePlayer(p, block.getLocation(), 
								block.getTypeId(), block.getData(),
								Material.REDSTONE_WIRE.getId(), 0);
					}
					else if(block.isEmpty() == false && canChange(block) == true){
						updatePlayer(p, block.getLocation(), 
								block.getTypeId(), block.getData(),
								Material.WOOL.getId(), 14);
					}
					
				}
			}
		}
	}
	
	/**
	 * Returns false for ids at or over cutOffValue or listed in notToGore, and true otherwise; an
	 * empty list leaves only the cutoff.
	 */
	public boolean canChange(Block b)
	{
		if(b.getTypeId() >= this.cutOffValue)
		{
			return false;
		}
		for(Integer i : this.notToGore)
		{
			if(b.getTypeId() == i.intValue())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sends the fake block at once and schedules the revert on the main thread after 20 ticks per
	 * second; the default goreSeconds of 3 gives 60 ticks. Only this player's client view changes;
	 * the server's world is not modified.
	 */
	public void updatePlayer(final Player p, final Location loc, final int oldmaterial, final int olddata, int material, int data)
	{
		getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
		{
			public void run()
			{
				// reset
				revertPlayer(p, loc, oldmaterial, olddata);
			}
		}, 20L * goreSeconds);
		
		p.sendBlockChange(loc, material, (byte)data);
	}
	
	public void revertPlayer(Player p, Location loc, int material, int data)
	{
		p.sendBlockChange(loc, material, (byte)data);
	}
	
	/**
	 * Replaces playersAcceptGore with the values of the players section in players.yml, or with an
	 * empty map when that section is absent.
	 */
	public void readPlayerGore()
	{
		FileConfiguration players = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "players.yml"));
		if(players.isConfigurationSection("players"))
		{
			playersAcceptGore = new HashMap(players.getConfigurationSection("players").getValues(false));
		}
		else
		{
			playersAcceptGore = new HashMap<String, Boolean>();
		}
		players.set("players", playersAcceptGore);
	}
	
	public void writePlayerGore()
	{
		File f = new File(this.getDataFolder(), "players.yml");
		if(!f.exists())
		{
			try {
				f.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// The existing file is loaded first so other keys in it survive the save.
		FileConfiguration players = YamlConfiguration.loadConfiguration(f);
		
		players.set("players", playersAcceptGore);
		try {
			players.save(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onEnable()
	{
		// Read before the listener is registered, so the handlers see stored preferences from
		// their first event.
		readPlayerGore();
		
		config = this.getConfig();
		
		// Each setting follows the same pattern: read it if present, otherwise use a default and
		// write it into config so the later saveConfig records it.
		if(config.contains("playerDistance"))
		{
			playerDistance = config.getInt("playerDistance");
		}
		else
		{
			playerDistance = 30;
			config.set("playerDistance", 30);
		}
		if(config.contains("goreSeconds"))
		{
			goreSeconds = config.getInt("goreSeconds");
		}
		else
		{
			goreSeconds = 3;
			config.set("goreSeconds", 3);
		}
		if(config.contains("cutOffValue"))
		{
			cutOffValue = config.getInt("cutOffValue");
		}
		else
		{
			cutOffValue = 100;
			config.set("cutOffValue", 100);
		}
		if(config.contains("defaultGoreEnabled"))
		{
			defaultGore = config.getBoolean("defaultGoreEnabled");
		}
		else
		{
			defaultGore = true;
			config.set("defaultGoreEnabled", true);
		}
		if(config.contains("goreAmount"))
		{
			GoreAmount = config.getInt("goreAmount");
		}
		else
		{
			GoreAmount = 3;
			config.set("goreAmount", 3);
		}
		if(config.contains("doNotGore"))
		{
			// A configured list replaces the defaults entirely; an empty list leaves only the
			// cutoff in force.
			notToGore = config.getIntegerList("doNotGore");
		}
		else
		{
			notToGore = new ArrayList<Integer>();
			// default block ids that are never gored
			notToGore.add(new Integer(6));
			notToGore.add(new Integer(7));
			notToGore.add(new Integer(8));
			notToGore.add(new Integer(9));
			notToGore.add(new Integer(10));
			notToGore.add(new Integer(11));
			notToGore.add(new Integer(18));
			notToGore.add(new Integer(19));
			notToGore.add(new Integer(20));
			notToGore.add(new Integer(26));
			notToGore.add(new Integer(27));
			notToGore.add(new Integer(28));
			notToGore.add(new Integer(29));
			notToGore.add(new Integer(30));
			notToGore.add(new Integer(31));
			notToGore.add(new Integer(32));
			notToGore.add(new Integer(33));
			notToGore.add(new Integer(34));
			notToGore.add(new Integer(36));
			notToGore.add(new Integer(37));
			notToGore.add(new Integer(38));
			notToGore.add(new Integer(39));
			notToGore.add(new Integer(40));
			notToGore.add(new Integer(44));
			notToGore.add(new Integer(50));
			notToGore.add(new Integer(51));
			notToGore.add(new Integer(52));
			notToGore.add(new Integer(53));
			notToGore.add(new Integer(54));
			notToGore.add(new Integer(55));
			notToGore.add(new Integer(59));
			notToGore.add(new Integer(61));
			notToGore.add(new Integer(62));
			notToGore.add(new Integer(63));
			notToGore.add(new Integer(64));
			notToGore.add(new Integer(65));
			notToGore.add(new Integer(66));
			notToGore.add(new Integer(67));
			notToGore.add(new Integer(68));
			notToGore.add(new Integer(69));
			notToGore.add(new Integer(70));
			notToGore.add(new Integer(71));
			notToGore.add(new Integer(72));
			notToGore.add(new Integer(75));
			notToGore.add(new Integer(76));
			notToGore.add(new Integer(77));
			notToGore.add(new Integer(78));
			notToGore.add(new Integer(83));
			notToGore.add(new Integer(84));
			notToGore.add(new Integer(85));
			notToGore.add(new Integer(93));
			notToGore.add(new Integer(94));
			notToGore.add(new Integer(95));
			notToGore.add(new Integer(96));
			
			config.set("doNotGore", notToGore);
		}
		// Persists any defaults filled in above, so config.yml lists every setting afterwards.
		saveConfig();
		
		// Registered last, so no event runs before every setting is assigned.
		getServer().getPluginManager().registerEvents(new DamageListener(), this);
		
		this.getLogger().info("ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled!");
	}
	
	@Override
	public void onDisable()
	{
		// Saves the preferences, including defaults given at login, so they survive a restart.
		writePlayerGore();
		
		this.getLogger().info("ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled!");
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		if(cmd.getName().equalsIgnoreCase("togglegore"))
		{	
			if(sender instanceof Player)
			{
				// The server-wide toggle needs exactly the argument all and the permission; any
				// other player input, including all without the permission, toggles only the
				// sender's own preference.
				if(args.length == 1 && args[0].equals("all") && sender.hasPermission("extremelyviolentgratuitousbloodbathextraordinaire.turnoffservergore"))
				{
					globalToggled = !globalToggled;
					String message = "";
					if(globalToggled) {message = "enabled";} else {message = "disabled";}
					for(Player p : this.getServer().getOnlinePlayers())
					{
						p.sendMessage("Gore has been " + message + " server-wide");
					}
					return true;
				}
				else
				{
					Player p = this.getServer().getPlayer(sender.getName());
					// A missing entry is seeded with defaultGore first, so the toggle yields its
					// opposite; with the default true, the first togglegore disables gore for that
					// player.
					if(playersAcceptGore.containsKey(p.getName()) == false)
					{
						playersAcceptGore.put(p.getName(), new Boolean(defaultGore));
					}
					playersAcceptGore.put(p.getName(), !playersAcceptGore.get(p.getName()));
					String message = "";
					if(playersAcceptGore.get(p.getName()).booleanValue()) {message = "enabled";} else {message = "disabled";}
					p.sendMessage("Gore has been " + message + " for you.");
				}
			}
			else // console
			{
				// The console always flips the global switch, whatever its arguments.
				globalToggled = !globalToggled;
				String message = "";
				if(globalToggled) {message = "enabled";} else {message = "disabled";}
				for(Player p : this.getServer().getOnlinePlayers())
				{
					p.sendMessage("Gore has been " + message + " server-wide");
				}
			}
			
			// Returns true for every togglegore use, so Bukkit shows no usage text; other commands
			// return false.
			return true;
		}
		return false;
	}
	
}
