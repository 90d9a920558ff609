/*
 * A checked exception with no fields or constructors of its own.
 */
package com.tools.audioeditor.audiorecorder.exception;

public class AppException extends Exception {
}
