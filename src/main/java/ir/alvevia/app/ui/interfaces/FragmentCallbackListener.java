/*
 * Callback contract notified with a name string on open and on close.
 */
package ir.alvevia.app.ui.interfaces;

public interface FragmentCallbackListener {
    void onOpen(String name);

    void onClose(String name);
}
