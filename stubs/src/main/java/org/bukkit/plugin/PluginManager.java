// Stand-in for the Bukkit API: registers the listeners' @EventHandler methods and hands each event to
// every method whose parameter type accepts it, in priority order.
package org.bukkit.plugin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private static final class RegisteredHandler {
        final Listener listener;
        final Method method;
        final EventPriority priority;

        RegisteredHandler(Listener listener, Method method) {
            this.listener = listener;
            this.method = method;
            this.priority = method.getAnnotation(EventHandler.class).priority();
        }
    }

    private final PrintStream out;
    /** Kept in priority order, and in order of registration within one priority. */
    private final List<RegisteredHandler> handlers = new ArrayList<RegisteredHandler>();

    public PluginManager(PrintStream out) {
        this.out = out;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                handlers.add(new RegisteredHandler(listener, method));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.priority));
    }

    /** An exception thrown by a handler is printed, and the other handlers still run. */
    public void callEvent(Object event) {
        for (RegisteredHandler handler : new ArrayList<RegisteredHandler>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    e.getCause().printStackTrace(out);
                } catch (IllegalAccessException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }
}
