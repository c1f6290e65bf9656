/*
 * Navigation callback: the fragment's buttons pass true for next and false for previous.
 */
package ir.alvevia.app.ui.interfaces;

public interface RegisterPageListener {
    void onNext(Boolean forward);
}
