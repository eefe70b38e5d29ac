/*
 * Paints short-lived fake blood blocks around a player who takes fall damage or is in combat with
 * a player. Only nearby online players with gore enabled see them, and the world itself is never
 * edited. DamageListener handlers call sendBlockChanges, which scans the blocks around the victim
 * and filters them through canSee and canChange. For each chosen block, updatePlayer sends a
 * client-only change and schedules revertPlayer to resend the real block later. The handlers and
 * the /togglegore command share the settings loaded by readConfig, the playersAcceptGore map kept
 * in players.yml, and the globalToggled switch.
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
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class ExtremelyViolentGratuitousBloodbathExtraordinaire extends JavaPlugin
{
    /**
     * Server-wide switch flipped by /togglegore; while false, both damage handlers return before
     * doing anything.
     */
    boolean globalToggled = true;
    /**
     * Per-axis viewing range in blocks, compared with a strict less-than on X, Y and Z separately,
     * so viewers are tested against a cube rather than a sphere.
     */
    int playerDistance;
    /**
     * Width of the scanned area around the victim; sendBlockChanges turns it into loop bounds.
     */
    int GoreAmount;
    /**
     * Block type ids at or above this value are never painted by canChange.
     */
    int cutOffValue;
    /**
     * How long fake blocks stay before revertPlayer restores them; updatePlayer converts it to 20
     * ticks per second.
     */
    int goreSeconds;
    /**
     * Autosave interval unit of 6000 ticks, which is five minutes at the nominal 20 ticks per
     * second; read once in onEnable.
     */
    int autosaveFrequency;
    /**
     * When false, only blocks with air directly above can be painted.
     */
    boolean bloodonwalls;
    /**
     * Type ids excluded by canChange in addition to the cutOffValue limit.
     */
    List<Integer> notToGore;
    HashMap<Integer, Boolean> seeThrough;
    boolean defaultGore = true;
    /**
     * When true, sendBlockChanges checks only the victim's block and the one below it in each
     * column.
     */
    boolean flatworld = false;
    FileConfiguration config;
    
    /**
     * Per-player gore preference by player name; a player gets a defaultGore entry whenever first
     * looked up without one.
     */
    HashMap<String, Boolean> playersAcceptGore = new HashMap<String, Boolean>();
    
    /**
     * Registered once in onEnable; it has no state of its own and reads the plugin's fields and
     * map directly.
     */
    class DamageListener implements Listener
    {
        @EventHandler
        public void onLogin(PlayerLoginEvent e)
        {
            // A login stores defaultGore only for a player without an entry, so a value loaded
            // from players.yml or set before a relog is kept.
            if (!playersAcceptGore.containsKey(e.getPlayer().getName()))
            {
                playersAcceptGore.put(e.getPlayer().getName(), new Boolean(defaultGore));
            }
        }

        /**
         * HIGHEST runs after the lower priorities, so a cancellation by another listener at those
         * priorities is already visible to the isCancelled check.
         */
        @EventHandler( priority = EventPriority.HIGHEST)
        public void onFall(EntityDamageEvent e)
        {
          if (e.isCancelled())
          {
              return;
          }
          if (globalToggled == false)
          {
              return;
          }
          
          // Only fall damage is handled here; combat damage arrives through onDamage.
          if (e.getCause().equals(EntityDamageEvent.DamageCause.FALL) == false)
          {
              return;
          }
          
          if (!(e.getEntity() instanceof Player))
          {
              return;
          }
            
          // Fake blocks are per client, so each eligible online player is sent their own copy.
          for (Player player : getServer().getOnlinePlayers())
          {
              //in case a player is missing from the map
              if (!playersAcceptGore.containsKey(player.getName()))
              {
                  playersAcceptGore.put(player.getName(), new Boolean(defaultGore));
              }
              if(!player.getLocation().getWorld().equals(e.getEntity().getWorld()))
              {
                  //players in different worlds shouldn't see each other's blocks
                  continue;
              }
                // With playerDistance 30, a viewer offset by (29, 5, 29) passes and one offset by
                // (30, 0, 0) fails; a viewer whose preference is false is skipped even when close.
                if((Math.abs(player.getLocation().getX() - e.getEntity().getLocation().getX()) < playerDistance)
                   && (Math.abs(player.getLocation().getY() - e.getEntity().getLocation().getY()) < playerDistance)
                   && (Math.abs(player.getLocation().getZ() - e.getEntity().getLocation().getZ()) < playerDistance)
                   && playersAcceptGore.get(player.getName()).booleanValue())
                {
                    // Blood is centred on the falling player's current location.
                    sendBlockChanges(e.getEntity().getLocation(), player);
                }
            }
        }
        
        /**
         * Same viewer filtering as onFall, but triggered by entity-on-entity damage.
         */
        @EventHandler( priority = EventPriority.HIGHEST)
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
            // Fires when the victim is a player, when a player hits any entity, or when an arrow
            // shot by a player does damage, so a player attacking a mob also produces blood.
            if ((e.getEntity() instanceof Player) || (e.getDamager() instanceof Player) || (e.getDamager() instanceof Arrow && ((Arrow)e.getDamager()).getShooter() instanceof Player))
            {
                for (Player player : getServer().getOnlinePlayers())
                {
                    //in case a player is missing from the map
                    if (!playersAcceptGore.containsKey(player.getName()))
                    {
                        playersAcceptGore.put(player.getName(), new Boolean(defaultGore));
                    }
                    if(!player.getLocation().getWorld().equals(e.getEntity().getWorld()))
                    {
                        //players in different worlds shouldn't see each other's blocks
                        continue;
                    }
                    if((Math.abs(player.getLocation().getX() - e.getEntity().getLocation().getX()) < playerDistance)
                    && (Math.abs(player.getLocation().getY() - e.getEntity().getLocation().getY()) < playerDistance)
                    && (Math.abs(player.getLocation().getZ() - e.getEntity().getLocation().getZ()) < playerDistance)
                    && playersAcceptGore.get(player.getName()).booleanValue())
                    {
                        // Blood is placed around the victim, not the attacker.
                        sendBlockChanges(e.getEntity().getLocation(), player);
                    }
                }
            }
        }
    }

    /**
     * Returns true when the block is lit, or when any of its six neighbours is lit, liquid or
     * empty. A block whose six neighbours are all dark solid blocks returns false and is not
     * painted.
     */
    public boolean canSee(Block block)
    {
        if(block.getLightLevel() > 0)
        {
            return true;
        }
        Block tmp = block.getRelative(BlockFace.UP);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        tmp = block.getRelative(BlockFace.DOWN);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        tmp = block.getRelative(BlockFace.NORTH);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        tmp = block.getRelative(BlockFace.SOUTH);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        tmp = block.getRelative(BlockFace.EAST);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        tmp = block.getRelative(BlockFace.WEST);
        if(tmp.getLightLevel() > 0)
        {
            return true;
        }
        if(tmp.isLiquid())
        {
            return true;
        }
        if(tmp.isEmpty())
        {
            return true;
        }
        return false;
    }
    
    public void sendBlockChanges(Location loc, Player p)
    {
        // GoreAmount 1 gives adjust 1, so x and z run from 0 to 0 and y from 0 to 1, which is the
        // victim's block and the one below it. GoreAmount 4 gives x and z from -2 to 1 and y from
        // -2 to 2. GoreAmount 0 leaves the x loop empty, so nothing is sent.
        int adjust = GoreAmount % 2; //for odd numbers, we need to increase blocks by 1
        for(int x = -1 * (GoreAmount/2); x < GoreAmount/2 + adjust; x++)
        {
            for(int z = -1 * (GoreAmount/2); z < GoreAmount/2 + adjust; z++)
            {    
                if(flatworld == false)
                {
                    // The y range gets an extra +1 beyond x and z, so the column reaches one block
                    // lower under the victim because offsets are subtracted from the victim's Y.
                    for(int y = -1 * (GoreAmount/2); y < GoreAmount/2 + 1 + adjust; y++)
                    {
                        // Offsets are subtracted, so positive x, y and z values reach toward lower
                        // world coordinates.
                        Block block = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y, loc.getBlockZ() - z);
                        Block under = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y -1, loc.getBlockZ() - z);
                        Block above = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y + 1, loc.getBlockZ() - z);
                        // Liquids are never painted, and canSee drops blocks that are fully
                        // enclosed and dark.
                        if(block.isLiquid() == false && canSee(block))
                        {
                            if (bloodonwalls || above.isEmpty())
                            {
                            // canChange is tested on the block underneath, because that is the
                            // floor the wire rests on; the air block itself is the one replaced on
                            // the client.
                            if(block.isEmpty() && under.isEmpty() == false && under.isLiquid() == false && canChange(under))
                                { // if the block is empty & there's a block below, put blood on floor
                                  // The block's current type and data are passed as the values to
                                  // restore later.
                                  updatePlayer(p, block.getLocation(), block.getTypeId(), block.getData(), Material.REDSTONE_WIRE.getId(),0);
                                } else if (!block.isEmpty() && canChange(block))
                                {
                                    // if the block itself is solid, put blood on the wall
                                    updatePlayer(p, block.getLocation(), block.getTypeId(), block.getData(), Material.WOOL.getId(), 14);
                                }
                            }
                        }
                    }
                }
                else
                {
                    // Flat mode ignores GoreAmount vertically: y 0 is the victim's block and y 1
                    // the block below.
                    for(int y = 0; y < 2; y++)
                    {
                        Block block = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y, loc.getBlockZ() - z);
                        Block under = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y - 1, loc.getBlockZ() - z);
                        Block above = p.getWorld().getBlockAt(loc.getBlockX() - x, loc.getBlockY() - y + 1, loc.getBlockZ() - z);
                        // The same tests as the other branch in a different order: liquid and the
                        // bloodonwalls rule first, then canSee.
                        if( block.isLiquid() == false && (bloodonwalls ? true: above.isEmpty()))
                        {
                            if (canSee(block))
                            {
                                if(block.isEmpty() && under.isEmpty() == false && under.isLiquid() == false && canChange(under))
                                { // if the block is empty & there's a block below, put blood on floor
                                  updatePlayer(p, block.getLocation(), block.getTypeId(), block.getData(), Material.REDSTONE_WIRE.getId(),0);
                                } else if (!block.isEmpty() && canChange(block)){ // if the block itself is solid, put blood on the wall
                                    updatePlayer(p, block.getLocation(), block.getTypeId(), block.getData(), Material.WOOL.getId(), 14);
                                }
                            }
                        }
                        
                    }
                }
            }
        }
    }
    
    /**
     * Returns false for a type id at or above cutOffValue or listed in notToGore. With cutOffValue
     * 100, id 99 can pass and id 100 cannot. An empty notToGore list leaves only the cutoff test.
     */
    public boolean canChange(Block b)
    {
        if(b.getTypeId() >= cutOffValue)
        {
            return false;
        }
        for(Integer i : notToGore)
        {
            if(b.getTypeId() == i)
            {
                return false;
            }
        }
        return true;
    }

    public void updatePlayer(final Player p, final Location loc, final int oldmaterial, final int olddata, int material, int data)
    {
        // The revert is scheduled before the fake block is sent. Its delay is 20 × goreSeconds
        // ticks, for example 200 ticks for the default 10 seconds.
        getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable()
        {
            public void run()
            {
                revertPlayer(p,loc,oldmaterial,olddata);
            }
        }, 20L * goreSeconds);
            // sendBlockChange affects only this player's client; other players and the saved world
            // keep the real block.
            p.sendBlockChange(loc, material, (byte) data);
    }
    
    /**
     * Looks the block up again when the task runs and resends its type and data at that moment, so
     * a block changed in the meantime is shown in its new state.
     */
    public void revertPlayer(Player p, Location loc, int material, int data)
    {
        Block blok = p.getWorld().getBlockAt(loc);
        p.sendBlockChange(loc, blok.getType(), blok.getData());
    }
    
    
    public void readPlayerGore()
    {
        // loadConfiguration on a missing players.yml gives an empty configuration, so the else
        // branch is taken.
        FileConfiguration players = YamlConfiguration.loadConfiguration(new File(this.getDataFolder(), "players.yml"));
        if (players.isConfigurationSection("players"))
        {
            // The whole map is replaced by the saved section's values, keyed by player name;
            // entries added before this call are dropped.
            playersAcceptGore = new HashMap(players.getConfigurationSection("players").getValues(false));
        } else
        {
            playersAcceptGore = new HashMap<String, Boolean>();
            
        }
        players.set("players", playersAcceptGore);
    }
    
    public void writePlayerGore()
    {
        // Creates players.yml when absent; a creation failure is only printed and the save below
        // is still attempted.
        File f = new File(this.getDataFolder(), "players.yml");
        if (!f.exists()){
            try {
                f.createNewFile();
            } catch (IOException e1) {
            e1.printStackTrace();
            }
        }
        FileConfiguration players = YamlConfiguration.loadConfiguration(f);
        // The stored "players" section is overwritten with the full current map, so every known
        // player is saved on each write.
        players.set("players", playersAcceptGore);
        try {
        // Save errors are printed and swallowed, so callers such as the autosave task and
        // onDisable carry on.
        players.save(f);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each setting is read when its key exists; otherwise the default is used and written into the
     * config, and saveConfig at the end persists those defaults. Callers that reload must call
     * reloadConfig first so getConfig returns the file's current contents.
     */
    public void readConfig()
    {
        config = getConfig();
        //actual settings
        if(config.contains("flatworld"))
        {
            flatworld = config.getBoolean("flatworld");
        } else
        {
            flatworld = false;
            config.set("flatworld", false);
        }
        if(config.contains("bloodonwalls"))
        {
            bloodonwalls = config.getBoolean("bloodonwalls");
        } else
        {
            bloodonwalls = true;
            config.set("bloodonwalls", true);
        }
        if (config.contains("autosaveFrequency"))
        {
            autosaveFrequency = config.getInt("autosaveFrequency");
        } else
        {
            autosaveFrequency = 15;
            config.set("autosaveFrequency", 15);
        }
        if (config.contains("playerDistance"))
        {
            playerDistance = config.getInt("playerDistance");
        } else
        {
            playerDistance = 30;
            config.set("playerDistance", 30);
        }
        if (config.contains("goreSeconds"))
        {
            goreSeconds = config.getInt("goreSeconds");
        } else
        {
            goreSeconds = 10;
            config.set("goreSeconds", 10);
        }
        if (config.contains("cutOffValue"))
        {
            cutOffValue = config.getInt("cutOffValue");
        } else
        {
            cutOffValue = 100;
            config.set("cutOffValue", 100);
        }
        if (config.contains("defaultGoreEnabled"))
        {
            defaultGore = config.getBoolean("defaultGoreEnabled");
        } else
        {
            defaultGore = true;
            config.set("defaultGoreEnabled", true);
        }
        if (config.contains("goreAmount"))
        {
            GoreAmount = config.getInt("goreAmount");
        } else
        {
            GoreAmount = 1;
            config.set("goreAmount", 1);
        }
        
        if (config.contains("doNotGore"))
        {
            // A list in the file replaces the whole default list below rather than adding to it.
            notToGore = config.getIntegerList("doNotGore");
        } else
        {
            notToGore = new ArrayList<Integer>();
            //Solid material:none
            notToGore.add(new Integer(6)); //sapling
            notToGore.add(new Integer(7)); //bedrock
            notToGore.add(new Integer(8)); //water
            notToGore.add(new Integer(9)); //stationary water
            notToGore.add(new Integer(10)); //lava
            notToGore.add(new Integer(11)); //stationary lava
            notToGore.add(new Integer(18)); //leaves
            notToGore.add(new Integer(19)); //sponge
            notToGore.add(new Integer(20)); //glass
            notToGore.add(new Integer(26)); //bed
            notToGore.add(new Integer(27)); //powered rail
            notToGore.add(new Integer(28)); //detector rail
            notToGore.add(new Integer(29)); //sticky piston
            notToGore.add(new Integer(30)); //cobweb
            notToGore.add(new Integer(31)); //tall grass
            notToGore.add(new Integer(32)); //dead shrub
            notToGore.add(new Integer(33)); //piston
            notToGore.add(new Integer(34)); //piston
            notToGore.add(new Integer(36)); //piston extension
            notToGore.add(new Integer(37)); //yellow flower
            notToGore.add(new Integer(38)); //red rose
            notToGore.add(new Integer(39)); //brown mushroom
            notToGore.add(new Integer(40)); //red mushroom
            notToGore.add(new Integer(44)); //half slab
            notToGore.add(new Integer(50)); //torch
            notToGore.add(new Integer(51)); //fire
            notToGore.add(new Integer(52)); //mob spawner
            notToGore.add(new Integer(53)); //wood stairs
            notToGore.add(new Integer(54)); //chest
            notToGore.add(new Integer(55)); //redstone wire
            notToGore.add(new Integer(59)); //crops
            notToGore.add(new Integer(61)); //furnace
            notToGore.add(new Integer(62)); //burning furnace
            notToGore.add(new Integer(63)); //solid material:none
            notToGore.add(new Integer(64)); //wooden door
            notToGore.add(new Integer(65)); //ladder
            notToGore.add(new Integer(66)); //rails
            notToGore.add(new Integer(67)); //cobblestone stairs
            notToGore.add(new Integer(68)); //solid material:none
            notToGore.add(new Integer(69)); //lever
            notToGore.add(new Integer(70)); //stone pressure plate
            notToGore.add(new Integer(71)); //iron door block
            notToGore.add(new Integer(72)); //wooden pressure plate
            notToGore.add(new Integer(75)); //redstone torch "off"
            notToGore.add(new Integer(76)); //redstone torch on
            notToGore.add(new Integer(77)); //stone button
            notToGore.add(new Integer(78)); //snow
            notToGore.add(new Integer(83)); //sugar cane block
            notToGore.add(new Integer(84)); //jukebox
            notToGore.add(new Integer(85)); //fence
            notToGore.add(new Integer(93)); //solid material:none
            notToGore.add(new Integer(94)); //solid material:none
            notToGore.add(new Integer(95)); //locked chest
            notToGore.add(new Integer(96)); //trap door
            config.set("doNotGore", notToGore);
            
            
        }
        saveConfig();
    }
    // Fired when plugin is first enabled
    public void onEnable()
    {
        // Preferences are loaded first, then settings; readConfig must run before the autosave
        // task is scheduled, because its period uses autosaveFrequency.
        readPlayerGore();
        readConfig();
        getServer().getPluginManager().registerEvents(new DamageListener(), this);
        // The first autosave runs after 600 ticks, then every 6000 × autosaveFrequency ticks, for
        // example 90000 ticks for the default 15. The period is fixed here, so a later reload does
        // not change it.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
        {
            public void run()
            {
                writePlayerGore();
                getLogger().info("ExtremelyViolentGratuitousBloodbathExtraordinaire autosaved player preferences.");
            }
        },600L,6000L * autosaveFrequency);
        getLogger().info("ExtremelyViolentGratuitousBloodbathExtraordinaire been enabled");
    }

    // Fired when plugin is disabled
    public void onDisable()
    {
        // Persists preferences so toggles made since the last autosave survive a restart.
        writePlayerGore();
        getLogger().info("ExtremelyViolentGratuitousBloodbathExtraordinaire been disabled");
    }
    /**
     * Handles /togglegore. A player can reload, toggle server-wide gore, or toggle their own gore;
     * the console can reload or toggle server-wide gore.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        if(cmd.getName().equalsIgnoreCase("togglegore")) // handles /togglegore
        {
            if (sender instanceof Player)
            {
                // Both the argument and the permission must match. A player who types "reload" or
                // "all" without the permission falls through to the personal toggle at the end.
                if (args.length == 1 && args[0].equals("reload") && sender.hasPermission("extremelyviolentgratuitousbloodbathextraordinaire.reload"))
                {
                    // Preferences are written out before the settings are reloaded; players.yml is
                    // not re-read, so the in-memory map stays as it is.
                    writePlayerGore();
                    reloadConfig();
                    readConfig();
                    getLogger().info("Gore plugin was reloaded by " + sender.getName());
                    sender.sendMessage("Gore plugin has been reloaded");
                    return true;
                } else if (args.length == 1 && args[0].equals("all") && sender.hasPermission("extremelyviolentgratuitousbloodbathextraordinaire.turnoffservergore")) {
                    // Both damage handlers read this flag on every event, so the change applies to
                    // the next damage event.
                    globalToggled = !globalToggled;
                    String message;
                    if (globalToggled)
                    {
                        message = "enabled";
                    } else
                    {
                        message = "disabled";
                    }
                    getLogger().info("Gore has been " + message + " server-wide by " + sender.getName());
                    for (Player player : getServer().getOnlinePlayers())
                    {
                        player.sendMessage("Gore has been " + message +" server-wide");
                    }
                    return true;
                } else {
                    // The sender is looked up again by name to get a Player for the map and the
                    // reply.
                    Player p = getServer().getPlayer(sender.getName());
                    
                    // Adds the default first, so the toggle below turns defaultGore into its
                    // opposite for a player with no entry.
                    if(!playersAcceptGore.containsKey(p.getName()))
                    {
                        playersAcceptGore.put(p.getName(), new Boolean(defaultGore));
                    }
                    playersAcceptGore.put(p.getName(), !playersAcceptGore.get(p.getName()).booleanValue());
                    String message;
                    if (playersAcceptGore.get(p.getName()).booleanValue()) //it's never null
                    {
                        message = "enabled";
                    } else
                    {
                        message = "disabled";
                    }
                    p.sendMessage("Gore has been " + message + " for you.");
                    return true;
                }
            } else
            {
                // From the console, any arguments other than exactly "reload" toggle server-wide
                // gore, and that includes no arguments.
                if (args.length == 1 && args[0].equals("reload"))
                {
                    writePlayerGore();
                    reloadConfig();
                    readConfig();
                    getLogger().info("Gore plugin was reloaded by console");
                    return true;
                } else
                {
                    globalToggled = !globalToggled;
                    String message;
                    if (globalToggled)
                    {
                        message = "enabled";
                    } else
                    {
                        message = "disabled";
                    }
                    getLogger().info("Gore has been " + message + " server-wide by console");
                    for (Player player : getServer().getOnlinePlayers())
                    {
                        player.sendMessage("Gore has been " + message +" server-wide");
                    }
                    return true;
                }
            }
        }
        // Returning false for any other command lets the server show that command's usage text.
        return false; 
    }
}
