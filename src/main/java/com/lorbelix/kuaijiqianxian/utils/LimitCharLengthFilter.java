/*
 * An InputFilter that limits text by its encoded byte count in the default charset rather than by
 * character count. When inserted text does not fit under mMax, it is cut to the longest prefix
 * that still fits.
 */
package com.lorbelix.kuaijiqianxian.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.Charset;

public class LimitCharLengthFilter implements InputFilter {
    private int mMax = 0;

    public LimitCharLengthFilter(int max){
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The byte length of the text that remains once the replaced range dstart..dend is
        // removed.
        int destLen = dest.toString().getBytes(Charset.defaultCharset()).length
                - dest.subSequence(dstart, dend).toString().getBytes(Charset.defaultCharset()).length;
        int sourceLen = source.toString().getBytes(Charset.defaultCharset()).length;
        int i = 0;
        // With a UTF-8 default, mMax 10 and 8 bytes kept, typing "ab中" keeps "ab" (10 bytes).
        // Typing "中" alone needs 11 bytes, so i stays 0 and "" rejects it.
        if (sourceLen + destLen > mMax) {
            for (; i < source.length(); i++) {
                CharSequence sub = source.subSequence(0, i+1);
                if (sub.toString().getBytes(Charset.defaultCharset()).length + destLen > mMax) {
                    break;
                }
            }
        } else {
            i = source.length();
        }
        if(i <= 0){
            return "";
        }
        return source.subSequence(start, i + start);
    }
}
