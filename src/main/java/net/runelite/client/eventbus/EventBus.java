/*
 * Keeps one flat list of (event class, owner, consumer) entries: register adds one per @Subscribe
 * method, subscribe adds a consumer, unregister drops an owner's entries. post calls each matching
 * entry in list order on the calling thread.
 */
package net.runelite.client.eventbus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delivers posted events to the @Subscribe methods of registered objects and to consumers
 * subscribed for an event class.
 */
public class EventBus
{
	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private static final class Subscriber
	{
		final Class<?> eventClass;
		final Object owner;
		final Consumer<Object> consumer;

		Subscriber(Class<?> eventClass, Object owner, Consumer<Object> consumer)
		{
			this.eventClass = eventClass;
			this.owner = owner;
			this.consumer = consumer;
		}
	}

	/**
	 * Copy-on-write, so post can iterate while handlers add or remove entries.
	 */
	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object object)
	{
		// Superclasses up to Object are scanned too; registering one object twice delivers each
		// event twice.
		for (Class<?> c = object.getClass(); c != Object.class; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1)
				{
					method.setAccessible(true);
					subscribers.add(new Subscriber(method.getParameterTypes()[0], object, event ->
					{
						try
						{
							method.invoke(object, event);
						}
						catch (ReflectiveOperationException e)
						{
							// Handler exceptions arrive wrapped in InvocationTargetException and
							// are rethrown unchecked for post to log.
							throw new RuntimeException(e);
						}
					}));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T> void subscribe(Class<T> eventClass, Object subscriber, Consumer<T> consumer)
	{
		subscribers.add(new Subscriber(eventClass, subscriber, (Consumer<Object>) consumer));
	}

	/**
	 * Drops the object's @Subscribe methods and every consumer subscribed for it.
	 */
	public void unregister(Object object)
	{
		subscribers.removeIf(s -> s.owner == object);
	}

	public void post(Object event)
	{
		for (Subscriber s : subscribers)
		{
			// isInstance also matches subclasses of the handler's event type.
			if (s.eventClass.isInstance(event))
			{
				try
				{
					s.consumer.accept(event);
				}
				catch (RuntimeException e)
				{
					// One failing subscriber is logged; the rest still get the event.
					log.warn("Event subscriber failed on {}", event, e);
				}
			}
		}
	}
}
