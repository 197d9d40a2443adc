/*
 * Holds a text and the instant at which the object was created.
 */
package com.elsatia.deskl.common.packets;

import java.time.Instant;

public class PhraseDto {
    public final String text;
    public final Instant timestamp = Instant.now();

    public PhraseDto(String text) {
        this.text = text;
    }
}
