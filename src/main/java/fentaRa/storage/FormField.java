/*
 * Builds the ten-field contact form, either blank or filled from a contact, and marks which fields
 * are required, read-only and already valid. defaultFields and fieldsFor list the same labels in
 * the same order and with the same types.
 */
package fentaRa.storage;

public final class FormField {
    public int type;
    public String label;
    public boolean required;
    public String errorMessage;
    public String value;
    public boolean valid;
    public boolean readOnly;
    private static String nameError = "Please enter valid Name";
    private static String emailError = "Please enter correct Email address";
    private static String phoneError = "Please enter correct Phone number";
    private static String dataError = "Please enter correct Data";

    private static FormField create(int type, String label, boolean required,
            String errorMessage, String value, boolean readOnly) {
        FormField field;
        (field = new FormField()).type = type;
        field.label = label;
        field.required = required;
        field.errorMessage = errorMessage;
        field.value = value;
        field.readOnly = readOnly;
        // Only required fields with a non-empty value start valid, so every default field starts
        // invalid and optional fields stay invalid whatever their value.
        if (required && value.length() >= 1) {
            field.valid = true;
        }
        return field;
    }

    public final FormField[] defaultFields() {
        return new FormField[] {
            create(1, "First Name", true, nameError, "", false),
            create(1, "Last Name", false, nameError, "", false),
            create(1, "Nick Name", false, nameError, "", false),
            create(3, "Email Address", true, emailError, "", false),
            create(4, "Phone Number", false, phoneError, "", false),
            create(4, "B'Day", false, dataError, "", true),
            create(4, "BDay Month", false, dataError, "", true),
            create(1, "UID", false, "", "", false),
            create(1, "ServerBacked", false, "", "0", false),
            create(1, "Contacttype", false, "", "1", false)
        };
    }

    /**
     * Email is required except for the secondary store, and is read-only there when flags is 3;
     * phone is required only for the secondary store, and is read-only for the main store when
     * flags is 3. For example, a secondary-store contact with flags 3 gets an optional read-only
     * email and a required editable phone. A day or month below 1 shows as empty, and a null
     * license as an empty UID.
     */
    public final FormField[] fieldsFor(protocol.HeaderBlock contact, ContactStore store) {
        return new FormField[] {
            create(1, "First Name", true, nameError, contact.title, false),
            create(1, "Last Name", false, nameError, contact.subtitle, false),
            create(1, "Nick Name", false, nameError, contact.author, false),
            create(3, "Email Address", (store != Globals.secondaryStore), emailError, contact.keywords[0],
                    (store == Globals.secondaryStore && contact.flags == 3)),
            create(4, "Phone Number", (store == Globals.secondaryStore), phoneError, contact.category,
                    (store == Globals.mainStore && contact.flags == 3)),
            create(4, "B'Day", false, dataError,
                    contact.primaryLink.day >= 1 ? String.valueOf(contact.primaryLink.day) : "", true),
            create(4, "BDay Month", false, dataError,
                    contact.primaryLink.month >= 1 ? String.valueOf(contact.primaryLink.month) : "", true),
            create(1, "UID", false, "", contact.license == null ? "" : contact.license, false),
            create(1, "ServerBacked", false, "", new StringBuffer().append("").append(contact.level).toString(), false),
            create(1, "Contacttype", false, "", new StringBuffer().append("").append(contact.flags).toString(), false)
        };
    }
}
