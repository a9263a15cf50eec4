package fentaRa.ui;

/**
 * The texts of one page of an InputScreen step: stepInfos[step][variant], where variant 0 is the
 * "enter" page and 1 the page for a value that is already set.
 */
final class StepInfo {

    /** Caption of the step circle, e.g. "Step1". */
    String[] titles;
    /** Header line above each text field. */
    String[] labels;
    /** Hint text shown in each empty text field. */
    String[] hints;
    /** Lines shown below the text fields. */
    String[] descriptions;

    StepInfo(int variant, String[] titles, String[] labels, String[] hints, String[] descriptions) {
        this.titles = titles;
        this.labels = labels;
        this.hints = hints;
        this.descriptions = descriptions;
    }
}
