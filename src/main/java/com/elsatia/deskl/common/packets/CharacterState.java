/*
 * The four states a character can be in, sent inside CharacterStateDto.
 */
package com.elsatia.deskl.common.packets;

public enum CharacterState {
  IDLE,
  THINKING,
  LISTENING,
  TALKING
}
