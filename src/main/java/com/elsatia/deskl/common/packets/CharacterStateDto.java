/*
 * Packet pairing a CharacterState with a subtitle string and an isDirty flag. The no-argument
 * constructor allows deserialization, and toString lists all three fields for logging.
 */
package com.elsatia.deskl.common.packets;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CharacterStateDto {

    public CharacterState state;
    public String subtitle;
    public boolean isDirty;

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
            .append("state", state)
            .append("subtitle", subtitle)
            .append("isDirty", isDirty)
            .toString();
    }

    public CharacterStateDto() {

    }

    public CharacterStateDto(CharacterState state, String subtitle, boolean isDirty) {
        this.state = state;
        this.subtitle = subtitle;
        this.isDirty = isDirty;
    }
}
