// Stand-in host: Forge 47's event bus, for classes' static @SubscribeEvent methods.
package net.minecraftforge.eventbus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus {
    private final Set<Class<?>> registered = new HashSet<>();
    private final List<Method> listeners = new ArrayList<>();

    /** Registers the class's static @SubscribeEvent methods; a class registered before is skipped. */
    public void register(Class<?> type) {
        if (!registered.add(type)) {
            return;
        }
        for (Method method : type.getDeclaredMethods()) {
            if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                method.setAccessible(true);
                listeners.add(method);
            }
        }
        listeners.sort(Comparator.comparing(method -> method.getAnnotation(SubscribeEvent.class).priority()));
    }

    /** Calls each listener that takes the event, highest priority first, until one cancels it; true when canceled. */
    public boolean post(Event event) {
        for (Method listener : listeners) {
            // Later listeners never see a canceled event, even where Forge would call one marked
            // receiveCanceled.
            if (event.isCanceled()) {
                break;
            }
            if (listener.getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("listener " + listener + " failed", e);
                }
            }
        }
        return event.isCanceled();
    }
}
