// Stand-in for the RxBus2 library's EventThread (not served by any registry): the scheduler a subscriber method is called on.
package com.threshold.rxbus2.util;

public enum EventThread {
    MAIN, NEW, IO, COMPUTATION, TRAMPOLINE, SINGLE
}
