package org.obrarix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class SecurityUtilTest {
    @Test
    void protocolCharactersGoAndNewlinesStayOnlyWhenAsked() {
        String input = "a\u0001b\u0002c\nd\re";
        assertEquals("a b c d e", SecurityUtil.filterStr(input));
        assertEquals("a b c\nd\re", SecurityUtil.filterStr(input, false));
        assertEquals("Bob\n1\nffffff", SecurityUtil.filterStr("Bob\n1\nffffff", false));
        assertEquals("x y", SecurityUtil.filterStrArray(new String[] { "x\ny" })[0]);
    }

    @Test
    void wallPositions() {
        assertEquals(":w=3,2 l=12,34 r", SecurityUtil.checkWallPosition(":w=3,2 l=12,34 r"));
        assertEquals(":w=3,2 l=-4,0 l", SecurityUtil.checkWallPosition(" :w=03,2 l=-4,0 l"));
        assertNull(SecurityUtil.checkWallPosition(":w=3,2 l=12,34 x"));
        assertNull(SecurityUtil.checkWallPosition(":w=a,2 l=12,34 r"));
        assertNull(SecurityUtil.checkWallPosition(":w=3,2 r"));
        assertNull(SecurityUtil.checkWallPosition(null));
    }
}
