/*
 * Declares an empty class with no fields or methods.
 */
package com.velrerio.keps.event;

public class HttpErrorNotifier {
}
