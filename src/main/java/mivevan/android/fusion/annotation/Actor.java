package mivevan.android.fusion.annotation;

import mivevan.android.fusion.FusionActor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One actor of a FusionService: the name a FusionMessage gives and the class that handles it.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Actor {
    String name();

    Class<? extends FusionActor> value();
}
