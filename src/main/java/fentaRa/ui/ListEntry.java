package fentaRa.ui;

import app.ViewNode;

/** Pairs a list item node with its label. */
final class ListEntry {

    /**
     * Plain holder filled in by package code. Both fields stay null until set.
     */
    String label;
    ViewNode item;

}
