/*
 * Groups integer result codes as named constants for shared use.
 */
package app.common.keys;

public interface ResultCodes {
    int CODE_16 = 16;
    int CODE_17 = 17;
    int CODE_19  = 19;
    int CODE_21  = 21;
    int CODE_22  = 22;
    int CODE_23  = 23;
    int CODE_26  = 26;
    
}
