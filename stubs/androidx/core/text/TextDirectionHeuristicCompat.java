// Stand-in for androidx.core.text.TextDirectionHeuristicCompat (androidx.core): decides whether text is RTL.
package androidx.core.text;

public interface TextDirectionHeuristicCompat {
    boolean isRtl(char[] array, int start, int count);

    boolean isRtl(CharSequence cs, int start, int count);
}
