// Stand-in for the RxBus2 library's RxSubscribe (not served by any registry): marks a method that receives posted events of its first parameter's type.
package com.threshold.rxbus2.annotation;

import com.threshold.rxbus2.util.EventThread;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RxSubscribe {
    EventThread observeOnThread() default EventThread.IO;
}
