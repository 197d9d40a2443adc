/*
 * Describes a character: its asset path, name, prompt text, voice model and speaker settings,
 * pitch, model scale and an animation mapping. Public fields and a no-argument constructor suit
 * Kryo's field serialization.
 */
package com.elsatia.deskl.common.packets;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class CharacterMetadata {

  public String assetPath;
  public String name;
  public String appeal;
  public String sysPrompt;
  public String voiceModelPath;
  public String voiceSpeaker;
  public int voiceSampleRate;
  public float pitch;
  public float modelScale;
  /**
   * Kryo skips transient fields by default, so on the receiving side this mapping is null unless
   * it is filled in locally.
   */
  public transient Map<String, List<String>> animationsMapping;

  @Override
  public String toString() {
    // modelScale and animationsMapping are left out of this string.
    return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
      .append("assetPath", assetPath)
      .append("name", name)
      .append("appeal", appeal)
      .append("sysPrompt", sysPrompt)
      .append("voiceModelPath", voiceModelPath)
      .append("voiceSpeaker", voiceSpeaker)
      .append("voiceSampleRate", voiceSampleRate)
      .append("pitch", pitch)
      .toString();
  }

  public CharacterMetadata() {

  }

  public CharacterMetadata(
    String assetPath,
    String name,
    String appeal,
    String sysPrompt,
    String voiceModelPath,
    String voiceSpeaker,
    int voiceSampleRate,
    float pitch,
    float modelScale,
    Map<String, List<String>> animationsMapping
  ) {
    this.assetPath = assetPath;
    this.name = name;
    this.appeal = appeal;
    this.sysPrompt = sysPrompt;
    this.voiceModelPath = voiceModelPath;
    this.voiceSpeaker = voiceSpeaker;
    this.voiceSampleRate = voiceSampleRate;
    this.pitch = pitch;
    this.modelScale = modelScale;
    // The map reference is stored as given, not copied.
    this.animationsMapping = animationsMapping;
  }
}
