package fentaRa.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.m2g.SVGAnimator;
import javax.microedition.m2g.SVGImage;
import javax.microedition.m2g.ScalableImage;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGRGBColor;
import org.w3c.dom.svg.SVGRect;
import org.w3c.dom.svg.SVGSVGElement;

import app.Screen;
import core.AppConfig;
import core.Listener;
import fentaRa.storage.Globals;
import fentaRa.storage.RequestHandler;
import protocol.DataItem;
import com.jcraft.jzlib.Inflater;
import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZStream;

/**
 * SVG card viewer that decompresses a card and plays it full screen in a
 * dedicated animator. Supports replay and back; in mode 2 it also shows the
 * price and sends the pending request.
 */
public final class SvgCardView implements Listener {
    // ── Fields ──

    /** Root SVG DOM element. */
    SVGSVGElement rootElement;

    /** Element with id "scale" that receives the scaling transform. */
    private SVGElement scaleElement;

    private SVGElement textElement;

    private Canvas canvas;

    private SVGAnimator animator = null;

    private SVGImage svgImage;

    private Document document;

    private GameKeyListener listener = new GameKeyListener(
	    this);

    private DataItem data;

    private int mode = 0;

    private Object sentMenu;

    private String title;

    private Screen backScreen;

    private InputStream stream = null;

    private byte[] buffer = null;

    private int length = 0;

    double scaleX;

    double scaleY;

    // ── Lifecycle ──

    public final void showDefault() {
    }

    /**
     * Loads an SVG card from compressed data and begins playback.
     *
     * @param data
     *            item containing the compressed SVG bytes
     * @param mode
     *            display mode; 2 shows the price and enables sending
     * @param sentMenu
     *            object passed on to the request handler when sending
     * @param backScreen
     *            screen to return to after playback
     */
    public final void load(DataItem data, int mode, Object sentMenu,
	    Screen backScreen) {
	this.data = data;
	this.mode = mode;
	this.sentMenu = sentMenu;
	this.backScreen = backScreen;

	try {
	    /*
	     * Unbind existing images
	     */
	    if (null != animator) {
		try {
		    animator.stop();
		} catch (IllegalStateException er) {

		}
		animator = null;
		svgImage = null;
	    }

	    /*
	     * Inflate the compressed card into the buffer
	     */

	    buffer = new byte[data.index];

	    new Inflater();
	    ZStream inflater = new ZStream();
	    inflater.next_in = data.data;
	    inflater.next_in_index = 0;
	    inflater.next_out = buffer;
	    inflater.next_out_index = 0;
	    // A zlib header is expected. On failure length stays -1 and load returns with nothing
	    // playing.
	    if (inflater.inflateInit(JZlib.MAX_WBITS, false) == JZlib.Z_OK) {
		int err = 0;
		while (inflater.total_out < buffer.length
			&& inflater.total_in < data.data.length) {
		    // Feeds one byte in and one out per step. The loop stops when the buffer is full,
		    // input runs out, inflate returns Z_STREAM_END, or an error code (below 0), which
		    // leaves length -1.
		    inflater.avail_in = inflater.avail_out = 1;
		    if ((err = inflater.inflate(JZlib.Z_NO_FLUSH)) != JZlib.Z_OK) {
			break;
		    }
		}
		if (inflater.inflateEnd() != JZlib.Z_OK || err < 0) {
		    length = -1;
		} else {
		    length = (int) inflater.total_out;
		}
	    } else {
		length = -1;
	    }

	    if (length == -1) {
		return;
	    }

	    // Only the inflated bytes are parsed. Buffer and length are kept so handleKey can replay
	    // without inflating again.
	    stream = new ByteArrayInputStream(buffer, 0, length);
	    svgImage = (SVGImage) ScalableImage.createImage(stream, null);

	    /*
	     * Render
	     */

	    // Animator
	    animator = SVGAnimator.createAnimator(svgImage);

	    // Canvas
	    canvas = (Canvas) animator.getTargetComponent();

	    // Get the document root
	    document = svgImage.getDocument();

	    this.rootElement = (SVGSVGElement) document.getDocumentElement();

	    SVGElement rootSVGElement = (SVGElement) rootElement;
	    SVGRect viewBoxRect = ((SVGElement) rootElement)
		    .getRectTrait("viewBox");

	    {

		viewBoxRect = rootSVGElement.getRectTrait("viewBox");

		// Scale the card to the screen, vertical scale capped at 1.8
		scaleElement = (SVGElement) document.getElementById("scale");
		// Float division. For example, a 240 px wide screen and a 120 wide viewBox give 2.0. Needs
		// an element with id "scale" in the card.
		scaleX = AppConfig.screenWidth / viewBoxRect.getWidth();
		scaleY = AppConfig.screenHeight / viewBoxRect
			.getHeight();

		// For example, a 320 px screen over a 160 high viewBox gives 2.0, which is capped to 1.8.
		if (scaleY > 1.8) {
		    scaleY = 1.8;
		}

		// Fix the scale
		if (true) {
		    // Matrix (sx, 0, 0, sy, 0, 0) scales without translation. It affects only the "scale"
		    // element's subtree.
		    SVGMatrix m = rootElement.createSVGMatrixComponents(
			    (float) scaleX, (float) 0, (float) 0,
			    (float) scaleY, (float) 0, (float) 0);
		    scaleElement.setMatrixTrait("transform", m);
		}

		// Fit the view box and viewport to the screen
		if (true) {
		    // After the content is scaled, the viewBox is set to screen size so one user unit maps
		    // to one pixel.
		    SVGRect size = rootElement.createSVGRect();
		    size.setHeight(AppConfig.screenHeight);
		    size.setWidth(AppConfig.screenWidth);
		    size.setX(0);
		    size.setY(0);
		    ((SVGElement) rootElement).setRectTrait("viewBox", size);
		    svgImage.setViewportHeight(AppConfig.screenHeight);
		    svgImage.setViewportWidth(AppConfig.screenWidth); 
		}

	    }

	    // Show the price at the bottom
	    if (this.mode == 2) {
		SVGRGBColor fixedBlack = rootElement.createSVGRGBColor(0, 0, 0);

		Font priceFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,
			Font.SIZE_SMALL);
		// Centred horizontally, with the baseline 2 px above the bottom edge.
		addText("Price:" + this.data.count, AppConfig.screenWidth / 2,
			AppConfig.screenHeight - 2, "middle", fixedBlack,
			priceFont.getHeight());
	    }

	    // Start
	    animator.setSVGEventListener(listener);
	    AppState.messageTarget = 1;

	    // Full screen
	    canvas.setFullScreenMode(true);
	    // Show us as primary canvas
	    AppConfig.display.setCurrent(canvas);
	    // Play
	    animator.play();
	} catch (Exception e) {
	    if (null != animator) animator.setSVGEventListener(listener);
	}

    }

    /** Shows a message on the card; a wait notice when none is given. */
    public final void showMessage(String message, Object extra) {
	if (null == message) {
	    message = "Please Wait ..";
	}

	title = message;

	MessageBoxRenderer handler = new MessageBoxRenderer(this);

	try {

	    // Start show
	    animator.setSVGEventListener(listener);
	    // Runs the renderer on the animator's thread and blocks until it returns.
	    animator.invokeAndWait(handler);
	} catch (InterruptedException e) {
	} catch (Exception e) {

	}
    }

    /**
     * Adds a text element to the SVG document.
     *
     * @param text
     *            string content
     * @param fontSize
     *            font size in pixels
     */
    private void addText(String text, float x, float y, String anchor,
	    SVGRGBColor color, int fontSize) {
	try {

	    // SVG namespace is needed for this to create an SVG text element. The "#text" trait sets
	    // its content.
	    textElement = (SVGElement) document.createElementNS(
		    "http://www.w3.org/2000/svg", "text");
	    textElement.setFloatTrait("x", x);
	    textElement.setFloatTrait("y", y);
	    textElement.setFloatTrait("font-size", fontSize);
	    textElement.setTrait("text-anchor", anchor);
	    textElement.setRGBColorTrait("fill", color);
	    textElement.setTrait("#text", text);
	    rootElement.appendChild(textElement);

	} catch (DOMException de) {
	} catch (Exception e) {
	}
    }



    /**
     * Processes a key event during SVG playback.
     *
     * <ul>
     * <li>5, 7 — send in mode 2 when a request is pending, otherwise replay</li>
     * <li>6 — stop playback and return to the backScreen screen</li>
     * </ul>
     *
     * @param k
     *            key code
     */
    public final void handleKey(int k) {

	switch (k) {
	case 5:
	case 7:

	    // Send path applies only in mode 2 with a pending request. With no url the editor is shown
	    // instead; otherwise a request of type 2 is started.
	    if (mode == 2 && Globals.currentRequest != null) {
		Globals.currentRequest.sequence = data.size;
		Globals.currentRequest.note = Integer
			.toString(data.count);
		AppState.messageTarget = 2;

		if (null == Globals.currentRequest.header) {
		    AppState.recipientPicker.menuForm.show();

		    AppState.recipientPicker.showContactForm(AppState.recipientPicker.menuForm,
			    AppState.recipientPicker.emailForm);

		    AppState.mainCanvas.refresh();

		} else {
		    RequestHandler r = new RequestHandler();
		    r.start(AppState.svgCard, sentMenu,2);
		}

		break;
	    }

	    // Replay
	    svgImage = null;

	    try {

		// Reload
		stream = new ByteArrayInputStream(buffer, 0, length);
		svgImage = (SVGImage) ScalableImage.createImage(stream, null);
	    } catch (IOException io) {
		break;
	    } catch (Exception io) {
		break;
	    }

	    try {

		animator.stop();

		// Restart animator
		animator = SVGAnimator.createAnimator(svgImage);

		// Get the document root
		document = svgImage.getDocument();

		// Final width & height
		int panelHeight = AppConfig.screenHeight;
		int panelWidth = AppConfig.screenWidth;

		rootElement = (SVGSVGElement) document.getDocumentElement();
		SVGRect viewBoxRect = ((SVGElement) rootElement)
			.getRectTrait("viewBox");

		// Scale the card to the screen
		double widthScale = panelWidth / viewBoxRect.getWidth();
		double heightScale = panelHeight / viewBoxRect.getHeight();
		SVGMatrix scaleMatrix = rootElement
			.createSVGMatrixComponents((float) widthScale, (float) 0,
				(float) 0, (float) heightScale, (float) 0,
				(float) 0);
		// Same "scale" element is required here. Width and height scale are set without the 1.8
		// cap used in load.
		scaleElement = (SVGElement) document.getElementById("scale");

		scaleElement.setMatrixTrait("transform", scaleMatrix);

		// Fit the view box and viewport to the screen
		if (true) {
		    SVGRect size = rootElement.createSVGRect();
		    size.setHeight(panelHeight);
		    size.setWidth(panelWidth);
		    size.setX(0);
		    size.setY(0);
		    ((SVGElement) rootElement).setRectTrait("viewBox", size);
		    svgImage.setViewportHeight(panelHeight);
		    svgImage.setViewportWidth(panelWidth);
		}

		// Start again.
		animator.setSVGEventListener(listener);
		AppState.messageTarget = 1;
		canvas = (Canvas) animator.getTargetComponent();
		canvas.setFullScreenMode(true);
		AppConfig.display.setCurrent(canvas);
		animator.play();
	    } catch (IllegalStateException i) {
		AppConfig.alert.show("SVG IllegalStateException while replaying SVG card");
	    }

	    break;

	// Back
	case 6:
	    // In mode 2 the backScreen screen is shown before the animator stops; otherwise it is
	    // stopped first. Both paths end on the user session canvas.
	    if (mode == 2) {
		// Callback
		backScreen.show();

		AppState.messageTarget = 2;
		AppState.mainCanvas.setFullScreenMode(true);

		try {

		    animator.stop();
		} catch (IllegalStateException i) {
		    AppConfig.alert.show("SVG IllegalStateException while stopping animator");
		}

		animator = null;
		svgImage = null;

		// Set parent
		AppConfig.display.setCurrent(AppState.mainCanvas);
	    } else {
		try {

		    animator.stop();
		} catch (IllegalStateException i) {
		    AppConfig.alert.show("SVG IllegalStateException while stopping animator");
		}

		backScreen.show();

		AppState.messageTarget = 2;

		AppState.mainCanvas.setFullScreenMode(true);

		animator = null;
		svgImage = null;

		// Set parent
		AppConfig.display.setCurrent(AppState.mainCanvas);
	    }

	default:
	    break;
	}
    }

    // ── Accessors ──

    static Document getDocument(SvgCardView view) {
	return view.document;
    }

    static SVGElement getTextElement(SvgCardView view) {
	return view.textElement;
    }

    static String getTitle(SvgCardView view) {
	return view.title;
    }

    static void addTextTo(SvgCardView view, String text, float x, float y,
	    String anchor, SVGRGBColor color, int fontSize) {
	view.addText(text, x, y, anchor, color, fontSize);
    }

    static Canvas getCanvas(SvgCardView view) {
	return view.canvas;
    }

    static SVGAnimator getAnimator(SvgCardView view) {
	return view.animator;
    }
}
