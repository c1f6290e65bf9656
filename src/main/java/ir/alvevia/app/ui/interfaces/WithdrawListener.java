/*
 * Callback that receives message maps and changed token strings.
 */
package ir.alvevia.app.ui.interfaces;

import java.util.HashMap;

public interface WithdrawListener {
    void onMessage(HashMap<String, String> message);
    void onChange(String token);
}
