/*
 * Packet holding a character name; the empty constructor serves deserialization.
 */
package com.elsatia.deskl.common.packets;

public class SwitchCharacterRequest {
    public String name;

    public SwitchCharacterRequest(String name) {
        this.name = name;
    }

    public SwitchCharacterRequest() {

    }
}
