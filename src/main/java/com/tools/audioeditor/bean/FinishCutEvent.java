/*
 * Empty marker type with no fields, so only its class identity carries meaning.
 */
package com.tools.audioeditor.bean;

public class FinishCutEvent {
    public FinishCutEvent() {}
}
