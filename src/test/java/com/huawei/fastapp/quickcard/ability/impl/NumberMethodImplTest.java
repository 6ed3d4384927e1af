/*
 * Calls the card expression number helpers directly with edge inputs. parseDouble reads the
 * longest leading number. parseLong takes a radix, where 0 lets a 0x prefix choose base 16.
 * toRadixString formats in a radix. The rounding helpers look their mode up by name, with a
 * fallback for unknown names.
 */
package com.huawei.fastapp.quickcard.ability.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;

/**
 * The card expression functions parseFloat / parseInt / rounding read numbers the way script does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberMethodImplTest {

    @Test
    public void parseDoubleReadsTheLeadingNumber() {
        // Leading space is skipped and the exponent belongs to the number: 12.5E3 = 12500, and the
        // trailing kg is dropped.
        assertEquals(12500.0, NumberMethodImpl.parseDouble(" 12.5E3kg"), 0);
        // The second dot ends the number, so only 1.2 is read. Likewise 5-3 stops at 5, and an
        // exponent marker with no digits leaves 1.
        assertEquals(1.2, NumberMethodImpl.parseDouble("1.2.3"), 0);
        assertEquals(5.0, NumberMethodImpl.parseDouble("5-3"), 0);
        assertEquals(1.0, NumberMethodImpl.parseDouble("1e"), 0);
        // NaN comes back when no number leads, including for the empty string; JUnit's double
        // assertEquals treats NaN as equal to NaN.
        assertEquals(Double.NaN, NumberMethodImpl.parseDouble("abc"), 0);
        assertEquals(Double.NaN, NumberMethodImpl.parseDouble(""), 0);
    }

    @Test
    public void parseLongHonoursRadixAndHexPrefix() {
        // With radix 0 the 0x prefix selects base 16: 0x1F = 31, and z ends the digits.
        assertEquals(Long.valueOf(31), NumberMethodImpl.parseLong("0x1Fz", 0));
        // The sign is read before the prefix, so -0x1f in base 16 gives -31.
        assertEquals(Long.valueOf(-31), NumberMethodImpl.parseLong("-0x1f", 16));
        assertEquals(Long.valueOf(12), NumberMethodImpl.parseLong("12abc", 10));
        assertEquals(Long.valueOf(5), NumberMethodImpl.parseLong("101", 2));
        // Radix 37 gives null, as does a string with no leading digit in the radix.
        assertNull(NumberMethodImpl.parseLong("12", 37));
        assertNull(NumberMethodImpl.parseLong("zz", 10));
        // A negative value keeps its minus sign ahead of the digits (-255 → -ff); radix 1 yields
        // an empty string.
        assertEquals("-ff", NumberMethodImpl.toRadixString(-255, 16));
        assertEquals("", NumberMethodImpl.toRadixString(255, 1));
    }

    @Test
    public void roundingModesAreLookedUpByName() {
        // HALF_EVEN takes 2.5 to the even neighbour 2; an unknown name falls back to a mode that
        // rounds 2.5 up to 3.
        assertEquals(2, FormatMethodImpl.roundToLong(new BigDecimal("2.5"), "ROUND_HALF_EVEN"));
        assertEquals(3, FormatMethodImpl.roundToLong(new BigDecimal("2.5"), "nonsense"));
        // ROUND_DOWN at 2 places cuts 2.345 to 2.34. A negative scale rounds left of the point:
        // 1250 at -2 gives 1300.
        assertEquals(2.34, FormatMethodImpl.roundToDoubleWithMode(new BigDecimal("2.345"), 2, "ROUND_DOWN"), 0);
        assertEquals(1300.0, FormatMethodImpl.roundToDouble(new BigDecimal("1250"), -2), 0);
        // The pattern is applied when the argument fits; %d with a string gives back the argument
        // itself.
        assertEquals("3.14", FormatMethodImpl.format("%.2f", 3.14159));
        assertEquals("x", FormatMethodImpl.format("%d", "x"));
    }

    @Test
    public void roundingModeNameBuiltAtRuntimeIsHonoured() {
        // A card script hands over a new string, not the interned literal.
        String mode = new StringBuilder("ROUND_").append("DOWN").toString();
        // The name is not the interned literal, so it must be matched by content: ROUND_DOWN gives
        // 2.34 here and truncates 2.5 to 2.
        assertEquals(2.34, FormatMethodImpl.roundToDoubleWithMode(new BigDecimal("2.345"), 2, mode), 0);
        assertEquals(2, FormatMethodImpl.roundToLong(new BigDecimal("2.5"), mode));
    }
}
