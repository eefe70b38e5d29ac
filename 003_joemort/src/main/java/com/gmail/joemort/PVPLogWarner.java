/*
 * Tags a player as in combat when another player hits them, directly or by arrow, or when poison,
 * magic, block-explosion or fire damages them, storing the time in Players. While the tag is
 * fresh, commands marked true in bannedcommands.yml are cancelled, and a tagged player who quits
 * below the health threshold triggers the configured console command and, if enabled, a moderator
 * warning. Tags are dropped lazily when a quit, a death or a command finds them stale or the
 * player exempt. onEnable must create the collections before loadConfig reads config.yml.
 */
package com.gmail.joemort;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PVPLogWarner extends JavaPlugin
{

	
	

	/**
	 * Tagged players mapped to the System.currentTimeMillis() of their latest qualifying damage; a
	 * new hit overwrites the time, restarting the window.
	 */
	HashMap<Player,Long> Players;
	
	/**
	 * Health threshold: a tagged player at or above this value is let off and untagged.
	 */
	int HealthAmount;
	/**
	 * Console command template run by penalizePlayer; unlike ModWarning it is not passed through
	 * changeToColors.
	 */
	String Command;
	/**
	 * Moderator message, colour-converted once in loadConfig; the player name is substituted
	 * later, in tellMods.
	 */
	String ModWarning;
	String defaultLeaveMessage;
	boolean TellMods;
	boolean letOPpvplog;
	FileConfiguration config;
    /**
     * Length of the combat window in seconds.
     */
    int TimeAmount;
    /**
     * Command names, without a leading slash, that tagged players may not run; rebuilt by
     * readCommands.
     */
    ArrayList<String> bannedcommands;
	
	

	/**
	 * Called from onLogout once per penalized quit: the moderator warning goes out first, then the
	 * command runs.
	 */
	public void penalizePlayer(Player p)
	{
        if(TellMods)
        {
                tellMods(p);
        }
        
        
        
        String editwarn = Command;
        
        // &&p stands for the player's name
        if(editwarn.contains("&&p"))
         editwarn = editwarn.replaceAll("&&p", p.getName());
		
		
		// Runs as the console, so the command does not depend on the quitting player's
		// permissions.
		Bukkit.dispatchCommand(Bukkit.getConsoleSender(), editwarn);
		
		
		
	}


	 /**
	  * Rebuilds bannedcommands from the top-level keys of bannedcommands.yml in the data folder,
	  * e.g. "tp: true" bans /tp while "home: false" does not; keys should omit the slash because
	  * onPlayerCommandPreprocess strips it before comparing.
	  */
	 public void readCommands()
	  {
	  	  String filename = "bannedcommands.yml";
	  	  
	  	  File f = new File(getDataFolder(), filename);
	  	  
	  	  // On first run the folder and an empty file are created, which gives an empty ban list.
	  	  if (!f.exists()) {  
	  	  	try {
	  	  		getDataFolder().mkdirs();
					f.createNewFile();
				} catch (IOException e1) {
				
					e1.printStackTrace();
				}      
	  	  }
	  	  
	  	       FileConfiguration commandsConfig = YamlConfiguration.loadConfiguration(f);
	  	    

	  	       
	  	       // A reload starts the list afresh, so a command no longer set to true is let through.
	  	       bannedcommands.clear();
	  	       // getKeys(false) lists only top-level keys, so nested sections are not searched,
	  	       // and only values that read as true are added.
	  	       for(String s : commandsConfig.getKeys(false))
	  	       {
	  	    	   if(commandsConfig.getBoolean(s))
	  	    	   {
	  	    		   bannedcommands.add(s);
	  	    	   }
	  	       }
	  	   
	  	  
	  	  
	  }

	/**
	 * Converts &0 to &9 and lowercase &a to &f into chat colour codes; uppercase forms such as &A
	 * stay literal. Each replacement runs over the whole string in turn, so "&4&&p" becomes the
	 * dark-red code followed by "&&p", leaving the name placeholder intact.
	 */
	public String changeToColors (String message)
	  {
	          		  if(message.contains("&0"))
	          					message = message.replaceAll("&0", ChatColor.BLACK+"");
	          					
	          				if(message.contains("&1"))
	          					message = message.replaceAll("&1", ChatColor.DARK_BLUE+"");
	          				
	          				if(message.contains("&2"))
	          					message = message.replaceAll("&2", ChatColor.DARK_GREEN+"");
	          				
	          				if(message.contains("&3"))
	          					message = message.replaceAll("&3", ChatColor.DARK_AQUA+"");
	          				
	          				if(message.contains("&4"))
	          					message = message.replaceAll("&4", ChatColor.DARK_RED+"");
	          				
	          				if(message.contains("&5"))
	          					message = message.replaceAll("&5", ChatColor.DARK_PURPLE+"");
	          				
	          				if(message.contains("&6"))
	          					message = message.replaceAll("&6", ChatColor.GOLD+"");
	          				
	          				if(message.contains("&7"))
	          					message = message.replaceAll("&7", ChatColor.GRAY+"");
	          				
	          				if(message.contains("&8"))
	          					message = message.replaceAll("&8", ChatColor.DARK_GRAY+"");
	          				
	          				if(message.contains("&9"))
	          					message = message.replaceAll("&9", ChatColor.BLUE+"");
	          				
	          				if(message.contains("&a"))
	          					message = message.replaceAll("&a", ChatColor.GREEN+"");
	          				
	          				if(message.contains("&b"))
	          					message = message.replaceAll("&b", ChatColor.AQUA+"");
	          				
	          				if(message.contains("&c"))
	          					message = message.replaceAll("&c", ChatColor.RED+"");
	          				
	          				if(message.contains("&d"))
	          					message = message.replaceAll("&d", ChatColor.LIGHT_PURPLE+"");
	          				
	          				if(message.contains("&e"))
	          					message = message.replaceAll("&e", ChatColor.YELLOW+"");
	          				
	          				if(message.contains("&f"))
	          					message = message.replaceAll("&f", ChatColor.WHITE+"");
	          	
	          	return message;
	          	
	  }
	
	
	/**
	 * Sends to every online player holding pvpwarn.warnuser; because the name is inserted after
	 * colour conversion, colour codes inside a name stay as typed.
	 */
	public void tellMods(Player badplayer)
    {
          String editwarn = ModWarning;
          
          if(editwarn.contains("&&p"))
           editwarn = editwarn.replaceAll("&&p", badplayer.getName());
          
            for(Player p : getServer().getOnlinePlayers())
            {  
                   if(p.hasPermission("pvpwarn.warnuser"))
                   { 
                                  p.sendMessage(editwarn);
                   }
            }
            
          
    }	

	
	/**
	 * Case-insensitive exact match against the banned list, so "TP" is blocked by a "tp" entry but
	 * "tpa" is not; an empty list allows everything.
	 */
	public boolean isAllowed(Player p, String cmd)
	{
		for(String s : bannedcommands)
		{
			if(s.equalsIgnoreCase(cmd))
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	
		/**
		 * Inner class so its handlers read the plugin's fields and tag map directly; one instance
		 * is registered in onEnable.
		 */
		class DamageListener implements Listener
	{
		
		@EventHandler
		public void onLogout(PlayerQuitEvent e)
		{
			
			if(!Players.containsKey(e.getPlayer()))
				return;
			
			// Seconds since the last tag: tagged at 10000 ms and quitting at 13500 ms gives 3.5,
			// which exceeds the default of 3, so no penalty; exactly 3.0 still counts as in
			// combat.
			double d = (System.currentTimeMillis() - Players.get(e.getPlayer()).longValue())/ 1000.0D;
			if (d > TimeAmount)
			{
				Players.remove(e.getPlayer());
				return;
			}
			
			
			// With the default of 6, a player quitting at 5 health is penalized and one at 6 is
			// not.
			if(e.getPlayer().getHealth() >= HealthAmount )
			{

				Players.remove(e.getPlayer());
				return;
			}
			
			// Dead players, or those below 1 health, are not penalized for quitting.
			if(e.getPlayer().isDead())
			{

				Players.remove(e.getPlayer());
				return;
			}

			if(e.getPlayer().getHealth() < 1)
			{

				Players.remove(e.getPlayer());
				return;
			}
			
			// Operators are exempt only when letOPpvplog is true.
			if (e.getPlayer().isOp() && letOPpvplog == true)
			{



				Players.remove(e.getPlayer());
				return;
				
			}

			// Every path out of this handler removes the entry, so a quit always clears the tag.
			penalizePlayer(e.getPlayer());


			
			Players.remove(e.getPlayer());
			return;
			
		}
		
		
		/**
		 * Death ends the tag, so a player who dies and then quits is not penalized.
		 */
		@EventHandler
		public void onDeath(PlayerDeathEvent e)

		{
			
			if(Players.containsKey(e.getEntity()))

			{
				Players.remove(e.getEntity());
			}
			
			
		}

		
		/**
		 * Applies the same expiry and exemption checks as onLogout, each of which drops the tag,
		 * before testing the command against the banned list.
		 */
		@EventHandler
		public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) 
		{
			Player p = event.getPlayer();
			
			// Commands already cancelled by another handler are left alone.
			if (event.isCancelled()) 
			{
				return;
			}
	
		
			
			if(!Players.containsKey(p))
			{
				return;
			}
			
	
			
			
		    double d = (System.currentTimeMillis() - Players.get(p).longValue())/ 1000.0D;
		    if (d > TimeAmount)
		    {
				Players.remove(p);
				return;
			}
			

		    
		    
		    if(p.getHealth() >= HealthAmount )
		    {

			  Players.remove(p);
			  return;
		    }


		    if(p.isDead())
		    {
		    	Players.remove(p);
				return;
			  
		    }
		    
		    if(p.getHealth() < 1)
		    {
		    	Players.remove(p);
				return;
			  
		    }

			if (p.isOp() && letOPpvplog == true)
			{

			  Players.remove(p);
			  return;
		    		
			}


		    
			// Takes the first word and strips one leading slash, so "/TP bob" is tested as "TP".
			String base = event.getMessage().split(" ")[0];
			
			if (base.indexOf("/") == 0) {
				base = base.substring(1);
			}

			
			if(isAllowed(p,base))
				return;
			

			  
			  // Cancelling stops the command; the message is also replaced with a bare slash.
			  event.setMessage("/");
			  event.setCancelled(true);
			  
		      p.sendMessage(ChatColor.RED+"That command is not allowed while in PVP mode. Wait "+ TimeAmount+" seconds after being in PVP to use it.");


		    
		
	
			
		}
		/**
		 * Tags the damaged player for these causes whatever the source, so no other player needs
		 * to be involved.
		 */
		@EventHandler
		public void onTNTandFireDamage(EntityDamageEvent e)
		{
			
			if(e.isCancelled())
				return;
			
			if(!(e.getEntity() instanceof Player))
				return;
			
			if( e.getCause().equals(DamageCause.POISON)|| e.getCause().equals(DamageCause.MAGIC)|| e.getCause().equals(DamageCause.BLOCK_EXPLOSION) || e.getCause().equals(DamageCause.FIRE)|| e.getCause().equals(DamageCause.FIRE_TICK))
			{

				Players.put((Player)e.getEntity(), new Long(System.currentTimeMillis()));
			}
		}
		
		
		@EventHandler
		public void onDamage(EntityDamageByEntityEvent e
				)
		{
			
			if(e.isCancelled())
				return;
			
			// Only a player hitting a player, by hand or by arrow, counts, and only the victim is tagged.
			if(!(e.getEntity() instanceof Player))
				return;
			
			if(!(e.getDamager() instanceof Player) && !(e.getDamager() instanceof Arrow))
				return;
				
				
				
				
				if(e.getDamager() instanceof Arrow)
				{

					
					Arrow a = (Arrow)e.getDamager();
					
			
					
					if(! (a.getShooter() instanceof Player))
					{
						
						return;
						
						
					}
					else
					{
						
						
						
						// An arrow tags the victim only when a player shot it; arrows from other
						// shooters are ignored.
						Players.put((Player)e.getEntity(), new Long(System.currentTimeMillis()));
						
					}
					
					
				}
				else
				{
				
				
				Players.put((Player)e.getEntity(), new Long(System.currentTimeMillis()));
				
				
	
				}
			
			

		}

		
		
		
		
	}


	/**
	 * Reads each setting, writing its default into the config when the key is absent (letOPpvplog
	 * false, healthamount 6, tellmods true, timeamount 3), then reloads the ban list and saves, so
	 * after the first run the file lists every key.
	 */
	public void loadConfig()
	{
		
		  config = getConfig();
		  
		  
		    
		    if(config.contains("letOPpvplog"))
		    {
		    	letOPpvplog = config.getBoolean("letOPpvplog"); 
		    }
		    else
		    {
		    	letOPpvplog = false;
		    	
		    	config.set("letOPpvplog", letOPpvplog);
		    }
		
		  
		  
		 
 
		  if(config.contains("healthamount"))
		  {
	            HealthAmount = config.getInt("healthamount");
		  }
		  else
		  {
			  HealthAmount  = 6;
			  config.set("healthamount", HealthAmount);
		  }
		  

          
		  if(config.contains("tellmods"))
		  {
			  TellMods = config.getBoolean("tellmods");
		  }
		  else
		  {
			  TellMods = true;
			  config.set("tellmods", TellMods);
		  }
		  

		 
		  
	      if(config.contains("modwarn"))
	      {
	              ModWarning = config.getString("modwarn");
	              
	      }
	      else
	      {
	              ModWarning = "&4&&p has pvp logged";
	              config.set("modwarn", ModWarning);
	      }
	      
	      // Conversion happens only here, so edits to modwarn take effect after a reload.
	      ModWarning =  changeToColors(ModWarning);
		
		  
		  if(config.contains("timeamount"))
		  {
			  TimeAmount  = config.getInt("timeamount");
		  }
		  else
		  {
			  TimeAmount = 3;
			  config.set("timeamount", TimeAmount);
		  }
		  
		  if(config.contains("command"))
		  {
			  Command = config.getString("command");
		  }
		  else
		  {
			  Command = "";
			  config.set("command", Command);
		  }
		  
		  if(config.contains("tellmods"))
		  {
			  TellMods = config.getBoolean("tellmods");
		  }
		  else
		  {
			  TellMods = true;
			  config.set("tellmods", TellMods);
		  }

		  readCommands();
		  
		 
		  
		  
	      // Persists any defaults added above.
	      saveConfig();
		
	}


	public void onEnable()
	{
		
		
    	// Must come before loadConfig, because readCommands clears bannedcommands and would fail
    	// on a null list.
    	bannedcommands = new ArrayList<String>(); 
		Players = new HashMap<Player, Long>();
		
		loadConfig();

		
		getServer().getPluginManager().registerEvents(new DamageListener(), this);
		
		getLogger().info("PVP Warner been enabled!");
		
		
	}
	
	
	/**
	 * Handles only "/pvpwarn reload"; any other argument count or word returns false.
	 */
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
	{
		
		
		
		
		 if(cmd.getName().equalsIgnoreCase("pvpwarn"))
		    {
			 

			 
			 
		        if(args.length!=1)
		        {
		                return false;
		        }
		        else if (args[0].equals("reload"))
		        {
		        	  if(sender instanceof Player)
		              {
		                     Player player = (Player)sender;
		                        {
		                           if(player.hasPermission("pvpwarn.reload"))
		                           {
		                                   // reloadConfig re-reads config.yml from disk first;
		                                   // loadConfig alone would read the cached copy.
		                                   this.reloadConfig();
		                                   loadConfig();
		                                  
		                                   player.sendMessage("PVP Warner reloaded");
		              
		                                   getLogger().info("PVP Warner was reloaded by "+player.getName());
		                                   return true;
		                           }
		                           else
		                           {
		                                   getLogger().info(player.getName()+" tried to access /pvpwarn reload without permission");
		                                   player.sendMessage(ChatColor.RED+"You do not have permission for this command");
		                                   return true;
		                           }
		                        }
		              }
		              else
		              {
		            	  
		            	  // Non-player senders such as the console reload without a permission
		            	  // check.
		            	  this.reloadConfig();
		            	  this.loadConfig();
		                  getLogger().info("PVP Warner was reloaded by console");
		                  return true;
		              }
		                      
		           
		        }
			 
		        
		        return false;
			 
		    }
		
		
		return false;
		
	}
	
	
	public void onDisable()
	{
		
		getLogger().info("PVP Warner has been disabled!");
		
	}
	
	
	
	
	
	
	
}
