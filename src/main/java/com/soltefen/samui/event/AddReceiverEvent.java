/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package com.soltefen.samui.event;

public class AddReceiverEvent {
}
