package fentaRa.ui;

import javax.microedition.lcdui.Font;

import core.AppConfig;
import org.w3c.dom.Node;
import org.w3c.dom.svg.SVGElement;
import org.w3c.dom.svg.SVGRGBColor;

/**
 * MessageBoxRenderer is a Runnable class that renders a message box in the
 * center of the screen, with the host's title.
 */
final class MessageBoxRenderer implements Runnable {

  private final SvgCardView host;

  /**
   * Constructor that takes a SvgCardView instance as a parameter.
   *
   * @param host SvgCardView instance
   */
  MessageBoxRenderer(SvgCardView host) {
    this.host = host;
  }

  /**
   * Renders the message box in the center of the screen, with the host's title.
   */
  public void run() {
    try {
      SVGElement msgBox;

      // Check if the message box element already exists
      if ((msgBox = (SVGElement)SvgCardView.getDocument(this.host)
          .getElementById("msgBox")) != null) {
        try {
          // Remove the existing text element
          ((Node) this.host.rootElement)
              .removeChild(SvgCardView.getTextElement(this.host));
        } catch (Exception e1) {
        }
      }

      // Create a new message box element if it doesn't exist
      if (null == msgBox) {
        msgBox = (SVGElement)SvgCardView.getDocument(this.host)
            .createElementNS("http://www.w3.org/2000/svg", "rect");
        msgBox.setId("msgBox");
      }

      // Calculate the message box dimensions
      int msgBoxWidth = 0;
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      for (int i = 0; i < SvgCardView.getTitle(this.host).length(); ++i) {
        msgBoxWidth +=
            font.charWidth(SvgCardView.getTitle(this.host).charAt(i));
      }

      // Calculate the message box height
      int msgBoxHeight = font.getHeight() + 6;

      // Calculate the message box position
      int msgBoxX = (AppConfig.screenWidth - msgBoxWidth) / 2;
      int msgBoxY = AppConfig.screenHeight / 2;

      // Set the message box attributes
      msgBox.setFloatTrait("x", msgBoxX);
      msgBox.setFloatTrait("y", msgBoxY);
      msgBox.setFloatTrait("width", msgBoxWidth);
      msgBox.setFloatTrait("height", msgBoxHeight);
      msgBox.setRGBColorTrait("fill",
          this.host.rootElement.createSVGRGBColor(255, 255, 255));

      // Add the message box element to the document
      ((Node) this.host.rootElement).appendChild(msgBox);

      // Render the message text
      SVGRGBColor textColor = this.host.rootElement
          .createSVGRGBColor(255, 0, 0);
      SvgCardView.addTextTo(this.host, SvgCardView.getTitle(this.host),
          msgBoxX + 3, msgBoxY + msgBoxHeight - 3, "start", textColor,
          font.getHeight());
    } catch (Exception e) {
      AppConfig.alert.show("Exception in the Message Display thread in the SVG" + e);
    }
  }
}
