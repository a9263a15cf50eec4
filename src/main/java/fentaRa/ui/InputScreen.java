/*
 * Builds and drives a multi-step account form whose behaviour depends on mode: create, retrieve,
 * edit or login. The constructor picks a ValidationField array and a matching StepInfo table, then
 * builds a view tree on a new Screen: root, then a header node holding a title, an optional row of
 * step circles, and the current step's page. Key presses and menu listeners call moveToStep, which
 * restyles the circles, rebuilds the page from stepInfos and the field's status, and rebuilds the
 * soft-key menu. submitRequest and sendAccountRequest serialize a StringTables behind a 4-byte
 * length prefix, post it with HttpClient and branch on the reply's revision code. The static
 * package-level helpers let listener and thread classes reach the private state: fields,
 * currentStep, contentNode and passwordField.
 */
package fentaRa.ui;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.ItemEventHandler;
import app.Menu;
import app.Screen;
import app.Style;
import app.ViewNode;
import app.text.CircleNode;
import app.text.RectNode;
import app.text.TextElement;
import app.text.TextFieldNode;
import core.AppConfig;
import core.Codec;
import fentaRa.storage.ContactStore;
import fentaRa.storage.Document;
import fentaRa.storage.EmptyHolder;
import fentaRa.storage.Globals;
import fentaRa.storage.ValidationField;
import app.ping.HttpClient;
import protocol.ItemRecord;
import protocol.OffsetTable;
import protocol.StringTables;

/**
 * Serves as the ItemEventHandler for its own nodes. Only onKeyPress reacts; onKeyRelease and
 * onItemFocus return false, so those events are not consumed here.
 */
public final class InputScreen implements ItemEventHandler {

	// the screen this one was opened from
	Screen parent;
	// structures containing the header text, etc. for each step
	private StepInfo[][] stepInfos;

	/**
	 * stepRow holds one circle node per step and is only built when accountType is null; otherwise
	 * it stays null.
	 */
	private ViewNode rootNode, stepRow;

	/**
	 * Page of the current step. buildStepPage replaces it on every call, and moveToStep removes
	 * the old one from headerNode before adding the new one.
	 */
	private ViewNode contentNode;

	private RectNode headerBar;

	private ViewNode headerNode;

	/**
	 * One entry per step. In login mode it is a single parent field whose two children are the
	 * inputs.
	 */
	ValidationField[] fields;

	private int currentStep = 0;

	private String accountType = null;

	/**
	 * Unhighlighted circle radius, one eighth of the smaller screen side; moveToStep restores a
	 * circle to it when it stops being current.
	 */
	private int circleSize;

	/**
	 * Offsets that centre a label in an unhighlighted circle; updateStepCircle scales copies of
	 * them by 6/5 for the highlighted circle.
	 */
	private int textX, textY;

	public Screen display;

	/**
	 * Mode values are passed in as mode_ and compared with mode throughout to choose fields, step
	 * tables, menus and request handling.
	 */
	public static int MODE_CREATE = 1;

	public static int MODE_RETRIEVE = 2;

	public static int MODE_EDIT = 3;

	public static int MODE_LOGIN = 4;

	public int mode;

	private static String EMPTY_MOBILE_MESSAGE =
		"Please Enter your Mobile Number";

	/** implements ItemEventHandler. **/
	public final boolean onKeyRelease(ViewNode item, int action) {
		return false;
	}

	private boolean busy = false;

	/** implements ItemEventHandler. **/
	public final boolean onItemFocus(ViewNode item) {
		return false;
	}

	/**
	 * Attached as the action of every text box that buildStepPage creates.
	 */
	private TextInputListener inputListener = new TextInputListener(this);

	/**
	 * The STEP_ values are 1-based. buildStepPage compares them with a 0-based step index, so
	 * STEP_ONE matches the second page and STEP_TWO the third.
	 */
	private static int STEP_ONE = 1;

	private static int STEP_TWO = 2;

	private static int STEP_THREE = 3;

	private static int STEP_FOUR = 4;

	/**
	 * Set from outside through setPasswordField; validateFields reads it in retrieve mode.
	 */
	private TextFieldNode passwordField = null;

	public StringTables request = null;

	/**
	 * Receives the parsed Document in sendAccountRequest when its version is 0x22. It must be
	 * assigned by then, since nothing in this class sets it.
	 */
	public ContactActions responseHandler;

	/**
	 * Builds nothing: fields, stepInfos and every node stay null.
	 */
	public InputScreen() {
	}

	// constructor: form a tree of view items
	public InputScreen(String accountType_, Screen parent, int mode_, ValidationField[] fields_
	, StringTables request)
	{
		// The whole construction runs in one try block. Any failure shows an alert carrying the
		// exception text instead of propagating, which can leave the screen partly built.
		try {
			this.request = request;
			this.parent  = parent;
			// initialize state data
			accountType = accountType_;
			mode        = mode_;
			new EmptyHolder();
			// if no field structure is specified, build the one for the mode.
			if(fields_ == null) {
				// The defaults depend on mode. Index order matters: index 0 is the mobile entry, 1
				// the name, 2 the login. submitRequest reads the email from index 2 (index 1 in
				// retrieve mode), and validateFields reads the name from index 1.
				if(mode == MODE_CREATE) {
					this.fields = new ValidationField[] {
						new ValidationField(0, 1, 4, "", null),
						new ValidationField(0, 1, 1, AppConfig.userName, null),
						new ValidationField(0, 1, 3, AppConfig.userLogin, null),
					};
				} else if(mode == MODE_RETRIEVE) {
					// Retrieve mode has only two steps, mobile and email, so fields[1] is the
					// email here.
					this.fields = new ValidationField[] {
						new ValidationField(0, 1, 4, "", null),
						new ValidationField(0, 1, 3, AppConfig.userLogin, null),
					};
				} else if(mode == MODE_EDIT) {
					// In edit mode each field's first constructor argument is 1 only when the
					// matching AppConfig value is non-empty; the other modes pass 0 everywhere.
					int name = 0, email = 0, mobileNumber = 0;
					if(AppConfig.userName.length() != 0) {
						name = 1;}
					if(AppConfig.userLogin.length() != 0) {
						email = 1;}
					if(AppConfig.mobileNumber.length() != 0) {
						mobileNumber = 1;}
					this.fields = new ValidationField[] {
						new ValidationField(mobileNumber, 1, 4,
								AppConfig.mobileNumber, null),
						new ValidationField(name, 1, 1,
								AppConfig.userName, null),
						new ValidationField(email, 1, 3,
								AppConfig.userLogin, null),
					};
				}
				else if(mode == MODE_LOGIN) {
					// Login uses a single parent field with required 0 and two empty children.
					// stepInfos is then sized by the two children, and buildStepPage makes one
					// text box per child.
					this.fields = new ValidationField[] {
						new ValidationField(0, 0, -1, "",
							new ValidationField[] {
								new ValidationField(0, 1, 3, "", null),
								new ValidationField(0, 1, 5, "", null),
							}),
					};
				}
			} else {
				this.fields = fields_;
			}
			// one step list per field (or per sub field)
			if(this.fields[0].children != null)
				this.stepInfos = new StepInfo[this.fields[0].children.length][];
			else
				this.stepInfos = new StepInfo[this.fields.length][];
			// Step tables are filled for two cases only: no account type with create, retrieve or
			// edit, or an account type with login.
			if(accountType == null) {
				// the generic account creation steps
				if(mode == MODE_CREATE) {
					// Each step has two pages. Page 0 prompts for the value; page 1 is the text
					// shown once the field's status selects it in moveToStep.
					stepInfos[0] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Step1" },		// menu
					               new String[] { "Enter Your Mobile Number " },	// header
					               new String[] { "10 digits (Type Here)" },		// hint text
					               new String[] { "Verify to receive cards in your Inbox"
					            		   			+ " and Change your Mobile number if"
					            		   			+ " the SIM is changed.", ""  // display text
					                }),
					  new StepInfo(1,
					               new String[] { "Step1" },						// menu
					               new String[] { "Mobile Number verification is pending.."},	// header
					               new String[] { "" },				// hint text
					               new String[] { "You can receive cards sent to ur mobile no."
					                }),					// display text
					};
					stepInfos[1] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Step2" },						// menu
					               new String[] { "Enter Your Full Name" },		// header
					               new String[] { "FullName (Type Here)" },		// hint text
					               new String[] { "Change the name here if you want a different"
					                + " name", "* Mandatory", }),				// display text
					  new StepInfo(1,
					               new String[] { "Step2" },						// menu
					               new String[] { "Your Full Name is" },			// header
					               new String[] { "" },				// hint text
					               new String[] { "This name will be in all communications with ur"
					            		   		  + " contacts" }
					                ),					// display text
					};
					stepInfos[2] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Step3" },						// menu
					               new String[] { "Enter Your EmailId" },		// header
					               new String[] { "EmailId (Type Here)" },		// hint text
					               new String[] { "This will be your QuickCards LoginID",
					            		   		"", } ),				// display text
					  new StepInfo(1,
					               new String[] { "Step3" },						// menu
					               new String[] { "Your Email Id is" },			// header
					               new String[] { "" },				// hint text
					               new String[] { "This emailId will be used for your communication."
					                + "", }),					// display text
					};
				} else if(mode == MODE_RETRIEVE) {
					// Retrieve mode has two steps, and buildStepPage adds the password links to
					// the second of them.
					stepInfos[0] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Optn1" },						// menu
					               new String[] { "Enter Your Mobile Number" },	// header
					               new String[] { "10 digits (Type Here)" },		// hint text
					               new String[] { "Retrieve your account instantly"  // display text
					                , "" }),
					  new StepInfo(1,
					               new String[] { "Optn1" },						// menu
					               new String[] { "Your Mobile Number Verification is pending.."},// header
					               new String[] { "" },				// hint text
					               new String[] { "Your can receive cards sent to ur mobile no."
					                }),					// display text
					};
					stepInfos[1] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Optn2" },					// menu
					               new String[] { "Enter Your EmailId" },		// header
					               new String[] { "EmailId (Type Here)" },		// hint text
					               new String[] { "Verify Email address retrive account",
					            		   		"" } ),				// display text
					  new StepInfo(1,
					               new String[] { "Optn2" },						// menu
					               new String[] { "Your Email Id is" },			// header
					               new String[] { "" },				// hint text
					               new String[] { "Verify Email address to retrieve account"
					                }),					// display text
					};
				}
				else if(mode == MODE_EDIT) {
					stepInfos[0] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Mobile" },	// menu
					               new String[] { "Enter Your Mobile Number" },	// header
					               new String[] { "10 digits (Type Here)" },		// hint text
					               new String[] { "Verify to receive cards in your Inbox"
					            		   			+ " and Change your Mobile number if"
					            		   			+ " the SIM is changed.", ""  // display text
					                }),
					  new StepInfo(1,
					               new String[] { "Mobile" },						// menu
					               new String[] { "Your Mobile Number verification is pending.."},	// header
					               new String[] { "" },				// hint text
					               new String[] { "Your can receive cards sent to ur mobile no."
					                }),					// display text
					};
					stepInfos[1] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Name" },						// menu
					               new String[] { "Enter Your Full Name" },		// header
					               new String[] { "FullName (Type Here)" },		// hint text
					               new String[] { "Change the name here if you want a different"
					                + " name", "* Mandatory" }),				// display text
					  new StepInfo(1,
					               new String[] { "Full Name" },						// menu
					               new String[] { "Your Full Name is" },			// header
					               new String[] { "" },				// hint text
					               new String[] { "This name will be in all communications with ur"
					            		   		  + " contacts" }
					                ),					// display text
					};
					stepInfos[2] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "Email" },					// menu
					               new String[] { "Enter new Email ID" },		// header
					               new String[] { "EmailId (Type Here)" },		// hint text
					               new String[] { "Your Email IDs to receive card In Inbox",
					            		   		"" } ),				// display text
					  new StepInfo(1,
					               new String[] { "Email" },						// menu
					               new String[] { "Enter new Email ID" },			// header
					               new String[] { "" },				// hint text
					               new String[] { "Your Email Ids to receive card in the Inbox"
					                }),					// display text
					};
				}
			} else {
				// Only the first page is filled. It lists two headers and two hints, so
				// buildStepPage makes two input boxes on one page: id and password.
				if(mode == MODE_LOGIN) {
					stepInfos[0] = new StepInfo[]
					{ new StepInfo(0,
					               new String[] { "" },							// menu
					               new String[] { "Your " + accountType + " Id",
					                	"Your " + accountType + " Password", },	// header
					               new String[] { "EmailId (TypeHere)",
					            		   		  "Password (TypeHere)" },		// hint text
					               new String[] { "We do not store your password.For our privacy policy please go "
					                + "through www.quickcards.example/privacy.html", "", }),
					  new StepInfo(0,
					               new String[] { "" },						// menu
					               new String[] { "", "" },	// header
					               new String[] { "", "" },		// hint text
					               new String[] { "", "", }),					// display text
					};
				}
			}
			// All visible parts are added under headerNode rather than rootNode, so the title,
			// step row and page stack inside the orange header node.
			rootNode = new ViewNode(null, null);
			// the display screen
			display = new Screen("", AppConfig.layoutMode);
			display.rootItem = rootNode;
			// header bar
			Style style;
			style = new Style();
			style.bgColor = 0xff8000;
			headerBar = new RectNode();
			headerBar.unfocusable = true;
			headerNode = new ViewNode(style, headerBar);
			headerNode.orientation = 2;
			rootNode.addChild(headerNode);
			// title
			style = new Style();
			style.align = 2;
			style.textColor = 0xffffff;
			TextElement header = new TextElement();
			header.unfocusable = true;
			header.text = "QuickCards Account Creation";
			style.fontSize = Font.SIZE_SMALL;
			style.fontStyle = Font.STYLE_BOLD;
			style.bgColor = 0xd71153;
			header.unfocusable = true;
			ViewNode tempNode = new ViewNode(style, header);
			headerNode.addChild(tempNode);
			// currentStep is still 0 here, so this is always fields[0].
			ValidationField field = fields[currentStep];
			// the step circles are shown only when no account type is given
			if(accountType == null) {
				// step row
				style = new Style();
				style.heightMode = 1;
				style.widthMode = 2;
				stepRow = new ViewNode(style, null);
				stepRow.orientation = 1;
				// One circle per step. Each circle's label is titles[0] of page currentStep, which
				// is page 0 at this point, for example "Step1" in create mode.
				for(int t = 0; t < stepInfos.length; t ++) {
					String step = stepInfos[t][currentStep].titles[0];
					// A per-circle try means a circle that fails to build is skipped while the
					// others are still added.
					try{
						style = new Style();
						style.bgColor = 0xccdbe4;
						CircleNode marker = new CircleNode();
						// Example: a 240x320 screen gives circleSize 320-wide-side-aside 240/8 =
						// 30.
						if(AppConfig.screenWidth < AppConfig.screenHeight)
							circleSize = (AppConfig.screenWidth / 8);
						else
							circleSize = (AppConfig.screenHeight / 8);
						marker.radius = circleSize;

						// Spaces the circles across the width. Example: width 240, three fields
						// and circleSize 30 give (240 - 6*30)/4 = 15.
						style.marginLeft = ((AppConfig.screenWidth - (fields.length << 1)*circleSize)/4);
						ViewNode marker2 = new ViewNode(style, marker);
						marker2.listener = this;
						// onKeyPress matches the "StepCircleNode" and "txtNode" prefixes to tell a
						// tap on the circle from a tap on its label.
						marker2.text = "StepCircleNode-" + step;
						style = new Style();
						// The offscreen Graphics is used only to resolve the small font, so its
						// height can be measured for centring.
						Graphics g = AppConfig.offscreen.getGraphics();
						style.fontSize = Font.SIZE_SMALL;
						g.setFont(Font.getFont(style.fontFace,
								style.fontStyle, style.fontSize));
						Font font = g.getFont();
						TextElement textElement = new TextElement();
						// Centres the label in the circle's 2r box. Example: r 30 and font height
						// 14 give textY (60-14)/2 = 23; a text width of 30 gives textX 15.
						int textHeight = 2*marker.radius;
						textY = (textHeight - font.getHeight())/2;
						int textWidth = TextElement.measureText(style, step);
						textX = (2*marker.radius - textWidth)/2;
						style.marginTop = textY;
						style.marginLeft = textX;
						style.textColor = 0x96944C;
						textElement.text = step;
						ViewNode textViewNode = new ViewNode(style, textElement);
						textViewNode.text = "txtNode-" + step;
						textViewNode.listener = this;
						marker2.addChild(textViewNode);

						stepRow.addChild(marker2);
					}catch(Exception e)
					{
					}
				}
				// Highlights circle 0 before the row is attached to the header.
				updateStepCircle(currentStep);
				headerNode.addChild(stepRow);
			}

			// Build the current step page
			StepInfo stepInfo = stepInfos[currentStep][0];

			// The first page shown always uses StepInfo page 0, whatever the field's status. Later
			// pages chosen by moveToStep follow the status.
			ViewNode currentPage = buildStepPage(currentStep, stepInfo.labels,
							field, stepInfo.hints, stepInfo.descriptions);
			headerNode.addChild(currentPage);
			// buildMenu takes a 1-based step number so it can compare it with fields.length to
			// detect the last step.
			rootNode.context = buildMenu(currentStep + 1);
			// now, show the screen.
			display.layoutItem(null, rootNode, true);
			display.show();
		}catch(Exception e) {
			AppConfig.alert.show(new StringBuffer(" Exception in the CreateUserAccountManagementScreen").append(e).toString());
		}
	}

	/**
	 * Sends a type-5 request carrying the email, the stored password, the mode and the step. When
	 * buttonPressed is given, its userData string replaces the email in the body, but not in the
	 * URL. Replies with one of the listed revision codes are stored as AppState.accountEmails,
	 * which buildStepPage lists on the edit email page. Any exception returns false.
	 */
	private boolean submitRequest(int step, ViewNode buttonPressed) {
		try{
			String val = null;
			// Only step 1 checks for an empty email. Retrieve mode keeps the email at index 1, the
			// other modes at index 2.
			if(step == STEP_ONE && fields[mode == MODE_RETRIEVE ? 1 : 2].value.trim().length() == 0)
				val = "The Email address cannot be Empty";

			// show error message if present
			if(val != null) {
				// Returning false after the dialog leaves the caller on the same page.
				AppState.dialog.showInternal(val, buildOkMenu(), true);
				return false;
			}

			String emailId;
			if(mode == MODE_RETRIEVE)
				emailId = fields[1].value;
			else  emailId = fields[2].value;

			// format request string and send it
			StringTables transmit = new StringTables();
			// The body has nine slots. Only 2, 3, 5 and 6 are set here, and the rest are left
			// null.
			transmit.values = new String[9];
			transmit.values[2] = emailId;
			if(buttonPressed != null) {
				String emailKey = (String)buttonPressed.userData;
				transmit.values[2] = emailKey;
			}
			// The stored password goes in slot 3 and is also handed to HttpClient below.
			transmit.values[3] = AppConfig.password;
			String request = new StringBuffer()
					.append(AppConfig.serverUrl).append("/").append("Handle_Request.php?user_login=")
					.append(encodeParam(emailId))
					.append("&Request_Type=5").append("&version=")
					.append(AppConfig.version).append("&installation_id=")
					.append(AppConfig.installationId).toString();
			transmit.values[5] = Integer.toString(this.mode);
			transmit.values[6] = Integer.toString(step);

			// With no stored password, auth_check=0 is appended to the query.
			if(0 == AppConfig.password.length())
				request = new StringBuffer().append(request).append("&").
				append("auth_check").append("=0").toString();
			// Frame layout: the body is written from offset 4, and the first 4 bytes hold
			// Codec.encodeLength of the body size. byteSize must match what write emits.
			int contentLength = transmit.byteSize();
			byte [] buffer = new byte[contentLength+4];
			transmit.write(buffer,4);
			byte[] lengthArray = Codec.encodeLength(contentLength);
			for(int i  =  0  ; i < 4 ;i++)
				buffer[i] = lengthArray[i];
			HttpClient httpClient = new HttpClient(transmit.values[3]);

			ItemRecord response = new ItemRecord();
			byte[] buffer1 = null;
			try {
				buffer1 = httpClient.send(request,buffer,
						AppConfig.dialog,null);
			} catch(Exception e) {
				// On a send failure the reply text becomes a connection message and buffer1 stays
				// null.
				response.publisher = "GPRS Problem, Please Try Again or Check your GPRS Settings";
			}
			response.parse(buffer1,0,new OffsetTable());
			// Only these revision codes store the reply as the account's email list.
			if(	response.revision == 58
				|| 	response.revision == 60
				|| 	response.revision == 62
				|| 	response.revision == 56
				|| 	response.revision == 64) {
				AppState.accountEmails = response;
			}
			// The reply text is shown with an OK menu whether or not the reply was stored.
			AppState.dialog.showInternal(response.publisher,buildOkMenu(),true);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	// soft key menu for the given step
	private Screen buildMenu(int _currentStep) {
		// labels and actions are parallel vectors: label i runs action i.
		Vector labels = new Vector();
		Vector actions = new Vector();
		// Menu cases: with an account type or in retrieve mode, Done/Back. On the last step,
		// Done/Previous. On the first step, Next/Back. Otherwise, Next/Previous. Example: create
		// mode with three fields gives Next/Back, then Next/Previous, then Done/Previous.
		if(accountType != null || mode == MODE_RETRIEVE) {
			labels.addElement("Done");
			labels.addElement("Back");

			actions.addElement(new ShowScreenListener(this));
			actions.addElement(new BackListener(this));
		}
		else {
			if(_currentStep == fields.length) {
				labels.addElement("Done");
				labels.addElement("Previous");

				actions.addElement(new ShowScreenListener(this));
				actions.addElement(new PreviousAction(this));
			}else {
				if(_currentStep == 1) {
					labels.addElement("Next");
					labels.addElement("Back");
					actions.addElement(new NextStepAction(this));
					actions.addElement(new BackListener(this));
				}
				else {
					labels.addElement("Next");
					labels.addElement("Previous");

					actions.addElement(new NextStepAction(this));
					actions.addElement(new PreviousAction(this));
				}
			}
		}
		Menu mainMenu = new Menu();
		// setColors is static and is called before every build, so each menu gets these colours.
		Menu.setColors(0x616536, 0xdddddd,
		0xb02855, 0xffffff, 0xf58735);
		return mainMenu.build(labels, actions,"");
	}

	/**
	 * Highlights a circle. Called twice without a reset, the radius would grow twice, which is why
	 * moveToStep restores the old circle to circleSize first.
	 */
	private void updateStepCircle(int newStep)
	{
		try {
			// When stepRow is null (an account type was given), this throws and the catch leaves
			// everything unchanged.
			ViewNode circleViewNode = (ViewNode)stepRow.children.elementAt(newStep);
			circleViewNode.style.outlineColor = 0xffffff;
			circleViewNode.style.bgColor = 0x02c0e4;
			CircleNode ui = (CircleNode)circleViewNode.renderer;
			// Multiplying before dividing keeps integer precision: radius 30 becomes 180, then 36.
			ui.radius = ui.radius * 6;
			ui.radius = ui.radius / 5;
			Style style            = ((ViewNode)circleViewNode.children
			.elementAt(0)).style;
			// The offsets are scaled from the saved unhighlighted values, so repeated calls do not
			// compound them.
			style.marginTop = (textY * 6)/5;
			style.marginLeft = (textX * 6)/5;
			style.fontSize = Font.SIZE_MEDIUM;
			style.textColor = 0x000000;
		}catch(Exception e) {
		}
	}

	// Creates the step page with labels, hint text, text boxes and descriptions
	private ViewNode buildStepPage(int stepNumber, String[] menu,
			ValidationField field,
			String[] hintText, String[] displayText) {
		// Builds a fresh contentNode. For each label it adds a caption and a text box, then one
		// node per non-empty description line. The retrieve email page gets extra password links,
		// and the edit email page gets the stored address list. On an exception the partly built
		// node is still returned.
		try {
			Style style   = new Style();
			style.heightMode = 2;
			style.widthMode = 2;
			contentNode = new ViewNode(style, null);
			for (int t = 0; t < menu.length; t++) {
				style = new Style();
				style.bgColor         = 0x0080ff;
				style.marginTop       = 5;
				style.marginLeft      = 5;
				TextElement item      = new TextElement();
				item.text             = menu[t];
				item.unfocusable        = true;
				ViewNode viewItem     = new ViewNode(style, item);
				contentNode.addChild(viewItem);
				style = new Style();
				style.bgColor          = 0x2FACAC;
				style.textColor        = 0x000000;
				style.padding  = 2;
				style.marginBottom = 2;
				style.highlightColor      = 0xffffff;
				style.borderWidth = 2;
				// Each box takes its input type from the width of its field, or from child t's
				// width in login mode. This relies on the label count matching the child count.
				style.inputType = fields[stepNumber].children == null ? fields[stepNumber].width
						: fields[stepNumber].children[t].width;
				style.boxShape    = 2;
				style.marginLeft      = 1;
				TextFieldNode inputNode = new TextFieldNode(
							new Menu(),
				hintText[t]);
				// The box spans the screen minus both margins and is one font line plus 5 pixels
				// tall.
				inputNode.width = AppConfig.screenWidth - 2*style.marginLeft;
				inputNode.height = AppConfig.fontHeight + 5;
				// An empty value leaves the node's text as constructed with the hint.
				String text = field.children == null ? field.value : field.children[t].value;
				if(text.length() != 0)
					inputNode.text = text;
				ViewNode enteredText = new ViewNode(style, inputNode);
				enteredText.listener = this;
				// userData carries the ValidationField behind the box, so handlers of this node
				// can reach the field it edits.
				enteredText.userData = fields[stepNumber].children == null ? fields[stepNumber]
				: fields[stepNumber].children[t];
				enteredText.action = inputListener;
				contentNode.addChild(enteredText);
			}
			for(int t = 0; t < displayText.length ; t++)
			{
				// Empty description strings act as placeholders and get no node.
				if(displayText[t].length() != 0)
				{
					style = new Style();
					style.textColor  = 0x000000;
					style.marginTop  = 3;
					style.marginLeft = 5;
					style.fontSize = Font.SIZE_SMALL;
					style.fontStyle = Font.STYLE_PLAIN;
					style.fontFace    = Font.FACE_SYSTEM;
					TextElement item1      = new TextElement();
					item1.unfocusable        = true;
					item1.text             = displayText[t];
					style.textColor        = 0xF5F1DE;
					style.highlightColor = 0x000000;
					// The "* Mandatory" note is drawn in red.
					if(displayText[t].equalsIgnoreCase("* Mandatory"))
						style.textColor = 0xff0000;
					ViewNode enteredText1  = new ViewNode(style,item1);
					contentNode.addChild(enteredText1);
					// This sits inside the description loop, so the links repeat for each
					// non-empty line. The retrieve tables have one such line per page, so the
					// links appear once.
					if(mode == MODE_RETRIEVE && stepNumber == STEP_ONE) {
						//bind an action to it.
						style      = new Style();
						style.textColor  = 0xffffff;
						style.align = 2;
						style.highlightColor    = 0x000000;
						TextElement retrieve = new TextElement();
						retrieve.text  = "IKnow MyPassword";
						ViewNode enteredText2  = new ViewNode(style,retrieve);
						// The node's listener and its menu's third action are separate
						// PasswordEntryListener instances.
						enteredText2.listener = new PasswordEntryListener(this);
						Vector labels   = new Vector();
						Vector actions  = new Vector();
						labels.addElement("Done");
						labels.addElement("Previous");
						labels.addElement("IKnowMyPassword");
						actions.addElement(new ShowScreenListener(this));
						actions.addElement(new PreviousAction(this));
						actions.addElement(new PasswordEntryListener(this));
						Menu contextMenu = new Menu();
						Menu.setColors(0x616536, 0xdddddd,
						0xb02855, 0xffffff, 0xf58735);
						enteredText2.context = contextMenu.build(labels, actions,"");
						contentNode.addChild(enteredText2);

						style      = new Style();
						style.textColor  = 0xffffff;
						style.align = 2;
						style.highlightColor    = 0x000000;
						TextElement sendPassword = new TextElement();
						sendPassword.text  = "Send Password";
						ViewNode enteredText3  = new ViewNode(style,sendPassword);
						enteredText3.listener = new ResetListener(this);
						Vector labels1   = new Vector();
						Vector actions1  = new Vector();
						labels1.addElement("Done");
						labels1.addElement("Previous");
						labels1.addElement("SendMyPassword");
						actions1.addElement(new ShowScreenListener(this));
						actions1.addElement(new PreviousAction(this));
						actions1.addElement(new ResetListener(this));
						Menu contextMenu1 = new Menu();
						Menu.setColors(0x616536, 0xdddddd,
						0xb02855, 0xffffff, 0xf58735);
						enteredText3.context = contextMenu1.build(labels1, actions1,"");
						contentNode.addChild(enteredText3);
						// Setting laidOut to false forces the page to be laid out again with the
						// added links.
						contentNode.laidOut = false;
						display.layoutItem(null, contentNode, true);
					}
					else if(mode == MODE_EDIT && stepNumber == STEP_TWO &&
							AppState.accountEmails != null) {
						Style emailStyle = new Style();
						emailStyle.textColor  = 0xffffff;
						emailStyle.highlightColor    = 0x000000;

						Style addEmailStyle = new Style();
						addEmailStyle.textColor  = 0xffffff;
						addEmailStyle.highlightColor    = 0x000000;

						TextElement addEmail = new TextElement();
						addEmail.text  = "Add SecondayEamail Address";
						addEmailStyle.align = 2;
						addEmailStyle.marginTop      = 2;
						addEmailStyle.marginBottom   = 5;
						ViewNode addEmailAddress  = new ViewNode(addEmailStyle,addEmail);
						addEmailAddress.listener = new AddEmailListener(this);
						contentNode.addChild(addEmailAddress);

						// one entry with its own menu per stored email address
						for(int i = 0; i < AppState.accountEmails.items.length; i++) {
							TextElement emailAddress = new TextElement();
							if(AppState.accountEmails.items[i].name.trim().length() != 0) {
								emailAddress.text  = AppState.accountEmails.items[i].name;
								emailAddress.markerType = AppState.accountEmails.items[i].index + 1;
								String emailName = AppState.accountEmails.items[i].name;
								if(AppState.accountEmails.revision == i)
									emailAddress.text += "(Default)";
								// The third argument is the bare address, without the "(Default)"
								// suffix added to the display text.
								ViewNode addressNode = new ViewNode(emailStyle,emailAddress,emailName);
								Vector labels   = new Vector();
								Vector actions  = new Vector();
								labels.addElement("Done");
								labels.addElement("Previous");
								labels.addElement("SetAsDefaultEmail");
								labels.addElement("SendActivationMail");
								labels.addElement("DeleteAccount");
								actions.addElement(new ShowScreenListener(this));
								actions.addElement(new PreviousAction(this));
								actions.addElement(new SetDefaultEmailListener(this));
								actions.addElement(new SendActivationMailListener(this));
								actions.addElement(new DeleteAccountListener(this));
								Menu contextMenu3 = new Menu();
								Menu.setColors(0x616536, 0xdddddd,
								0xb02855, 0xffffff, 0xf58735);
								addressNode.context = contextMenu3.build(labels, actions,"");
								addressNode.listener     = this;
								contentNode.addChild(addressNode);
							}
						}
						style     = new Style();
						style.textColor = 0x000000;
						TextElement footer = new TextElement();
						style.marginTop      = 3;
						footer.text   = "You get replies in your default emailId";
						footer.unfocusable       = true;
						ViewNode footerNode     = new ViewNode(style, footer);
						footerNode.listener      = this;
						contentNode.addChild(footerNode);
						contentNode.laidOut = false;
						display.layoutItem(null, contentNode, true);
					}
					// The whole tree is laid out again after each description line.
					display.layoutItem(null, rootNode, true);
				}
			}
		}
		catch(Exception e)
		{
		}
		return contentNode;
	}

	/**
	 * Order matters. The old circle is reset to circleSize and the saved offsets before
	 * updateStepCircle enlarges the new one. The page is built before currentStep changes, since
	 * it uses the argument. The menu is rebuilt last, from the updated step. When stepRow is null,
	 * the first line throws and nothing changes.
	 */
	private void moveToStep(int newStep) {
		try {
			ViewNode circleViewNode = (ViewNode)stepRow.children.elementAt(currentStep);
			circleViewNode.style.outlineColor = -1;
			circleViewNode.style.bgColor = 0xccdbe4;
			CircleNode ui = (CircleNode)circleViewNode.renderer;
			ui.radius = circleSize;
			ViewNode textNode = (ViewNode)circleViewNode.children
			.elementAt(0);
			Style style            = textNode.style;
			style.textColor        = 0x96944C;
			style.marginTop        = textY;
			style.marginLeft       = textX;
			style.fontSize         = Font.SIZE_SMALL;
			updateStepCircle(newStep);
			// A field's status must be 0 or 1, because each step has exactly two pages.
			StepInfo stepInfo = stepInfos[newStep][fields[newStep].status];
			// remove the existing step page
			if(headerNode.children.contains(contentNode))
				headerNode.removeChild(contentNode,display);
			contentNode  = buildStepPage(newStep, stepInfo.labels,
					fields[newStep], stepInfo.hints, stepInfo.descriptions);
			currentStep = newStep;
			// Clears the context menu of the first circle's label.
			circleViewNode = (ViewNode)stepRow.children.elementAt(0);
			textNode = (ViewNode) circleViewNode.children.elementAt(0);
			textNode.context = null;
			headerNode.addChild(contentNode);
			contentNode.laidOut = false;
			display.layoutItem(null, rootNode, false);
			// Clearing focusItem and painted makes the screen repaint without a stale focus on a
			// removed node.
			display.focusItem = null;
			display.painted = false;
			rootNode.context = buildMenu(currentStep +  1);
		}catch(Exception e) {
		}
	}

	/** implements ItemEventHandler. **/
	public final boolean onKeyPress(ViewNode item, int action) {
		// On a pointer device a select on any item returns true; only circles and their labels
		// change the step. For a circle, its index inside stepRow is the step; for a label, its
		// parent circle's index is used.
		if(action == 5) {
			if(true == AppConfig.hasPointer)
			{
				if(true == item.text.startsWith("StepCircleNode")) {
					ViewNode circleViewNode = item.parent;
					moveToStep(circleViewNode.children.indexOf(item));
				}else if(true == item.text.startsWith("txtNode")) {
					ViewNode parentNode = item.parent;
					ViewNode circleViewNode = parentNode.parent;
					moveToStep(circleViewNode.children.indexOf(item.parent));
				}
				return true;
			}
		}
		else if(2 == action) {
			// Wraps around. Example: with three fields, moving forward from step 2 goes to 0, and
			// moving back from 0 goes to 2.
			moveToStep((currentStep + 1)%fields.length);
			return true;
		}
		else if(1 == action) {
			moveToStep(currentStep == 0 ? fields.length - 1 : currentStep - 1);
			return true;
		}
		return false;
	}

	private boolean waitForSms()
	{
		try {
			// A fresh lock is published in Globals.verifyLock so another thread can notify it when
			// the SMS arrives. wait needs the monitor, hence the synchronized block on the same
			// object.
			Object lockObj = new Object();
			Globals.verifyLock = lockObj;
			synchronized(lockObj) {
				AppState.dialog.showInternal("Please wait for the SMS to come for your Mobile Number Verification",null,true);
				// waits up to a minute for the verification SMS
				Globals.verifyLock.wait(60000L);
				if(AppConfig.mobileVerify == 0) {
					AppState.dialog.hide(false);
					AppState.dialog.showInternal(" The SMS is not yet received for your Mobile Number "
							+" Verification you can login by selecting Option2 also",buildOkMenu(),true);
					// The lock is cleared only on the failure path; on success it stays published.
					// An interrupt or other exception returns false.
					Globals.verifyLock = null;
					return false;
				}
			}
			return true;
		}catch(Exception ex)
		{
			return false;
		}
	}

	/**
	 * Checks the given array, which shadows the member, and returns the first error message or
	 * null. Login mode checks only the children. The mobile message needs both the first and the
	 * last field to be status 0 and required, so a filled email alone avoids it. Any exception
	 * also yields null.
	 */
	private String validateFields(ValidationField[] fields) {
		try{
			if(mode == MODE_LOGIN && fields[0].children != null)
			{
				for(int t = 0 ;t < fields[0].children.length;t++)
					if(fields[0].children[t].status == 0 && fields[0].children[t].required == 1)
						return "Email Address and Password cannot be Empty";
				return null;
			}
			if(fields[0].status == 0 && fields[0].required == 1) {
				if(fields[fields.length-1].status == 0 && fields[fields.length-1].required == 1)
					return EMPTY_MOBILE_MESSAGE;
			}
			// In retrieve mode the password box must be non-empty once fields[1] has status 1.
			if(mode == MODE_RETRIEVE && passwordField != null && passwordField.text.trim().length() == 0
					&& fields[1].status == 1)
				return "User password cannot be Empty";

			if((mode != MODE_RETRIEVE)
					&& fields[1].status == 0 && fields[1].required == 1)// full name is required
				return EMPTY_NAME_MESSAGE;
			return null;
		}catch(Exception e) {
			return null;
		}
	}

	private static String EMPTY_NAME_MESSAGE =
		"Please Enter  your Full Name";

	/**
	 * Submission runs on a RegistrationThread, off the calling thread, so the network wait does
	 * not block it.
	 */
	public final void startSubmitThread() {
		try{
			RegistrationThread registrationThread = new RegistrationThread(this);
			registrationThread.start();
		}catch(Exception e){
		}
	}

	/**
	 * A single OK key wired to SelectListener; every information dialog here uses it.
	 */
	public final Screen buildOkMenu() {
		Vector labels = new Vector();
		labels.addElement("OK");
		Vector actions = new Vector();
		actions.addElement(new SelectListener(this));
		Menu mainMenu = new Menu();
		Menu.setColors(0x616536, 0xdddddd,
				0xb02855, 0xffffff, 0xf58735);
		return mainMenu.build(labels, actions,"");
	}

	/**
	 * The static bridges take the screen as an argument so package classes can call private
	 * members.
	 */
	static boolean submitRequestFor(InputScreen inputScreen,int step ,ViewNode buttonPressed)
	{
		return inputScreen.submitRequest(step, buttonPressed);
	}

	static boolean isSubmitting(InputScreen inputScreen)
	{
		return false;
	}

	static TextFieldNode setPasswordField(InputScreen inputScreen,TextFieldNode passwordField) {
		inputScreen.passwordField  = passwordField;
		return passwordField;
	}

	static TextFieldNode getPasswordField(InputScreen inputScreen)
	{
		return inputScreen.passwordField;
	}

	/**
	 * These getters return the 1-based step constants.
	 */
	static int getStepOneId()
	{
		return STEP_ONE;
	}

	static int getStepFourId()
	{
		return STEP_FOUR;
	}

	static int getStepThreeId()
	{
		return STEP_THREE;
	}

	static int getStepTwoId()
	{
		return STEP_TWO;
	}

	static int getCurrentStep(InputScreen inputScreen) {
		return inputScreen.currentStep;
	}

	static void moveToStepFor(InputScreen inputScreen,int nextStep) {
		inputScreen.moveToStep(nextStep);
	}

	static String validateFieldsFor(InputScreen inputScreen, ValidationField[] fieldList) {
		return inputScreen.validateFields(fieldList);
	}

	/**
	 * Builds the type-5 URL from transmit's email, or from AppConfig.userLogin in login mode. It
	 * then sends the framed body and parses the reply: as a Document in login mode, otherwise as
	 * an ItemRecord. Codes 0x1A, 0x1B and 0x25 only show the message. Codes 0x1c, 0x26 and 0x30
	 * update AppConfig: outside edit mode they start registration, and in edit mode they save and
	 * then show the message. Errors are swallowed.
	 */
	static void sendAccountRequest(InputScreen inputScreen ,StringTables transmit) {
		try{
			// Automatic dialog display is turned off before sending and is not restored here.
			AppState.dialog.autoShow = false;
			String request  = null;
			if(inputScreen.mode != MODE_LOGIN)
				request = new StringBuffer()
				.append(AppConfig.serverUrl).append("/").append("Handle_Request.php?user_login=")
				.append(encodeParam(transmit.values[2]))
				.append("&Request_Type=5").append("&version=")
				.append(AppConfig.version).append("&installation_id=")
				.append(AppConfig.installationId).toString();
			else
				request = new StringBuffer()
				.append(AppConfig.serverUrl).append("/").append("Handle_Request.php?user_login=")
				.append(encodeParam(AppConfig.userLogin))
				.append("&Request_Type=5").append("&version=")
				.append(AppConfig.version).append("&installation_id=")
				.append(AppConfig.installationId).toString();

			if(0 == AppConfig.password.length())
				request = new StringBuffer().append(request).append("&").
				append("auth_check").append("=0").toString();

			// Captured before edit mode blanks the slots, so the stored configuration receives the
			// full values.
			String phoneNo = transmit.values[1];
			String emailId = transmit.values[2];
			// unchanged values are sent empty when editing
			if(inputScreen.mode  == MODE_EDIT)  {
				if(inputScreen.fields[1].edited == 0)
					transmit.values[1] = "";
				if(inputScreen.fields[2].edited == 0)
					transmit.values[2] = "";
			}
			int contentLength = transmit.byteSize();
			byte [] buffer = new byte[contentLength+4];
			transmit.write(buffer,4);
			byte[] lengthArray = Codec.encodeLength(contentLength);
			for(int i  =  0  ; i < 4 ;i++)
				buffer[i] = lengthArray[i];
			// Login mode authenticates with the stored password; the other modes use slot 3 of the
			// request.
			HttpClient httpClient = new HttpClient(inputScreen.mode != MODE_LOGIN ? transmit.values[3] : AppConfig.password);
			byte[] buffer1 = null;
			ItemRecord response = new ItemRecord();
			Document document = new Document();
			try {
				buffer1 = httpClient.send(request,buffer,
						AppConfig.dialog,null);
			}catch(Exception e ) {
				document.title = "GPRS Problem, Please Try Again or Check your GPRS Settings";
				response.publisher = document.title;
			}
			// Only a login reply is parsed into document, and its title becomes the message.
			if(inputScreen.mode == MODE_LOGIN && buffer1 != null) {
				document.parse(buffer1, 0,new OffsetTable());
				response.publisher = document.title;
			}
			else if(buffer1 != null) {
				response.parse(buffer1, 0,new OffsetTable());
			}
			if(response.revision == 0x1A ||response.revision == 0x1B || response.revision == 0x25) {
				// get the message and push it to the screens.
				AppState.dialog.showInternal(response.publisher,inputScreen.buildOkMenu(),true);
				return;
			}
			else if( response.revision == 0x1c ||response.revision == 0x26 || response.revision == 0x30 ) {
				if(response.revision == 0x26 )
				{
					// For 0x26 the reply supplies the phone value and installation id. The mobile
					// number is taken only if the note is non-blank, and the password only when
					// none is stored.
					transmit.values[1] = response.extra;
					phoneNo  = transmit.values[1];
					AppConfig.installationId = response.version;
					if(response.note.trim().length() >= 1)
						AppConfig.mobileNumber = response.note;
					if(AppConfig.password.trim().length() == 0)
						AppConfig.password = response.password;
				}
				AppConfig.userLogin = emailId;
				AppConfig.userName = phoneNo;
				if(inputScreen.mode != MODE_EDIT) {
					AppConfig.accountKey = "0";
					AppConfig.builder.startRegistration();
					return;
				}
				// Edit flags are cleared after a successful edit, so the next edit sends only new
				// changes. The method then falls through to show the reply.
				inputScreen.fields[0].edited = 0;
				inputScreen.fields[1].edited = 0;
				inputScreen.fields[2].edited = 0;
				AppConfig.builder.save();
			}
			else if(document.version == 0x22 ) {
				inputScreen.responseHandler.handleResponse(document, (ContactStore)Globals.mainStore,
						AppState.gmailContacts
				,inputScreen.parent);
				return;
			}
			AppState.dialog.showInternal(response.publisher,inputScreen.buildOkMenu(),true);
		}catch(Exception e )
		{}
	}

	static boolean waitForSmsFor(InputScreen inputScreen)
	{
		return inputScreen.waitForSms();
	}

	// percent-encodes a value for use in a URL query string
	public static String encodeParam(String value) {
		// String.valueOf turns null into the text "null". On platforms without UTF-8, the default
		// charset is used.
		String s = String.valueOf(value);
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch(UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < bytes.length; i++) {
			// Masking keeps bytes of 0x80 and above positive. Example: byte -61 becomes 195 and is
			// written as "%C3".
			int c = bytes[i] & 0xff;
			// Letters, digits and - _ . * pass through unchanged; every other byte becomes %XX in
			// upper case. Example: "a b@c" becomes "a%20b%40c", so a space turns into %20, not +.
			if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '*') {
				sb.append((char)c);
			} else {
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}
}
