/*
 * Reformats an EditText's text to a mask on each change. Each '#' takes the next character left
 * after separators are stripped, and the other mask characters are inserted between them. The
 * watcher writes its result back into the same EditText, so it flags its own change to skip the
 * next call, and it keeps the cursor at the end.
 */
package app.helper;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class MaskTextWatcher implements TextWatcher {
    public final String mask;
    public final EditText editText;
    public boolean ignoreChange;
    public String previousText;

    public MaskTextWatcher(EditText editText, String mask) {
        this.mask = mask;
        this.editText = editText;
        previousText = "";
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        String number = s.toString();
        number = number.replaceAll("[.\\-/(), ]", "");
        // The setText below fires this method again; that pass only records the stripped text as
        // previousText, which later calls compare against to tell typing from deleting.
        if (ignoreChange) {
            previousText = number;
            ignoreChange = false;
            return;
        }
        String result = "";
        int numIndex = 0;

        for (int maskIndex = 0; maskIndex < mask.length(); maskIndex++) {
            char maskChar = mask.charAt(maskIndex);
            if (maskChar == '#') {
                try {
                    result += number.charAt(numIndex);
                    numIndex++;
                } catch (Exception e) {
                    break;
                }
            } else {
                // A separator is added unless every character is used and the text shrank, so
                // typing 12 with mask ##/## gives 12/, while deleting from 123 gives 12 with no
                // trailing separator.
                if ((numIndex != number.length()) || number.length() >= previousText.length()) {
                    result += maskChar;
                }
            }
        }
        if (result.length() > 0) {
            char lastCharMask = result.charAt(result.length() - 1);
            boolean isSpecialChar = false;
            while (lastCharMask == '.'
                    || lastCharMask == '-'
                    || lastCharMask == '/'
                    || lastCharMask == '('
                    || lastCharMask == ')'
                    || lastCharMask == ','
                    || lastCharMask == ' ') {

                // Equal lengths mean only a separator was removed; backspacing 12/ gives 12, which
                // is rebuilt as 12/, and then the separator and the 2 are both dropped, leaving 1.
                if (number.length() == previousText.length()) {
                    result = result.substring(0, result.length() - 1);
                    isSpecialChar = true;
                    lastCharMask = result.isEmpty() ? 0 : result.charAt(result.length() - 1);
                } else {
                    break;
                }
            }
            if (result.length() > 0) {
                if(isSpecialChar) {
                    result = result.substring(0, result.length() - 1);
                }
            }
        }
        // Set the result to the editText
        ignoreChange = true;
        editText.setText(result);
        editText.setSelection(result.length());
    }

    @Override
    public final void afterTextChanged(Editable s) {}
}
