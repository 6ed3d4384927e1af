package app.common.keys;

/**
 * Separator symbols
 */
public class Separators {
    /**
     * Comma separator
     */
    public static final String COMMA = ",";
    
    /**
     * Colon separator
     */
    public static final String COLON = ":";
    
    /**
     * Dot separator
     */
    public static final String DOT = ".";
    
    /**
     * Slash separator
     */
    public static final String SLASH = "/";
    
    /**
     * Question mark separator
     */
    public static final String QUESTION_MARK = "?";
    
    /**
     * Equals sign separator
     */
    public static final String EQUALS = "=";
    
    /**
     * Ampersand separator
     */
    public static final String AMPERSAND = "&";
    
    /**
     * Ampersand as a char
     */
    public static final char AMPERSAND_CHAR = '&';
    
    /**
     * Ideographic comma (U+3001)
     */
    public static final String IDEOGRAPHIC_COMMA = "\u3001";
    
    /**
     * Percent sign
     */
    public static final String PERCENT = "%";
    
    /**
     * Underscore separator
     */
    public static final String UNDERSCORE = "_";
    
    /**
     * Hyphen separator
     */
    public static final String HYPHEN = "-";
    
    /**
     * Vertical bar separator
     */
    public static final String PIPE = "|";
    
    /**
     * Vertical bar escaped for use in a regular expression
     */
    public static final String PIPE_REGEX = "\\|";
    
    /**
     * Semicolon separator
     */
    public static final String SEMICOLON = ";";
    
    /**
     * Two underscores, distinct from UNDERSCORE. Splitting "a__b_c" on this gives "a" and "b_c",
     * whereas splitting on UNDERSCORE also breaks at the single underscore.
     */
    public static final String DOUBLE_UNDERSCORE = "__";
}
