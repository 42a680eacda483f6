// Stand-in of Paper's org.bukkit.plugin.PluginManager: the enabled plug-ins by name, and the
// @EventHandler methods of registered listeners, called for the events the console fires.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Handlers run in registration order with no priorities, and the plugin argument is ignored. A
 * handler's exception stops the event and is rethrown wrapped, whereas Paper logs it and goes on.
 */
public final class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Object[]> handlers = new ArrayList<>();

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<Plugin> getPlugins() {
        return List.copyOf(plugins.values());
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[]{listener, method});
            }
        }
    }

    public void callEvent(Object event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            if (!method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (method.getAnnotation(EventHandler.class).ignoreCancelled()
                    && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
