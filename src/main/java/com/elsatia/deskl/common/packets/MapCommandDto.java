/*
 * Packet pairing a MapAction with a place name; the no-argument constructor serves
 * deserialization.
 */
package com.elsatia.deskl.common.packets;

public class MapCommandDto {

    public MapAction action;
    public String placeName;


    public MapCommandDto(MapAction action, String placeName) {
        this.action = action;
        this.placeName = placeName;
    }

    public MapCommandDto() {

    }
}
