/*
 * Tests XmlParser and XmlElement. A parsed document, written in compact form and read back, must
 * compare equal to the original, and the pretty form is checked exactly. Internal entities and
 * CDATA must expand into text children, and a DOCTYPE without an external id must parse.
 * Mismatched, unclosed, multi-root, undeclared-entity and external-DTD documents must each throw
 * DecodeException.
 */
package util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.util.DecodeException;

import org.junit.Test;

public class XmlParserTest {

    /** A document read, printed in the compact wire form and read back is the same tree. */
    @Test
    public void readsAndWritesADocument() throws Exception {
        XmlElement root = XmlParser.parse("<?xml version=\"1.0\"?>\n"
                + "<e id=\"7\" cmd=\"open\"><child name=\"x &amp; y\">a &lt;b&gt; &#65;</child><empty/></e>");
        assertEquals("e", root.getName2());
        assertEquals("open", root.getAttribute("cmd", null));
        assertEquals(2, root.getChildCount());
        XmlElement child = root.findElement("child");
        assertEquals("x & y", child.getAttribute("name", null));
        // The &amp;, &lt;, &gt; and &#65; references are decoded in the text, which is the first
        // child node of the element.
        assertEquals("a <b> A", ((XmlNode) child.getChildren().first()).getText());

        XmlElement again = XmlParser.parse(root.toXmlString());
        // compare returns 0 when the two trees are equal.
        assertEquals(0, XmlNode.EMPTY_CHILDREN.compare(root, again));
        // The pretty form orders attributes by name (cmd before id, although the input had id
        // first) and indents two spaces per level. It escapes &, < and > again but writes the
        // decoded character plainly.
        assertEquals("<e cmd=\"open\" id=\"7\">\n  <child name=\"x &amp; y\">a &lt;b&gt; A</child>\n  <empty/>\n</e>",
                again.toPrettyString());

        XmlElement built = new XmlElement("e").setAttribute("cmd", "shutdownclient");
        built.addChild(new XmlElement("x"));
        assertEquals(0, XmlNode.EMPTY_CHILDREN.compare(built, XmlParser.parse(built.toXmlString())));
    }

    @Test
    public void expandsInternalEntitiesAndCdata() throws Exception {
        XmlElement root = XmlParser.parse("<!DOCTYPE r [<!ENTITY who \"world\">]><r>hi &who;<![CDATA[<&>]]></r>");
        // The expanded entity text and the CDATA section come back as two separate text children.
        assertEquals(2, root.getChildCount());
        assertEquals("hi world", ((XmlNode) root.getChildren().elementAt(0)).getText());
        assertEquals("<&>", ((XmlNode) root.getChildren().elementAt(1)).getText());
        // The root's own text is null, because its text is held by its child nodes.
        assertNull(root.getText());
    }

    /** A DOCTYPE that names only the root element has no external entity and is read. */
    @Test
    public void readsADoctypeWithoutExternalId() throws Exception {
        XmlElement root = XmlParser.parse("<!DOCTYPE r>\n<r a=\"1\"><x/></r>");
        assertEquals("r", root.getName2());
        assertEquals("1", root.getAttribute("a", null));
        assertEquals(1, root.getChildCount());
    }

    @Test
    public void rejectsMalformedDocuments() {
        String[] bad = {
            "<r><x></y></r>",
            "<r>",
            "<r/><s/>",
            "<r>&unknown;</r>",
            "<!DOCTYPE r SYSTEM \"x.dtd\"><r/>",
        };
        for (String doc : bad) {
            try {
                XmlParser.parse(doc);
                // fail throws an AssertionError, which the DecodeException catch lets pass, so a
                // document that is accepted fails the test.
                fail("accepted " + doc);
            } catch (DecodeException expected) {
            }
        }
    }
}
