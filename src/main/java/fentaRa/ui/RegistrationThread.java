/*
 * Runs on a background thread for an InputScreen: it validates the fields and fills a twelve-slot
 * StringTables for sendAccountRequest. Login mode sends only the two login values. The other modes
 * may first send a verification SMS for the mobile number, then fill slots 0 to 4 by mode and
 * verification state. Slots 5 to 8 hold mode, count, page size and page index, and slots 9 to 11
 * copy the screen's request when one exists and the mode is not edit.
 */
package fentaRa.ui;

import core.AppConfig;
import fentaRa.storage.Globals;
import fentaRa.storage.StoredMessage;
import protocol.StringTables;

final class RegistrationThread extends Thread {
    private final InputScreen screen;

    RegistrationThread(InputScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        StringTables tables;
        (tables = new StringTables()).values = new String[12];
        tables.values[5] = Integer.toString(this.screen.mode);
        tables.values[6] = Integer.toString(0);
        tables.values[7] = Integer.toString(AppConfig.pageSize);
        tables.values[8] = Integer.toString(AppConfig.pageIndex);
        if (this.screen.request != null && this.screen.mode != InputScreen.MODE_EDIT) {
            tables.values[9] = this.screen.request.values[0];
            tables.values[10] = this.screen.request.values[1];
            tables.values[11] = this.screen.request.values[2];
            // Slot 6 takes the saved config's count, so a non-edit screen that carries a request
            // needs a saved config.
            tables.values[6] = Integer.toString(((StoredMessage)AppConfig.builder.getConfig()).count);
        }

        String error;
        // A validation error is shown, and nothing is sent.
        if ((error = InputScreen.validateFieldsFor(this.screen, this.screen.fields)) != null) {
            AppState.dialog.showInternal(error, this.screen.buildOkMenu(), true);
        } else {
            if (this.screen.mode == InputScreen.MODE_LOGIN) {
                // Login fills slots 2 and 3 from the two children of the first field; slots 0, 1
                // and 4 stay null.
                tables.values[2] = this.screen.fields[0].children[0].value;
                tables.values[3] = this.screen.fields[0].children[1].value;
                InputScreen.sendAccountRequest(this.screen, tables);
            } else {
                boolean smsSent = false;
                // The mobile number is stored in AppConfig before any send, even when the SMS
                // later fails.
                AppConfig.mobileNumber = this.screen.fields[0].value;
                // An SMS is attempted only when the first field has edited set to 1.
                if (this.screen.fields[0].edited == 1) {
                    smsSent = Globals.contactDialog.send(AppConfig.installationId, this.screen.fields[0].value, AppConfig.newUserCard);
                }

                if (smsSent) {
                    // A sent SMS resets mobileVerify to 0, so slot 0 is then filled only in create
                    // mode.
                    AppConfig.mobileVerify = 0;
                    // In retrieve mode at step 0, the thread stops without sending when
                    // waitForSmsFor returns false.
                    if (this.screen.mode == InputScreen.MODE_RETRIEVE && InputScreen.getCurrentStep(this.screen) == 0 && !InputScreen.waitForSmsFor(this.screen)) {
                        return;
                    }
                } else if (!smsSent && this.screen.mode == InputScreen.MODE_RETRIEVE && this.screen.fields[0].edited == 1 && InputScreen.getCurrentStep(this.screen) == 0) {
                    AppState.dialog.showInternal("Sending of SMS to verify your Mobile number for account retrieval failed ", this.screen.buildOkMenu(), true);
                    return;
                }

                if (this.screen.mode == InputScreen.MODE_CREATE || AppConfig.mobileVerify == 1) {
                    tables.values[0] = this.screen.fields[0].value;
                }

                if (this.screen.mode != InputScreen.MODE_RETRIEVE) {
                    tables.values[1] = this.screen.fields[1].value;
                }

                if (this.screen.mode != InputScreen.MODE_RETRIEVE) {
                    // Outside retrieve mode, slot 2 uses the third field only when no login is
                    // stored, and a blank or whitespace userLogin counts as none. Retrieve mode
                    // uses the second field.
                    tables.values[2] = AppConfig.userLogin.trim().length() == 0 ? this.screen.fields[2].value : AppConfig.userLogin;
                } else {
                    tables.values[2] = this.screen.fields[1].value;
                }

                if (this.screen.mode == InputScreen.MODE_RETRIEVE && InputScreen.getPasswordField(this.screen) != null) {
                    tables.values[3] = InputScreen.getPasswordField(this.screen).text;
                } else {
                    tables.values[3] = AppConfig.password;
                }

                // mobileVerify 2 is sent as status 1, while 0 and 1 pass through unchanged; for
                // example, after a sent SMS the status is 0.
                int status = AppConfig.mobileVerify == 2 ? 1 : AppConfig.mobileVerify;
                // AppConfig.flag is cleared even when an unchanged edit sends nothing.
                AppConfig.flag = 0;
                tables.values[4] = Integer.toString(status);
                // An edit request that changes nothing is not sent.
                if (this.screen.mode != InputScreen.MODE_EDIT || tables.values[0] != null || this.screen.fields[1].edited != 0 || this.screen.fields[2].edited != 0) {
                    // Retrieve at step 0 blanks the login and password slots. At later steps it
                    // sends status 0 and a blank slot 0.
                    if (this.screen.mode == InputScreen.MODE_RETRIEVE) {
                        if (InputScreen.getCurrentStep(this.screen) == 0) {
                            tables.values[3] = "";
                            tables.values[2] = "";
                        } else {
                            tables.values[4] = "0";
                            tables.values[0] = "";
                        }
                    }

                    InputScreen.sendAccountRequest(this.screen, tables);
                }
            }

        }
    }
}
