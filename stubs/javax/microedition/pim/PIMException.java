/*
 * Stand-in for JSR-75 (PIM Optional Package) javax.microedition.pim.PIMException.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String detailMessage) {
        super(detailMessage);
    }
}
