/*
 * Packet holding one boolean flag; the empty constructor serves deserialization.
 */
package com.elsatia.deskl.common.packets;

public class CharacterIsListening {

  public boolean state;

  public CharacterIsListening(boolean state) {
    this.state = state;
  }

  public CharacterIsListening(){
    
  }
}
