/*
 * Masks a password field by returning a view of the typed text in which every character reads as a
 * bullet, so no character is ever shown in clear. The wrapper keeps the source only to report its
 * length. Sub-sequences wrap the matching slice of the source, so their lengths match the text
 * they stand for.
 */
package app.core;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * Password masking that never shows the last typed character: every character is displayed as a
 * dot at once.
 */
public class SecureTransformationMethod extends PasswordTransformationMethod
{

    @Override
    public CharSequence getTransformation(CharSequence source, View view)
    {
        return new MaskedText(source);
    }

    public static class MaskedText implements CharSequence
    {
        public final CharSequence source;

        public MaskedText(CharSequence source)
        {
            this.source = source;
        }

        @Override
        public int length()
        {
            return source.length();
        }

        @Override
        public char charAt(int index)
        {
            // The index is not used; every position yields the same bullet.
            return '\u2022';
        }

        @Override
        public CharSequence subSequence(int start, int end)
        {
            return new MaskedText(source.subSequence(start, end));
        }

        @Override
        public String toString()
        {
            char[] chars = new char[length()];
            java.util.Arrays.fill(chars, '\u2022');
            return new String(chars);
        }
    }
}
