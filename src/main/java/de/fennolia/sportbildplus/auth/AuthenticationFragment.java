/*
 * Builds the sign-in dialog in code: user name and password fields, a message line and a button. A
 * click asks the host activity for a SignIn operation and follows it. follow records the operation
 * as pending and adds a one-time handler to its removed signal. The handler reposts to the main
 * thread. There, signInFinished acts only on the latest pending operation: it clears the pending
 * field, then dismisses on success or shows a message chosen by the error code.
 */
package de.fennolia.sportbildplus.auth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.fennolia.sportbildplus.ViewerException;
import de.fennolia.sportbildplus.ViewerExceptionCode;
import de.fennolia.sportbildplus.library.operation.Operation;
import de.fennolia.sportbildplus.library.operation.SignIn;
import de.fennolia.sportbildplus.signal.Signal;

/**
 * The sign-in dialog. Its button calls the activity's signIn (an ISignInHandler) and follows the
 * operation: it closes on success and shows the failure otherwise.
 */
public class AuthenticationFragment extends DialogFragment {
    /**
     * Bound to the main looper, so the removed signal's result reaches the views on the UI thread,
     * whatever thread dispatches it.
     */
    private final Handler _uiHandler = new Handler(Looper.getMainLooper());
    EditText _username;
    EditText _password;
    TextView _message;
    Button _signInButton;
    /**
     * Written by follow and read after a post on the UI thread. Volatile makes the latest write
     * visible there.
     */
    private volatile Operation<Void> _pending;

    /**
     * Can run on any thread that dispatches the signal, so it only posts the real work to the UI
     * thread.
     */
    private final Signal.Handler<Operation<Void>> _signInRemovedHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(final Operation<Void> operation) {
            _uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    signInFinished(operation);
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is shown as an ordinary fragment rather than as a
        // dialog, so the title is set only in dialog mode.
        if (getDialog() != null) {
            getDialog().setTitle("Sign in");
        }
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        _username = new EditText(getActivity());
        _username.setHint("User name");
        _username.setInputType(InputType.TYPE_CLASS_TEXT);
        _password = new EditText(getActivity());
        _password.setHint("Password");
        // Combining these flags makes a text field that masks its characters.
        _password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        _message = new TextView(getActivity());
        _signInButton = new Button(getActivity());
        _signInButton.setText("Sign in");
        _signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears any earlier failure text before each attempt.
                _message.setText("");
                // The cast fails with ClassCastException if the host activity does not implement
                // ISignInHandler. A null result starts nothing to follow, and the dialog stays as
                // it is.
                SignIn signIn = ((ISignInHandler) getActivity()).signIn(_username.getText().toString(), _password.getText().toString());
                if (signIn != null) {
                    follow(signIn);
                }
            }
        });
        layout.addView(_username);
        layout.addView(_password);
        layout.addView(_message);
        layout.addView(_signInButton);
        return layout;
    }

    /** Follows the sign-in that runs for this dialog, also one retried after a running operation. */
    public void follow(SignIn signIn) {
        // Set before the handler is added, so a dispatch that arrives right after addOnce finds
        // this operation pending.
        _pending = signIn;
        signIn.getRemovedSignal().addOnce(_signInRemovedHandler);
        // An operation that is already complete may have dispatched before the handler was added,
        // so the handler is called directly here. If the signal fires as well, the second call is
        // dropped because _pending is null by then.
        if (signIn.isComplete()) {
            _signInRemovedHandler.onDispatch(signIn);
        }
    }

    private void signInFinished(Operation<Void> operation) {
        // Drops the result of any operation older than the one last followed, and any result that
        // arrives after the fragment is detached.
        if (operation != _pending || !isAdded()) {
            return;
        }
        _pending = null;
        // Success closes the dialog. dismissAllowingStateLoss still works after the activity has
        // saved its state.
        if (operation.getThrowable() == null) {
            dismissAllowingStateLoss();
        } else if (((ViewerException) operation.getThrowable()).getErrorCode() == ViewerExceptionCode.INVALID_CREDENTIALS) {
            // The throwable is cast to ViewerException. INVALID_CREDENTIALS gets this message;
            // every other code gets the try-again message.
            _message.setText("Invalid user name or password.");
        } else {
            _message.setText("Sign-in failed. Please try again later.");
        }
    }
}
