/*
 * Declares single-character codes for item placement types and for sit, lay, stand, stack, trade,
 * recycle, inventory-stack and marketplace permissions.
 */
package org.obrarix.items;

public interface EItemFlags {

    char FLOORITEM = 'S';
    char WALLITEM = 'I';
    char PASSIVEOBJECT = 'P';

    char CAN_SIT_ON_TOP = 'C';
    char CAN_LAY_ON_TOP = 'B';
    char CAN_STAND_ON_TOP = 'O';
    char CAN_STACK_ON_TOP = '^';

    char ALLOW_1X1_STACK_ONLY = 'X';
    char ALLOW_TRADE = 'T';
    char ALLOW_RECYCLE = 'R';
    char ALLOW_INVENTORYSTACK = 'Z';
    char ALLOW_MARKETPLACE = 'M';
}
