package com.elsatia.desk;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.elsatia.desk.map.MapScreen;
import com.elsatia.desk.map.service.MapLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * The program, started once for all tests in a window of its own, with helpers that run on its
 * render thread.
 */
public final class RunningApp {

    private static DeskApp app;

    private RunningApp() {
    }

    public static synchronized MapScreen start() throws Exception {
        if (app == null) {
            app = new DeskApp();
            Thread thread = new Thread(() -> new Lwjgl3Application(app, DesktopLauncher.config()), "gdx");
            thread.setDaemon(true);
            thread.start();
            long end = System.currentTimeMillis() + 20000;
            while ((Gdx.app == null || onRenderThread(app::getScreen) == null) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
        }
        return (MapScreen) onRenderThread(app::getScreen);
    }

    public static <T> T onRenderThread(Callable<T> task) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(task.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    /**
     * Renders one frame into the back buffer, where pixel reads it. Render thread only.
     */
    public static void frame() {
        Gdx.app.getApplicationListener().render();
    }

    /**
     * RGB of the back buffer pixel at window coordinates, y down. Render thread only.
     */
    public static int pixel(int x, int y) {
        byte[] p = ScreenUtils.getFrameBufferPixels(x, Gdx.graphics.getBackBufferHeight() - 1 - y, 1, 1, false);
        return (p[0] & 0xff) << 16 | (p[1] & 0xff) << 8 | (p[2] & 0xff);
    }

    public static InputMultiplexer input() {
        return (InputMultiplexer) Gdx.input.getInputProcessor();
    }

    public static Stage stage() {
        return (Stage) input().getProcessors().get(0);
    }

    /**
     * A left click at window coordinates, through the program's input. Render thread only.
     */
    public static boolean tap(float x, float y) {
        input().touchDown((int) x, (int) y, 0, Input.Buttons.LEFT);
        return input().touchUp((int) x, (int) y, 0, Input.Buttons.LEFT);
    }

    /**
     * Window coordinates, y down, of a point on the map. Render thread only.
     */
    public static Vector3 onScreen(MapScreen screen, MapLoader.MapDataDto map, MapLoader.PointDto p) {
        Vector3 v = new Vector3((p.x() + 1f) / 2f * map.width(), (p.y() + 1f) / 2f * map.height(), 0);
        screen.getCamera().project(v);
        v.y = Gdx.graphics.getHeight() - v.y;
        return v;
    }
}
