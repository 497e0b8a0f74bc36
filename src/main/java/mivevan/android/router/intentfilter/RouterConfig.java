package mivevan.android.router.intentfilter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@java.lang.annotation.Target({ElementType.TYPE})
public @interface RouterConfig {
    // Sort key for the filter's position, kept at runtime so it can be read reflectively.
    int sort();

    // Marks a filter that only checks and never opens a page itself; nothing reads it yet.
    boolean virtual() default false;
}
