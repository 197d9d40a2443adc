/*
 * Registers with a Kryo instance the collection classes and every packet class. Kryo gives IDs in
 * the order of the register calls, so both ends must call this same method, and reordering or
 * inserting a line changes the IDs.
 */
package com.elsatia.deskl.common;

import com.esotericsoftware.kryo.Kryo;
import com.elsatia.deskl.common.packets.CharacterCommandDto;
import com.elsatia.deskl.common.packets.CharacterIsListening;
import com.elsatia.deskl.common.packets.CharacterMetadata;
import com.elsatia.deskl.common.packets.CharacterState;
import com.elsatia.deskl.common.packets.CharacterStateDto;
import com.elsatia.deskl.common.packets.MapAction;
import com.elsatia.deskl.common.packets.MapCommandDto;
import com.elsatia.deskl.common.packets.PhraseDto;
import com.elsatia.deskl.common.packets.SwitchCharacterRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class RegisterPackets {
  public static void register(Kryo kryo) {

    kryo.register(HashMap.class);
    kryo.register(HashSet.class);
    kryo.register(ArrayList.class);

    kryo.register(CharacterMetadata.class);
    kryo.register(Map.class);
    // The unmodifiable-map wrapper is a private JDK class that cannot be named in code, so its
    // class is taken from a sample instance.
    kryo.register(Collections.unmodifiableMap(new HashMap<>()).getClass());
    kryo.register(CharacterCommandDto.class);

    kryo.register(PhraseDto.class);
    kryo.register(CharacterIsListening.class);
    kryo.register(CharacterStateDto.class);
    kryo.register(CharacterState.class);

    kryo.register(MapCommandDto.class);
    kryo.register(MapAction.class);
    kryo.register(SwitchCharacterRequest.class);
  }
}
