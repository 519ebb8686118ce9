/*
 * Declares an empty class with no fields or methods.
 */
package org.obrarix.core;

public class LocalizationManager {
}
