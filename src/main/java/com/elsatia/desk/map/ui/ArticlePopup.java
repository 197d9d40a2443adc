/*
 * Shows a fixed, non-movable window that covers most of the stage and displays one map point: its
 * title, a horizontal strip of images and wrapped description text, all inside a vertical scroll
 * pane. The constructor builds the frame once: the content table, two fonts and a close button in
 * the title bar. Each show call resizes and centres the window, clears and refills the content
 * from the point, then adds the window to the stage. With singleton scope, one instance is reused
 * across calls, so content.clear is what drops the previous point's widgets.
 */
package com.elsatia.desk.map.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.github.tommyettinger.textra.Styles;
import com.github.tommyettinger.textra.TextraLabel;
import com.github.tommyettinger.textra.TypingLabel;
import com.elsatia.desk.map.service.MapLoader;
import com.elsatia.desk.ui.services.ResourseManager;
import com.elsatia.desk.ui.utils.SimpleButtonClickListener;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ArticlePopup extends Window {
    private final ResourseManager rm;
    private final Table content;
    private final BitmapFont font;

    private final BitmapFont fontTitle;

    @Inject
    public ArticlePopup(ResourseManager rm) {
        super("", rm.skin());
        this.rm = rm;

        setMovable(false);

        this.content = new Table();
        this.content.pad(20);

        this.font = rm.generateFont("NotoSans-Regular.ttf", 16);
        this.fontTitle = rm.generateFont("NotoSans-Regular.ttf", 24);

        ScrollPane scroll = new ScrollPane(content, rm.skin(), "no-bg");
        scroll.setFadeScrollBars(false);

        TextButton closeBtn = new TextButton("X", rm.skin(), "small");
        // remove() only detaches the window from its stage; the widgets stay in place until the
        // next show clears and rebuilds them.
        closeBtn.addListener(new SimpleButtonClickListener((e, x, y) -> remove()));
        getTitleTable().add(closeBtn).right().padRight(-4f);

        add(scroll).fill().expand();
    }

    public void show(Stage stage, MapLoader.PointDto point) {
        // The window takes 90% of the stage width and 95% of its height, and is centred. On a
        // 1280x720 stage it becomes 1152x684 at (64, 18).
        float w = stage.getWidth()  * 0.9f;
        float h = stage.getHeight() * 0.95f;
        setSize(w, h);
        setPosition(
            Math.round((stage.getWidth()  - w) / 2),
            Math.round((stage.getHeight() - h) / 2)
        );

        content.clear();
        Styles.LabelStyle style = new Styles.LabelStyle(fontTitle, Color.GOLD);
        // skipToTheEnd shows the whole title at once, without the typing animation.
        TypingLabel title = new TypingLabel("[GOLD][250%]" + point.title() + "[RESET]", style);
        title.skipToTheEnd();
        content.add(title).padBottom(20).row();

        // A null or empty image list skips the image strip entirely.
        if (point.images() != null && !point.images().isEmpty()) {
            Table imageRow = new Table();
            for (String imgPath : point.images()) {
                Texture texture = rm.loadTexture(imgPath);
                Image img = new Image(texture);
                // Images are shrunk to at most 800 pixels tall and never enlarged. A 1200x1600
                // texture scales by 0.5 to 600x800, while a 400-pixel-tall one keeps a scale of 1.
                float scale = Math.min(1.0f, 800f / texture.getHeight());
                img.setSize(texture.getWidth() * scale, texture.getHeight() * scale);
                imageRow.add(img).size(img.getWidth(), img.getHeight()).padRight(10);
            }

            ScrollPane imageScroll = new ScrollPane(imageRow, rm.skin(), "no-bg");
            imageScroll.setFadeScrollBars(false);
            // Only horizontal scrolling is allowed here, so several wide images scroll sideways
            // rather than stretching the content.
            imageScroll.setScrollingDisabled(false, true);

            // getWidth() already holds the size set at the top of show, so the setSize call must
            // stay before this layout code.
            content.add(imageScroll)
                .expandX()
                .fillX()
                .maxWidth(getWidth() * 0.9f)
                .maxHeight(800)
                .padBottom(20)
                .row();
        }


        // A null or empty description adds nothing, leaving only the title and any images.
        if (point.description() != null && !point.description().isEmpty()) {
            Styles.LabelStyle descStyle = new Styles.LabelStyle(font, Color.WHITE);
            TextraLabel desc = new TextraLabel(point.description(), descStyle);
            desc.setWrap(true);
            content.add(desc)
                .expandX()
                .maxWidth(getWidth() * 0.7f)
                .fillX()
                .row();
        }

        stage.addActor(this);
    }
}
