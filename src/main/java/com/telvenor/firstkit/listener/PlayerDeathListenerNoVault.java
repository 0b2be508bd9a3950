/*
 * Declares an empty class with no fields, methods or event handlers.
 */
package com.telvenor.firstkit.listener;

public class PlayerDeathListenerNoVault {
}
