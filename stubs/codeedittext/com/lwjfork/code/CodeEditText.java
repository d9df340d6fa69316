// Stand-in for lwjfork's CodeEditText: an EditText for an n-digit verification code that reports
// every change and, once the code is full, the completed code.
package com.lwjfork.code;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CodeEditText extends AppCompatEditText {

    public interface OnTextChangedListener {
        void onCodeChanged(CharSequence changeText);

        void onInputCompleted(CharSequence text);
    }

    private int maxCodeLength = 6;
    private OnTextChangedListener listener;
    private String completed;

    public CodeEditText(Context context) {
        this(context, null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCodeLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onCodeTextChanged(s);
            }
        });
    }

    /** Limits the code to this many characters (and trims a longer current text). */
    public void setMaxCodeLength(int length) {
        maxCodeLength = Math.max(1, length);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCodeLength)});
        Editable text = getText();
        if (text != null && text.length() > maxCodeLength) {
            setText(text.subSequence(0, maxCodeLength));
        }
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        this.listener = listener;
    }

    /** Empties the code, so the next full entry completes again. */
    public void clearContent() {
        completed = null;
        setText("");
    }

    private void onCodeTextChanged(CharSequence s) {
        String code = s.toString();
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        if (code.length() == maxCodeLength) {
            if (!code.equals(completed)) {
                completed = code;
                if (listener != null) {
                    listener.onInputCompleted(code);
                }
            }
        } else {
            completed = null;
        }
    }
}
