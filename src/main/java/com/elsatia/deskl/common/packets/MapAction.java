/*
 * The two actions a MapCommandDto can carry.
 */
package com.elsatia.deskl.common.packets;

public enum MapAction {
    OPEN_MAP,
    OPEN_PLACE
}
