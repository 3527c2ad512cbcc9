/*
 * Marks a config interface's field as a section, with its title, tooltip text, order and whether
 * it starts collapsed.
 */
package net.runelite.client.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ConfigSection
{
	String name();

	String description();

	int position();

	boolean closedByDefault() default false;
}
