/*
 * Starts and runs the desktop program. create builds the Dagger component, sets up ImGui when its
 * native library loads, shows the map screen by firing a SetScreenEvent, and starts the voice
 * server client on that screen. Each render first calls eBus.update, which is where fired events
 * reach their runners, so screen changes run on the render thread before the frame is drawn. When
 * ImGui is present, the screen's render is wrapped in an ImGui frame. The null check on imGuiGl3
 * decides every ImGui step.
 */
package com.elsatia.desk;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.elsatia.desk.map.MapScreen;
import com.elsatia.desk.map.VoiceServerClient;
import com.elsatia.desk.ui.events.EBus;
import com.elsatia.desk.ui.events.SetScreenEvent;

import imgui.ImGui;
import imgui.gl3.ImGuiImplGl3;
import imgui.glfw.ImGuiImplGlfw;

import java.util.Map;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Builds the component, sets screens through the event bus and wraps each frame in an ImGui frame.
 */
public class DeskApp extends Game {

    private static final Logger LOGGER = LoggerFactory.getLogger(DeskApp.class);

    private final EBus eBus = new EBus();
    private VoiceServerClient voiceServerClient;
    /**
     * Both null where imgui-java has no native for this machine.
     */
    private ImGuiImplGlfw imGuiGlfw;
    private ImGuiImplGl3 imGuiGl3;

    @Override
    public void create() {
        AppComponent component = DaggerAppComponent.create();
        initImGui();

        // MapScreen is the only class mapped, so a SetScreenEvent must name MapScreen.class; the
        // supplier is called on each event.
        Map<Class<? extends Screen>, Supplier<Screen>> screens = Map.of(MapScreen.class, component::mapScreen);
        eBus.addRunner(SetScreenEvent.class, event -> setScreen(screens.get(event.clazz).get()));
        eBus.fire(new SetScreenEvent(MapScreen.class));

        voiceServerClient = component.voiceServerClient();
        // setMapScreen comes before init, so the screen is in place by the time init runs.
        voiceServerClient.setMapScreen(component.mapScreen());
        voiceServerClient.init();
    }

    private void initImGui() {
        try {
            ImGui.createContext();
        } catch (LinkageError e) {
            // Returning here leaves both ImGui fields null, and render and dispose then skip
            // ImGui.
            LOGGER.warn("ImGui does not load on {}, running without it: {}", System.getProperty("os.arch"), e.toString());
            return;
        }
        imGuiGlfw = new ImGuiImplGlfw();
        // The true argument lets ImGui install its GLFW input callbacks on the libGDX window.
        imGuiGlfw.init(((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle(), true);
        imGuiGl3 = new ImGuiImplGl3();
        imGuiGl3.init();
    }

    @Override
    public void render() {
        eBus.update();
        if (imGuiGl3 != null) {
            // The ImGui frame opens before super.render so that the screen's ImGui calls land in
            // it, and its draw data is rendered after the screen, on top.
            imGuiGlfw.newFrame();
            ImGui.newFrame();
        }
        super.render();
        if (imGuiGl3 != null) {
            ImGui.render();
            imGuiGl3.renderDrawData(ImGui.getDrawData());
        }
    }

    @Override
    public void dispose() {
        // Game.dispose is not called, so the current screen is disposed here directly.
        voiceServerClient.dispose();
        if (screen != null) screen.dispose();
        if (imGuiGl3 != null) {
            imGuiGl3.dispose();
            imGuiGlfw.dispose();
            ImGui.destroyContext();
        }
    }
}
