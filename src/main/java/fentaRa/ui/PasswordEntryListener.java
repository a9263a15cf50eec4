/*
 * Provides the password step of an InputScreen. The new TextFieldNode is stored back into the
 * owner, and the owner's accessors read it when sizing and wrapping it. When the owner is
 * submitting, the label and the field node get fixed text names. The parent is then laid out again
 * on the owner's display.
 */
package fentaRa.ui;

import app.ItemBase;
import app.ItemEventHandler;
import app.Menu;
import app.Style;
import app.ViewNode;
import app.text.TextElement;
import app.text.TextFieldNode;
import core.AppConfig;

/**
 * On key code 5, replaces the focused node with a password label and a new text field.
 */
final class PasswordEntryListener implements ItemEventHandler

{

	private final InputScreen owner;

	PasswordEntryListener(InputScreen owner)

	{

		this.owner = owner;

	}

	public final boolean onKeyPress(ViewNode node, int keyCode)

	{

		if (keyCode == 5)

		{

			// The page's focused node, also when the key comes from its option list entry.
			node = owner.display.focusItem;

			ViewNode parent = node.parent;

			Style style = new Style();

			style.textColor = 0x000000;

			TextElement pwTxt = new TextElement();

			ItemBase pwItem = pwTxt;

			pwTxt.text = " Enter Your Password";

			pwItem.unfocusable = true;

			ViewNode pwItemNode = new ViewNode(style, pwItem);

			if (InputScreen.isSubmitting(owner))

			{

				pwItemNode.text = "PasswordEntrDescriptionNode";

			}

			pwItemNode.listener = this;

			// replace the focused node with the password label and field
			parent.removeChild(node, owner.display);

			parent.addChild(pwItemNode);

			Style pwStyle = new Style();

			pwStyle.bgColor = 0x2FACAC;

			pwStyle.textColor = 0x000000;

			pwStyle.marginLeft = 5;

			pwStyle.marginBottom = 2;

			pwStyle.highlightColor = 0xFFFFFF;

			pwStyle.borderWidth = 2;

			pwStyle.inputType = 5;

			pwStyle.boxShape = 2;

			pwStyle.padding = 2;

			InputScreen.setPasswordField(owner, new TextFieldNode(new Menu(), "Enter your password"));

			// Example: a 240-pixel screen with marginLeft 5 gives a field 230 pixels wide. The
			// height is one font line plus 5.
			InputScreen.getPasswordField(owner).width = AppConfig.screenWidth - 2 * pwStyle.marginLeft;

			InputScreen.getPasswordField(owner).height = AppConfig.fontHeight + 5;

			ViewNode fieldNode = new ViewNode(pwStyle, InputScreen.getPasswordField(owner));

			if (InputScreen.isSubmitting(owner))

			{

				fieldNode.text = "UserEntryPasswordTxtBoxNode";

			}

			parent.addChild(fieldNode);

			// laidOut is cleared before layoutItem so the parent is measured again with its new
			// children.
			parent.laidOut = false;
			owner.display.layoutItem(null, parent, true);

			return true;

		}

		return false;

	}

	public final boolean onKeyRelease(ViewNode target, int keyCode)

	{
		return false;
	}

	public final boolean onItemFocus(ViewNode target)

	{
		return false;
	}

}
