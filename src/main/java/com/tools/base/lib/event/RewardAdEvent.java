package com.tools.base.lib.event;

/**
 * RxBus event: a reward video was watched to the end.
 */
public class RewardAdEvent {
}
