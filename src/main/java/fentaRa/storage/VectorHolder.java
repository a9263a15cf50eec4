package fentaRa.storage;

import java.util.Vector;

final class VectorHolder {
    public Vector items = new Vector();

    public VectorHolder() {
	
    }
}
