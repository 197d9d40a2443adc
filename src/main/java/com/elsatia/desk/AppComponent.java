/*
 * Dagger component, built from AppModule, that hands DeskApp its MapScreen and VoiceServerClient.
 */
package com.elsatia.desk;

import com.elsatia.desk.map.MapScreen;
import com.elsatia.desk.map.VoiceServerClient;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    MapScreen mapScreen();

    VoiceServerClient voiceServerClient();
}
