// Stand-in for the host's EventBus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        for (Method method : owner.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent annotation, but requires "
                        + params.length + " arguments. Event handler methods must require a single argument whose type is a subtype of Event");
            }
            Type filter = null;
            if (GenericEvent.class.isAssignableFrom(params[0])
                    && method.getGenericParameterTypes()[0] instanceof ParameterizedType parameterized) {
                Type arg = parameterized.getActualTypeArguments()[0];
                filter = arg instanceof WildcardType ? null : arg instanceof ParameterizedType p ? p.getRawType() : arg;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(params[0], filter, event -> invoke(method, receiver, event), null));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        // The event type of a lambda is not visible at runtime, so it is learnt from the first delivery per event class.
        listeners.add(new Listener(Event.class, null, event -> consumer.accept((T) event), new ConcurrentHashMap<>()));
    }

    @Override
    public boolean post(Event event) {
        // Listeners run in the order they were added, with no priorities, and none sees an event
        // once it is canceled, unlike Forge, where priority sets the order and receiveCanceled
        // listeners still run.
        for (Listener listener : listeners) {
            if (event.isCanceled()) {
                break;
            }
            if (!listener.eventType.isInstance(event)) {
                continue;
            }
            if (listener.filter != null
                    && !(event instanceof GenericEvent<?> generic && listener.filter.equals(generic.getGenericType()))) {
                continue;
            }
            if (listener.accepts == null) {
                listener.handler.accept(event);
            } else if (listener.accepts.getOrDefault(event.getClass(), Boolean.TRUE)) {
                deliver(listener, event);
            }
        }
        return event.isCanceled();
    }

    private static void deliver(Listener listener, Event event) {
        try {
            listener.handler.accept(event);
            listener.accepts.put(event.getClass(), Boolean.TRUE);
        } catch (ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            String top = trace.length == 0 ? "" : trace[0].getClassName();
            // A cast failing before the listener body runs means the listener takes another event type.
            if (!top.equals(EventBus.class.getName()) && !top.contains("$$Lambda")) {
                throw e;
            }
            listener.accepts.put(event.getClass(), Boolean.FALSE);
        }
    }

    private static void invoke(Method method, Object receiver, Event event) {
        try {
            method.invoke(receiver, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException runtime) {
                throw runtime;
            }
            if (e.getCause() instanceof Error error) {
                throw error;
            }
            throw new RuntimeException(e.getCause());
        }
    }

    private record Listener(Class<?> eventType, Type filter, Consumer<Event> handler, Map<Class<?>, Boolean> accepts) {
    }
}
