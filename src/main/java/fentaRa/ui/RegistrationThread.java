package fentaRa.ui;

import core.AppConfig;
import fentaRa.storage.Globals;
import fentaRa.storage.StoredMessage;
import protocol.StringTables;

/**
 * Builds a 12-slot account request off the UI thread and sends it according to the screen mode.
 */
final class RegistrationThread extends Thread {
    private final AccountCreationScreen request;

    RegistrationThread(AccountCreationScreen request) {
        this.request = request;
    }

    public final void run() {
        StringTables tables;
        (tables = new StringTables()).values = new String[12];
        tables.values[5] = Integer.toString(this.request.mode);
        tables.values[6] = Integer.toString(0);
        tables.values[7] = Integer.toString(AppConfig.pageSize);
        tables.values[8] = Integer.toString(AppConfig.pageIndex);
        // Saved account values and the stored step are copied only outside edit mode and when the
        // screen holds them.
        if (this.request.request != null && this.request.mode != AccountCreationScreen.MODE_EDIT) {
            tables.values[9] = this.request.request.values[0];
            tables.values[10] = this.request.request.values[1];
            tables.values[11] = this.request.request.values[2];
            tables.values[6] = Integer.toString(((StoredMessage)AppConfig.builder.getConfig()).step);
        }

        Object unused = null;
        String error;
        // A validation message stops the request before anything is sent.
        if ((error = AccountCreationScreen.validateFieldsFor(this.request, this.request.fields)) != null) {
            AppState.mainMenu.showMessage(error, this.request.buildErrorAlert(), true);
        } else {
            // Login sends only the two sub-field values in slots 2 and 3; slots 0, 1 and 4 stay
            // null.
            if (this.request.mode == AccountCreationScreen.MODE_LOGIN) {
                tables.values[2] = this.request.fields[0].subFields[0].value;
                tables.values[3] = this.request.fields[0].subFields[1].value;
                AccountCreationScreen.sendAccountRequest(this.request, tables);
            } else {
                boolean smsSent = false;
                AppConfig.mobile = this.request.fields[0].value;
                // An SMS is sent only when the mobile field changed.
                if (this.request.fields[0].changed == 1) {
                    smsSent = Globals.contactDialog.send(AppConfig.accountName, this.request.fields[0].value, AppConfig.secret);
                }

                if (smsSent) {
                    // A sent SMS resets loginStatus to 0, so slot 0 is then filled only in create
                    // mode.
                    AppConfig.loginStatus = 0;
                    // At retrieval step 0 the thread waits for the SMS and stops if that wait
                    // returns false.
                    if (this.request.mode == AccountCreationScreen.MODE_RETRIEVE && AccountCreationScreen.getCurrentStep(this.request) == 0 && !AccountCreationScreen.waitForSmsFor(this.request)) {
                        return;
                    }
                } else if (!smsSent && this.request.mode == AccountCreationScreen.MODE_RETRIEVE && this.request.fields[0].changed == 1 && AccountCreationScreen.getCurrentStep(this.request) == 0) {
                    AppState.mainMenu.showMessage("Sending of SMS to verify your Mobile number for account retrieval failed ", this.request.buildErrorAlert(), true);
                    return;
                }

                if (this.request.mode == AccountCreationScreen.MODE_CREATE || AppConfig.loginStatus == 1) {
                    tables.values[0] = this.request.fields[0].value;
                }

                if (this.request.mode != AccountCreationScreen.MODE_RETRIEVE) {
                    tables.values[1] = this.request.fields[1].value;
                }

                if (this.request.mode != AccountCreationScreen.MODE_RETRIEVE) {
                    // A non-blank stored user name overrides field 2.
                    tables.values[2] = AppConfig.userName.trim().length() == 0 ? this.request.fields[2].value : AppConfig.userName;
                } else {
                    tables.values[2] = this.request.fields[1].value;
                }

                if (this.request.mode == AccountCreationScreen.MODE_RETRIEVE && AccountCreationScreen.getPasswordField(this.request) != null) {
                    tables.values[3] = AccountCreationScreen.getPasswordField(this.request).text;
                } else {
                    tables.values[3] = AppConfig.email;
                }

                // Status 2 is sent as 1; 0 and 1 pass unchanged.
                int status = AppConfig.loginStatus == 2 ? 1 : AppConfig.loginStatus;
                // pendingAction is cleared even when an unchanged edit sends nothing.
                AppConfig.pendingAction = 0;
                tables.values[4] = Integer.toString(status);
                // An edit request that changes nothing is not sent.
                if (this.request.mode != AccountCreationScreen.MODE_EDIT || tables.values[0] != null || this.request.fields[1].changed != 0 || this.request.fields[2].changed != 0) {
                    if (this.request.mode == AccountCreationScreen.MODE_RETRIEVE) {
                        // Retrieval step 0 blanks slots 2 and 3; later steps blank slot 0 and
                        // force status "0".
                        if (AccountCreationScreen.getCurrentStep(this.request) == 0) {
                            tables.values[3] = "";
                            tables.values[2] = "";
                        } else {
                            tables.values[4] = "0";
                            tables.values[0] = "";
                        }
                    }

                    AccountCreationScreen.sendAccountRequest(this.request, tables);
                }
            }

        }
    }
}
