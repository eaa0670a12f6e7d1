/*
 * Provides TextWatchers that re-space EditText input into groups. One is for bank cards, with a
 * first group of three and then groups of four; the other uses groups of four throughout. Each
 * strips the spaces, rebuilds the grouped text, and writes it back whenever the result differs
 * from the space-free text. It detaches itself during the write so its own edit does not trigger
 * it again.
 */
package com.caltezo.preciousmetal.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public final class TextSpacing {

    public static final class BankCardSpacingWatcher implements TextWatcher {

        private EditText editText;

        public BankCardSpacingWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String originText = s.toString();
            String str = "";
            originText = originText.replace(" ", "");
            // 前三位一组，之后每四位一组
            int i = 3;
            // More than three characters start with a three-character group. For example,
            // "1234567890123" becomes "123 4567 8901 23". With three or fewer, i resets to 0 and
            // the text stays unspaced.
            if (originText.length() - 3 > 0) {
                str = originText.substring(0, 3) + " ";
            } else {
                i = 0;
            }
            // The loop stops while more than four characters remain and leaves the last one to
            // four characters for the tail, so no trailing space is added.
            for (; i < originText.length() - 4; i += 4) {
                str = str + originText.substring(i, i + 4) + " ";
            }
            str = str + originText.substring(i, originText.length());
            if (!originText.equals(str)) {
                // The watcher is removed during the replace and then re-added, so the replace does
                // not re-enter afterTextChanged.
                editText.removeTextChangedListener(this);
                s.replace(0, s.length(), str);
                editText.addTextChangedListener(this);
            }
        }

    }

    public static final class FourDigitSpacingWatcher implements TextWatcher {

        private EditText editText;

        public FourDigitSpacingWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String originText = s.toString();
            String str = "";
            originText = originText.replace(" ", "");
            int i = 0;
            // For example, "12345678" becomes "1234 5678". An exact multiple of four gets no
            // trailing space, because the final group goes to the tail.
            for (; i < originText.length() - 4; i += 4) {
                str = str + originText.substring(i, i + 4) + " ";
            }
            str = str + originText.substring(i, originText.length());
            if (!originText.equals(str)) {
                editText.removeTextChangedListener(this);
                s.replace(0, s.length(), str);
                editText.addTextChangedListener(this);
            }
        }
    }
}
