package com.elsatia.desk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.elsatia.desk.map.MapScreen;
import com.elsatia.desk.map.service.MapLoader;

import imgui.ImGui;

import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWKeyCallback;

/**
 * The program, started once for all tests in a window of its own, with helpers that run on its
 * render thread.
 */
public final class RunningApp {

    public static final String NO_IMGUI = "imgui-java has no native for " + System.getProperty("os.arch");

    private static DeskApp app;

    private RunningApp() {
    }

    /**
     * Starts the program once per JVM; later calls only return the current screen.
     */
    public static synchronized MapScreen start() throws Exception {
        if (app == null) {
            app = new DeskApp();
            Thread thread = new Thread(() -> new Lwjgl3Application(app, DesktopLauncher.config()), "gdx");
            // Daemon, so the JVM can exit at the end of the tests with the window still open.
            thread.setDaemon(true);
            thread.start();
            // Waits up to 20 s; the first screen is set at the first render, not in create.
            long end = System.currentTimeMillis() + 20000;
            while ((Gdx.app == null || onRenderThread(app::getScreen) == null) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        }
        return (MapScreen) onRenderThread(app::getScreen);
    }

    public static <T> T onRenderThread(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // Exceptions from the task, failed assertions included, come back from get and fail the
        // calling test.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        // The 10 s limit also covers the time the task waits in the render queue.
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Renders one frame into the back buffer, where pixel reads it. Render thread only.
     */
    public static void frame() {
        // Calls DeskApp.render outside the loop, so the event bus, ImGui and the screen each run
        // once.
        Gdx.app.getApplicationListener().render();
    }

    /**
     * RGB of the back buffer pixel at window coordinates, y down. Render thread only.
     */
    public static int pixel(int x, int y) {
        // OpenGL rows count from the bottom; with height 720, y 0 reads row 719.
        byte[] p = ScreenUtils.getFrameBufferPixels(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1, false);
        // The bytes are RGBA; alpha is dropped, giving 0xRRGGBB.
        return (p[0] & 0xff) << 16 | (p[1] & 0xff) << 8 | (p[2] & 0xff);
    }

    public static InputMultiplexer input() {
        return (InputMultiplexer) Gdx.input.getInputProcessor();
    }

    public static Stage stage() {
        // Relies on the stage being the first processor of the multiplexer.
        return (Stage) input().getProcessors().get(0);
    }

    /**
     * A left click at window coordinates, through the program's input. Render thread only.
     */
    public static boolean tap(float x, float y) {
        input().touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
        // The result says whether a processor handled the release, as when a tap is taken.
        return input().touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
    }

    /**
     * Window coordinates, y down, of a point on the map. Render thread only.
     */
    public static Vector3 onScreen(MapScreen screen, MapLoader.MapDataDto map, MapLoader.PointDto p) {
        // Map points run from -1 to 1; with width 2000, x 0.5 gives world x 1500.
        Vector3 v = new Vector3((p.x() + 1f) / 2f * map.width(), (p.y() + 1f) / 2f * map.height(), 0);
        screen.getCamera().project(v);
        // project gives y up from the bottom; this turns it into y down.
        v.y = Gdx.graphics.getHeight() - v.y;
        return v;
    }

    public static boolean imGuiLoads() {
        try {
            // The first use of ImGui loads its native, and a failed load throws a LinkageError.
            ImGui.getVersion();
            return true;
        } catch (LinkageError e) {
            return false;
        }
    }

    private static long window() {
        return ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
    }

    /**
     * Q pressed and released, handed to the program's GLFW key callback; the next frame of the
     * program's own loop sees it. Render thread only.
     */
    public static void pressQ() {
        // GLFW has no getter for a callback, so setting null returns the current one, which goes
        // straight back.
        GLFWKeyCallback keys = GLFW.glfwSetKeyCallback(window(), null);
        GLFW.glfwSetKeyCallback(window(), keys);
        keys.invoke(window(), GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_PRESS, 0);
        keys.invoke(window(), GLFW.GLFW_KEY_Q, 0, GLFW.GLFW_RELEASE, 0);
    }

    /**
     * A real left click at window coordinates through the X server, held for some frames so that
     * ImGui sees it.
     */
    public static void click(float x, float y) throws Exception {
        // LWJGL needs direct buffers; they are filled on the render thread and read here.
        IntBuffer wx = BufferUtils.createIntBuffer(1);
        IntBuffer wy = BufferUtils.createIntBuffer(1);
        onRenderThread(() -> {
            GLFW.glfwGetWindowPos(window(), wx, wy);
            return null;
        });
        // xdotool takes screen coordinates, so the window position is added.
        xdotool("mousemove", String.valueOf(wx.get(0) + (int) x), String.valueOf(wy.get(0) + (int) y));
        xdotool("mousedown", "1");
        xdotool("mouseup", "1");
    }

    private static void xdotool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = "xdotool";
        System.arraycopy(args, 0, command, 1, args.length);
        new ProcessBuilder(command).inheritIO().start().waitFor();
        // Waits three frames after each step; never call this on the render thread, whose frame id
        // would then stay put.
        long frame = Gdx.graphics.getFrameId();
        while (Gdx.graphics.getFrameId() < frame + 3) Thread.sleep(20);
    }
}
