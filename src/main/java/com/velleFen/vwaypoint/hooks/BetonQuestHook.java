/*
 * Registers a "waypoint" player action with BetonQuest using only reflection and dynamic proxies,
 * so no BetonQuest types are needed at compile time. registerAction walks the plugin API down to
 * its action registry. It then builds a proxy for the factory interface, loaded from BetonQuest's
 * class loader, and passes it to a register method matched by signature. When BetonQuest calls
 * parsePlayer on that factory, the handler reads the instruction's string argument and returns a
 * second proxy for the action interface. That proxy's execute resolves the player and waypoint id
 * from its profile argument and starts the waypoint through the active waypoint manager.
 */
package com.velleFen.vwaypoint.hooks;

import com.velleFen.vwaypoint.VWaypoint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public final class BetonQuestHook {

    private final VWaypoint plugin;
    /**
     * Set to true only after register returns without throwing. It stays false when BetonQuest is
     * absent or disabled, or when any reflective step fails.
     */
    private boolean enabled;

    public BetonQuestHook(VWaypoint plugin) {
        this.plugin = plugin;
    }

    /**
     * Does nothing unless BetonQuest is already enabled, so this must run after BetonQuest has
     * enabled, or the action is never registered.
     */
    public void registerAction() {
        Plugin betonQuest = Bukkit.getPluginManager().getPlugin("BetonQuest");
        if (betonQuest == null || !betonQuest.isEnabled()) {
            return;
        }

        try {
            Object api = invokeNoArgs(betonQuest, "getBetonQuestApi");
            Object actions = invokeNoArgs(api, "actions");
            Object registry = invokeNoArgs(actions, "registry");

            // Both interfaces are loaded and both proxies are defined through BetonQuest's own
            // class loader, so the proxy implements the exact interface type the registry was
            // compiled against.
            ClassLoader classLoader = betonQuest.getClass().getClassLoader();
            Class<?> factoryClass = Class.forName("org.betonquest.betonquest.api.quest.action.PlayerActionFactory", true, classLoader);
            Class<?> actionClass = Class.forName("org.betonquest.betonquest.api.quest.action.PlayerAction", true, classLoader);

            WaypointActionFactoryHandler factoryHandler = new WaypointActionFactoryHandler(classLoader, actionClass);
            Object factory = Proxy.newProxyInstance(classLoader, new Class<?>[]{factoryClass}, factoryHandler);
            // The match is by shape rather than by exact signature, so any register overload
            // taking a String plus the factory interface or one of its supertypes is accepted.
            Method register = findCompatibleRegister(registry.getClass(), factoryClass);
            if (register == null) {
                throw new NoSuchMethodException("ActionRegistry#register(String, PlayerActionFactory)");
            }
            // The name given here is the action keyword BetonQuest instructions use, followed by
            // the waypoint id.
            register.invoke(registry, "waypoint", factory);
            enabled = true;
            plugin.getLogger().info("BetonQuest integrado. Action registrada: waypoint <id>");
        } catch (InvocationTargetException e) {
            // Logs the exception thrown inside the BetonQuest method rather than the reflective
            // wrapper around it.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            plugin.getLogger().warning("falha ao registrar action do BetonQuest: " + cause.getMessage());
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            plugin.getLogger().warning("falha ao registrar action do BetonQuest: " + e.getMessage());
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Scans public methods, inherited ones included, and returns the first that fits in getMethods
     * order, or null when none does.
     */
    private Method findCompatibleRegister(Class<?> registryClass, Class<?> factoryClass) {
        for (Method method : registryClass.getMethods()) {
            if (!method.getName().equals("register") || method.getParameterCount() != 2) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types[0] == String.class && types[1].isAssignableFrom(factoryClass)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Each parsePlayer call builds a fresh proxy that captures its own parsed argument, so every
     * instruction line keeps its own waypoint id.
     */
    private Object createAction(ClassLoader classLoader, Class<?> actionClass, Object argument) {
        InvocationHandler handler = (proxy, method, args) -> {
            if (isObjectMethod(method)) {
                return handleObjectMethod(proxy, method, args);
            }
            if (!method.getName().equals("execute")) {
                // Non-execute methods get a zero value for their return type, because a null
                // returned for a primitive return type makes the proxy throw NullPointerException
                // on unboxing.
                return defaultValue(method.getReturnType());
            }

            // The first execute argument is taken as the player profile.
            Object profile = args != null && args.length > 0 ? args[0] : null;
            Player player = resolvePlayer(profile);
            String waypointId = resolveArgument(argument, profile);
            // An unresolved player or a null or blank id makes the action do nothing. Returning
            // null suits a void execute.
            if (player != null && waypointId != null && !waypointId.isBlank()) {
                plugin.getActiveWaypointManager().startFromSystem(player, waypointId);
            }
            return null;
        };
        return Proxy.newProxyInstance(classLoader, new Class<?>[]{actionClass}, handler);
    }

    /**
     * Reads instruction.string().get(). The result is kept unresolved and turned into text only
     * when the action runs.
     */
    private Object readStringArgument(Object instruction) throws ReflectiveOperationException {
        Object parser = invokeNoArgs(instruction, "string");
        return invokeNoArgs(parser, "get");
    }

    /**
     * Accessors that take the profile are tried before plain ones, so the value can depend on who
     * runs the action. The first non-null result wins and is converted with String.valueOf. For
     * example, if getValue(profile) is absent but value(profile) returns 7, the id is "7".
     */
    private String resolveArgument(Object argument, Object profile) {
        if (argument == null) {
            return null;
        }
        // Try profile-aware accessors first, then plain ones.
        Object value = invokeIfPresent(argument, "getValue", profile);
        if (value == null) value = invokeIfPresent(argument, "value", profile);
        if (value == null) value = invokeIfPresent(argument, "getValue");
        if (value == null) value = invokeIfPresent(argument, "value");
        if (value == null) value = invokeIfPresent(argument, "get");
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Tries getPlayer, then player, accepting a Player or an Optional holding one. Otherwise it
     * falls back to UUID accessors and Bukkit.getPlayer, which gives null for a player who is not
     * online.
     */
    private Player resolvePlayer(Object profile) {
        if (profile == null) {
            return null;
        }

        Object player = invokeIfPresent(profile, "getPlayer");
        if (player == null) {
            player = invokeIfPresent(profile, "player");
        }
        if (player instanceof Player bukkitPlayer) {
            return bukkitPlayer;
        }
        if (player instanceof Optional<?> optional && optional.isPresent() && optional.get() instanceof Player optionalPlayer) {
            return optionalPlayer;
        }

        Object uuid = invokeIfPresent(profile, "getUniqueId");
        if (uuid == null) uuid = invokeIfPresent(profile, "getUUID");
        if (uuid == null) uuid = invokeIfPresent(profile, "uuid");
        if (uuid instanceof UUID id) {
            return Bukkit.getPlayer(id);
        }
        return null;
    }

    /**
     * Unlike invokeIfPresent, a missing method throws here, so any absent step aborts the whole
     * registration.
     */
    private Object invokeNoArgs(Object target, String methodName) throws ReflectiveOperationException {
        Method method = target.getClass().getMethod(methodName);
        // Needed when a public method is declared on a non-public implementation class; otherwise
        // invoke can fail with IllegalAccessException.
        method.setAccessible(true);
        return method.invoke(target);
    }

    /**
     * Absent methods and failures inside the call both yield null, which lets callers chain
     * fallbacks. A method that really returns null looks the same as a missing one.
     */
    private Object invokeIfPresent(Object target, String methodName, Object... args) {
        if (target == null) {
            return null;
        }
        try {
            Method method = findMethod(target.getClass(), methodName, args);
            if (method == null) {
                return null;
            }
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return null;
        }
    }

    /**
     * A method matches on name and parameter count, and each non-null argument must be assignable
     * to its parameter type. A null argument matches any type, so getValue(null) accepts any
     * one-argument getValue.
     */
    private Method findMethod(Class<?> type, String methodName, Object... args) {
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(methodName) || method.getParameterCount() != args.length) {
                continue;
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            boolean accepted = true;
            for (int i = 0; i < args.length; i++) {
                if (args[i] != null && !parameterTypes[i].isAssignableFrom(args[i].getClass())) {
                    accepted = false;
                    break;
                }
            }
            if (accepted) {
                return method;
            }
        }
        return null;
    }

    private boolean isObjectMethod(Method method) {
        return method.getDeclaringClass() == Object.class;
    }

    /**
     * The proxy equals only itself and hashes by identity, so it behaves consistently as a key or
     * set member.
     */
    private Object handleObjectMethod(Object proxy, Method method, Object[] args) {
        return switch (method.getName()) {
            case "toString" -> "vWaypoint BetonQuest action proxy";
            case "hashCode" -> System.identityHashCode(proxy);
            case "equals" -> proxy == (args == null ? null : args[0]);
            default -> null;
        };
    }

    /**
     * For example, an int return gives boxed 0, while void and reference types give null.
     */
    private Object defaultValue(Class<?> returnType) {
        if (returnType == void.class || !returnType.isPrimitive()) {
            return null;
        }
        if (returnType == boolean.class) return false;
        if (returnType == char.class) return '\0';
        if (returnType == byte.class) return (byte) 0;
        if (returnType == short.class) return (short) 0;
        if (returnType == int.class) return 0;
        if (returnType == long.class) return 0L;
        if (returnType == float.class) return 0F;
        if (returnType == double.class) return 0D;
        return null;
    }

    /**
     * Proxy handler for the factory interface; only parsePlayer produces an action.
     */
    private final class WaypointActionFactoryHandler implements InvocationHandler {
        private final ClassLoader classLoader;
        private final Class<?> actionClass;

        private WaypointActionFactoryHandler(ClassLoader classLoader, Class<?> actionClass) {
            this.classLoader = classLoader;
            this.actionClass = actionClass;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (isObjectMethod(method)) {
                return handleObjectMethod(proxy, method, args);
            }
            if (!method.getName().equals("parsePlayer")) {
                return defaultValue(method.getReturnType());
            }

            Object instruction = args != null && args.length > 0 ? args[0] : null;
            try {
                Object argument = readStringArgument(instruction);
                return createAction(classLoader, actionClass, argument);
            } catch (InvocationTargetException e) {
                // Rethrows the original error from instruction parsing, so BetonQuest reports the
                // real cause instead of a reflective wrapper.
                throw e.getCause() == null ? e : e.getCause();
            }
        }
    }
}
