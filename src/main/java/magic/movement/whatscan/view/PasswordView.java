/*
 * A three-column digit keypad that appends each pressed digit to a string and tells a listener
 * before and after each change.
 */
package magic.movement.whatscan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PasswordView extends GridLayout implements View.OnClickListener {
    private String password = "";
    private PasswordListener listener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        // i runs from 1 to 10 and i % 10 turns the last one into 0. So children 0 to 8 are keys 1
        // to 9, and child 9 is key 0, placed at row 3, column 1, the middle of the bottom row.
        for (int i = 1; i <= 10; i++) {
            Button key = new Button(context);
            key.setText(String.valueOf(i % 10));
            key.setOnClickListener(this);
            addView(key, i < 10 ? new LayoutParams() : new LayoutParams(spec(3), spec(1)));
        }
    }

    @Override
    public void onClick(View v) {
        // setListener must be called before the first key press, since the listener is used here
        // directly.
        listener.onPressStart();
        // The string grows with every press; nothing in this class caps its length.
        password += ((Button) v).getText();
        listener.onPasswordChanged(password);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Resets the entry without notifying the listener, as setPassword also does.
     */
    public void clear() {
        password = "";
    }

    public void setListener(PasswordListener listener) {
        this.listener = listener;
    }

    public interface PasswordListener {
        void onPasswordChanged(String password);

        void onPasswordFull();

        void onClearRequested();

        void onResetRequested();

        void onPasswordError();

        void onPressStart();
    }
}
