// Stand-in for the Bukkit API: handlers run in this order, NORMAL before HIGHEST.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
