/*
 * Builds a splash screen with a logo, a version line, a Loading caption and a circle with four
 * wave images, makes it the focused screen and animates the waves from a background thread.
 * buildLayout runs once from the constructor, and the thread starts only if it succeeds. The
 * thread steps frameIndex and updates frameNodes, and it stops when stopAnimation clears
 * animThread or another screen takes focus.
 */
package fentaRa.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.ImageNode;
import app.text.RectNode;
import app.text.TextElement;
import core.AppConfig;

/**
 * Loading screen showing the logo, the version and a wave animation.
 */
public final class LoadingScreen implements Runnable {

    // Presentation
    private ViewNode root;
    /**
     * Set only by buildLayout; non-null means the layout was already built, and run compares it
     * with the focused screen.
     */
    private Screen screen = null;
    /**
     * Five images: index 0 is the static circle, and 1 to 4 are the wave frames.
     */
    private Image[] frames;
    /**
     * One node per wave frame, so frameCount entries; the circle node is not among them and never
     * changes.
     */
    private ViewNode[] frameNodes;

    private int frameIndex = 0;
    private int frameCount = 4;
    /**
     * Doubles as the run flag: run loops while this is non-null.
     */
    private Thread animThread;
    private boolean animating = false;
    private boolean showVersion = true;

    private byte[] logoBytes;


    /**
     * Creates and opens the loading screen.
     */
    public LoadingScreen(final byte buffer[]) {

        // Collecting all the data needed to build the screen
        logoBytes = buffer;
        frameNodes = new ViewNode[frameCount];
        frames = new Image[frameCount+1];

        frames[0] = loadImageResource("circle.png");
        frames[1] = loadImageResource("wave1.png");
        frames[2] = loadImageResource("wave2.png");
        frames[3] = loadImageResource("wave3.png");
        // A missing resource leaves a null slot, since loadImageResource returns null on failure.
        frames[4] = loadImageResource("wave4.png");

        // Arranging views for presentation (just once)
        final boolean success = buildLayout();

       if(success) {

            // Launching an animation thread
            animThread = new Thread(this);
            animThread.start();
        }
    }

    public void stopAnimation() {
        // The run loop ends at its next check, after the current sleep.
        animThread = null;
    }
    /**
     * Animation thread for displaying the waiting animation until
     * another screen takes the focus or stopAnimation is called.
     */
    public void run() {

        while (animThread != null) {

            // frameIndex runs 0,1,2,3,4 and back to 0; buildLayout leaves it at frameCount, so the
            // first pass resets it to 0 and shows no waves.
            if (frameIndex == frameCount) {

                frameIndex = 0;
            } else {

                frameIndex++;
            }

            // All wave nodes are blanked first, then the first frameIndex nodes get frames
            // 1..frameIndex; with frameIndex 2, the first two waves show and the last two stay
            // empty.
            for (int i = 0; i < frameCount; i++) {

                final ViewNode node = frameNodes[i];
                final ImageNode render = (ImageNode) node.renderer;
                render.image = null;
            }

            for (int i = 0; i < frameIndex; i++) {

                final ViewNode node = frameNodes[i];
                final ImageNode render = (ImageNode) node.renderer;
                render.image = frames[i + 1];
            }

            // Checked after the images change but before the refresh; once another screen has
            // focus, the thread returns without refreshing.
            if (app.AppState.focusedScreen != screen) {

                return;
            }

            AppState.mainCanvas.refresh();

            try {

                // One step per 200 ms, so a full five-step cycle takes about one second;
                // interruptions are ignored.
                Thread.sleep(200);
            } catch (Exception x) {
            }
        }
    }

    /**
     * @return boolean, for normal run tells true.
     */
    private boolean buildLayout() {

        try {
            if (screen != null) {
                // prevent duplicate construction.
                return false;
            }

            Image myLogo = null;

            try {
                // Without supplied bytes the bundled logo.png is used; any decode failure leaves
                // myLogo null.
                if (logoBytes == null) {
                    myLogo = loadImageResource("logo.png");
                } else {
                    myLogo = loadImageBytes(logoBytes);
                }
            } catch (Exception x) {
            }

            // A null logo throws here, so buildLayout returns false and no animation starts; the
            // off-screen image takes the logo's size.
            AppConfig.offscreen = Image.createImage(myLogo.getWidth(), myLogo.getHeight());

            root = new ViewNode(null, null);

            Style bgStyle = new Style();
            bgStyle.bgColor = (0x00FFFFFF); //which is white

            RectNode rect = new RectNode();

            // Showing white background
            final ViewNode bgNode = new ViewNode(bgStyle, rect);
            root.addChild(bgNode);

            Style logoStyle = new Style();

            logoStyle.marginTop = AppConfig.screenWidth / 4;

            ImageNode logoImage = new ImageNode();
            logoStyle.align = 2;
            logoImage.image = myLogo;
            ViewNode logoNode = new ViewNode(logoStyle, logoImage);
            logoNode.orientation = 2;
            bgNode.addChild(logoNode);

            Style txtStyle = new Style();
            txtStyle.textColor = (0x00B80028);
            txtStyle.fontSize = Font.SIZE_SMALL;
            txtStyle.fontStyle = Font.STYLE_PLAIN;
            txtStyle.fontFace = Font.FACE_MONOSPACE;
            txtStyle.marginTop = 4;
            TextElement txtText = new TextElement();
            txtText.text = "Loading";
            txtStyle.align = 2;
            ViewNode txtNode = new ViewNode(txtStyle, txtText);
            
            Style versionStyle= new Style();
            versionStyle.marginTop=2;
            versionStyle.textColor = (0x00B80028);
            versionStyle.fontSize = Font.SIZE_SMALL;
            versionStyle.fontStyle = Font.STYLE_PLAIN;
            versionStyle.fontFace = Font.FACE_MONOSPACE;
            TextElement versionElement = new TextElement();
            versionElement.text = "Version "+AppConfig.version;
            versionStyle.align = 2;
            ViewNode versionNode = new ViewNode(versionStyle, versionElement);
            if(showVersion){
               bgNode.addChild(versionNode);
           }
            bgNode.addChild(txtNode);

            int top = (AppConfig.screenHeight)/2;
            // Start y for the circle: logo margin, text left margin, logo height, version margin,
            // two font lines, 16 (frameCount<<2) and 5; e.g. margin 60 on a 240-wide screen, zero
            // left margin, logo height 40, version margin 2 and font height 12 give
            // 60+0+40+2+24+16+5 = 147.
            int height = logoStyle.marginTop + txtStyle.marginLeft + myLogo.getHeight()+versionStyle.marginTop+(2* AppConfig.font.getHeight()) + (frameCount << 2) + 5;

            Style animStyle = new Style();

            ImageNode imageElement = new ImageNode();
            imageElement.image = frames[0];
            final ViewNode animNode = new ViewNode(animStyle,imageElement);
            animNode.frozen = true;
            animNode.bounds.min.x = top;
            animNode.bounds.min.y = height;
            animNode.orientation = 2;
            bgNode.addChild(animNode);

            for (int index = 0; index < frameCount; index++) {

                ImageNode imageElement2 = new ImageNode();
                imageElement2.image = frames[index + 1];
                ViewNode imageNode2 = new ViewNode(animStyle, imageElement2);
                imageNode2.frozen = true;
                imageNode2.orientation = 2;
                // Each wave sits 4 px right of and 4 px above the one before; from the circle at
                // (160,147) on a 320-high screen, the waves land at (164,143), (168,139),
                // (172,135) and (176,131), and the 16 added above equals this total shift.
                top += 4;
                height -= 4;
                imageNode2.bounds.min.x = top;
                imageNode2.bounds.min.y = height;
                frameNodes[index] = imageNode2;
                bgNode.addChild(imageNode2);
            }

            frameIndex = frameCount;

            Screen dstScreen = new Screen("", AppConfig.layoutMode);
            dstScreen.rootItem = root;

            dstScreen.layoutItem(null, root, false);

            // Focus is taken before screen is assigned and shown; run stops as soon as
            // focusedScreen differs from screen.
            app.AppState.focusedScreen = dstScreen;

            screen = dstScreen;

            dstScreen.show();

        } catch (Exception x) {
            return false;
        }

        return true;
    }

    private Image loadImageBytes(final byte[] imageData) {

        Image applicationImage = null;

        try {

            applicationImage = Image.createImage(imageData, 0, imageData.length);

            return applicationImage;

        } catch (Exception exception) {

            // Undecodable bytes give null instead of an exception.
            return null;
        }
    }

    private Image loadImageResource(final String name) {

        Image applicationImage = null;

        try {

            // Names resolve under /Images/ on the resource path; a failure returns null.
            applicationImage = Image.createImage("/Images/" + name);
            return applicationImage;
        } catch (Exception exception) {

            return null;
        }
    }
}
