/*
 * Packet holding an animation id and a float duration. Its public fields and no-argument
 * constructor let Kryo create and fill it.
 */
package com.elsatia.deskl.common.packets;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CharacterCommandDto {

    public String animationId;
    public float duration;

    @Override
    public String toString() {
        // Formats the fields as a short name=value string for log output.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("animationId", animationId)
            .append("duration", duration)
            .toString();
    }

    public CharacterCommandDto(){

    }

    public CharacterCommandDto(String animationId, float duration) {
        this.animationId = animationId;
        this.duration = duration;
    }
}
