/*
 * Declares an empty class with no fields or methods.
 */
package com.tools.audioeditor.playaudio;

public class NotificationManagerHelper {
}
