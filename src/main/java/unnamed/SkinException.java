/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package unnamed;

public class SkinException extends RuntimeException {
    public SkinException(String str) {
        super(str);
    }
}
