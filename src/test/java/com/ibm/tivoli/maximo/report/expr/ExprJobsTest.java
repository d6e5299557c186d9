/*
 * Parses report expressions into a node tree, runs validators over it with find, and writes it
 * back through transformers. The checks cover a divide-by-zero node, the attributes of KPIHISTORY,
 * macro and column-name substitution, locale-dependent decimals, argument groups, case-when
 * detection and the parse error raised for an unclosed group.
 */
package com.ibm.tivoli.maximo.report.expr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import com.ibm.icu.util.ULocale;

import psdi.server.TestServer;
import psdi.util.MXApplicationException;

/**
 * Report expressions parse into a node tree, are checked by the validators and are
 * written back with column names and macros replaced.
 */
public class ExprJobsTest
{
    @Test
    public void expressionParsesValidatesAndTransforms() throws Exception
    {
        // The server is started before the Maximo macro helper and the KPIHISTORY-based helpers
        // are used.
        TestServer.get();
        Node root = ExprParser.parse("kpivalue / 0 + [USERNAME]", new MaximoMacroParserHelper());
        // Exactly one node, the division by the literal 0, is reported.
        assertEquals(1, root.find(new DivideByZeroValidator()).getNodes().size());
        HasAttributeValidator attrs = new HasAttributeValidator("KPIHISTORY", null);
        root.find(attrs);
        // The [USERNAME] macro is not an attribute, so only kpivalue is recorded as valid.
        assertEquals(Collections.singleton("kpivalue"), attrs.getValidAttributeSet());
        String text = root.toFormattedString(new MultiToStringTransformer(
                new MaximoMacroTransformer("USERNAME", "'MAXADMIN'"),
                new ColumnNameTransformer("KPIHISTORY", Collections.singleton("kpivalue"), "K")));
        // Both transformers apply in one pass: the column becomes upper case behind the
        // lower-cased alias k, and the macro becomes the quoted user name.
        assertEquals("k.KPIVALUE / 0 + 'MAXADMIN'", text);

        // Decimals follow the locale; a comma separates a group's arguments.
        Node de = ExprParser.parse("1,5 * round(a, 2)", ULocale.GERMAN);
        // With the German locale the comma is the decimal mark, so 1,5 stays a single Number node.
        assertEquals("1,5", de.child(0).value);
        assertEquals(Node.Type.Number, de.child(0).type);
        // Children run 1,5 (0), * (1), round (2) and the parenthesised group (3). Inside the
        // group, a is child 0 and the comma is child 1.
        Node group = de.child(3);
        assertEquals(Node.Type.Group, group.type);
        assertEquals(Node.Type.GroupSeparator, group.child(1).type);
        assertFalse(new BooleanCaseWhenCollector().accept(de.child(0)));
        assertTrue(new BooleanCaseWhenCollector().accept(ExprParser.parse("case when a = 1 then 1 else 0 end").child(0)));
        try
        {
            ExprParser.parse("(a + b");
            fail("unclosed group");
        }
        catch (MXApplicationException e)
        {
            // The unclosed group surfaces as an MXApplicationException with the key parseError
            // rather than as any other exception.
            assertEquals("parseError", e.getErrorKey());
        }
    }
}
