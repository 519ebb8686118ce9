/*
 * Runtime-visible metadata placed on a Module subclass; ModuleManager checks its name against the
 * package name, and the name keys modules and their config.
 */
package org.obrarix.modules;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
public @interface ModuleInfo {
    String name();
    String description();
    String author();
    String url();
    String version();
    String[] dependencies();
}
