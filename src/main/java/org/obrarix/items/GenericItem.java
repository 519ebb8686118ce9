/*
 * Declares a final subclass of Item that adds no members.
 */
package org.obrarix.items;

public final class GenericItem extends Item {

}
