/*
 * Holds the outcome of an advert request as plain public fields: a success flag, the advert
 * object, an integer ad type and a position string.
 */
package com.tools.base.lib.rxbusevent;

public class ExitAdEvent {

    public boolean success;
    public Object advert;
    public int adType;

    public String position;


    public ExitAdEvent() {
    }

    public ExitAdEvent(boolean success, Object advert, int adType, String position) {
        this.success = success;
        this.advert = advert;
        this.adType = adType;
        this.position = position;
    }
}
