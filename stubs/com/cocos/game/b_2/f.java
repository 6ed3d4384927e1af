// Stand-in for the game runtime SDK interfaces of the Cocos game engine (name-shrunk; not served by any registry).
// f is the result callback of a native command: a(value) per value type, a() for no value,
// a(String) for an error, b(String) for a string value.
package com.cocos.game.b_2;

public interface f {
    void a();

    void a(String error);

    void a(boolean value);

    void a(double value);

    void a(long value);

    void a(byte[] value);

    void a(short[] value);

    void a(int[] value);

    void a(float[] value);

    void a(double[] value);

    void a(boolean[] value);

    void a(String[] value);

    void b(String value);

    void success();
}
