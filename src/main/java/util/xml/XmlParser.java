package util.xml;

import app.net.Assert;
import app.collect.ArrayMap;
import app.collect.ObjectHashMap;
import app.util.CharArray;
import app.util.CharSource;
import app.util.DecodeException;
import app.util.Decoder;
import app.util.Describable;
import app.util.FileLineLocation;
import app.util.FilePaths;
import app.util.SourceLocation;
import app.util.StringCharSource;

import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * A class which creates in-memory representations of XML data. {@link #parse(String)} reads an
 * XML document and returns its single root element.
 *
 * <p>Of the {@code <!...>} declarations only DOCTYPE and internal {@code <!ENTITY ...>} definitions
 * are supported; external entities are rejected.
 */

public final class XmlParser extends CharSource {

    /**
     * If {@code true}, then comments are kept as "!--" elements
     */
    private boolean keepComments;

    /**
     * If {@code true}, then tag names are checked against HTML inline and block tags.
     */
    private boolean htmlMode;

    /**
     * If {@code true}, then attributes without values and mismatched end tags are accepted.
     */
    private boolean lenient;

    /**
     * The name of the first unclosed tag met in lenient mode, if any.
     */
    private String unclosedTag;

    /**
     * Entities by name; each value is a Character or the String expansion of the entity.
     */
    private ObjectHashMap entities;

    /**
     * The directory containing the file being parsed
     */
    private File baseDir;

    /**
     * The parser whose entity reference this parser expands, or {@code null}
     */
    private XmlParser outer;

    /**
     * The name of the entity this parser expands, or {@code null}
     */
    private String entityName;

    /**
     * The name of the entity reference most recently parsed by this parser
     */
    private String lastEntityName;

    /**
     * The number of entity expansions in the document so far, counted by the outermost parser
     */
    private int expansionCount;

    /** The most entity expansions one document may make, so nested entities cannot blow up. */
    private static final int MAX_ENTITY_EXPANSIONS = 64000;

    /** Read text without expanding entities. */
    private static final int DONT_CONVERT_ENTS = 10;

    /** Read an attribute value: expand entities and normalize whitespace. */
    private static final int CONVERT_ENTS = 11;

    /** Read an entity definition: keep entity references as they are. */
    private static final int DONT_CONVERT_ENTS2 = 12;

    /**
     * Parses a single-quoted, double-quoted or unquoted string from the input, and returns the
     * string without its quote marks.
     */
    private String parseAttributeValue(int quoteType)
            throws DecodeException {
        skipWhitespace(true);
        SourceLocation start = location;
        String delimiter;
        switch (ch) {
            case '\'':
                delimiter = "'";
                readChar();
                break;
            case '"':
                delimiter = "\"";
                readChar();
                break;
            case '>':
                readChar();
                throw new DecodeException(this, "String expected");
            default:
                delimiter = " \"'=\t\r\n<>";
        }
        CharArray value = new CharArray();
        readUntil(quoteType, delimiter, value);
        if (delimiter != " \"'=\t\r\n<>") {  // identity check for the unquoted case
            checkNotEof(start, delimiter + "-delimited string");
            readChar();
        }
        skipWhitespace(true);
        return value.toString();
    }

    /**
     * Parses successive child nodes into {@code into} until an end tag or EOF is reached. Returns
     * the name of the end tag, the empty string for {@code "</>"}, or {@code null} at EOF.
     * {@code root} is {@code null} when parsing inside an element.
     */
    private String parseContent(DocumentHeader root, ContentBuffer into)
            throws DecodeException {
        while (true) {
            if (ch == '\uFFFE') {
                unclosedTag = null;
                return null;
            } else if (ch == '\n' || ch == '\r' || ch == ' ' || ch == '\t') {
                char val = readChar();
                into.buffer.appendChar2(val);
                into.lastSource = into.options.location;
            } else if (ch == '&') {
                readChar();  // now ch is after '&'
                if (ch == '#') {
                    CharArray buf = into.bufferFor(location);
                    buf.writeCodePoint(parseCharRef());
                } else {
                    Object entity = parseEntityRef();
                    if (entity instanceof Character) {
                        CharArray buf = into.bufferFor(location);
                        buf.appendChar2(((Character) entity).charValue());
                    } else {
                        new XmlParser(this, new StringCharSource((String) entity)).
                                parseRoot(null, into);
                    }
                }
            } else if (ch != '<') {
                // textual data
                CharArray s = into.bufferFor(location);
                do {
                    s.appendChar2(readChar());
                } while (ch != '<' && ch != '&' && ch != '\uFFFE');
            } else {
                // tag, CDATA, or whatever
                readChar();  // now ch is after '<'
                SourceLocation t = location;
                String tagName;
                ObjectHashMap nativeAttributes;
                if (ch == '?') {               // <? ... ?>
                    readChar();
                    String piTarget = parseName();
                    if (piTarget.equals("xml")) {  // XML header
                        ObjectHashMap xmlDeclaration;
                        if (root != null) {
                            xmlDeclaration = root.xmlDeclaration;
                        } else {
                            xmlDeclaration = new ObjectHashMap(8, (byte) 0);
                        }
                        parseAttributes(xmlDeclaration);
                        expectChar("<?xml...", '?');
                        if (reader.canDecode()) {
                            Object val = xmlDeclaration.apply("encoding");
                            if (val instanceof String) {
                                try {
                                    Decoder decoder = reader.decoderFor((String) val);
                                    if (decoder != null) {
                                        reader = decoder;
                                    }
                                } catch (UnsupportedEncodingException exc) {
                                    // keep the current decoder
                                }
                            }
                        }
                        expectChar("<?xml...?", '>');
                    } else {
                        // Processing instruction
                        CharArray buf = new CharArray();
                        while (true) {
                            char c = readChar();
                            if (c == '?' && ch == '>') {
                                readChar();
                                break;
                            }
                            checkNotEof(t, "Processing instruction");
                            buf.appendChar2(c);
                        }
                        buf.trim().toString();
                        // add a PI
                        nativeAttributes = new ObjectHashMap(1, (byte) 0);
                        nativeAttributes.put("data", buf.toString());
                        into.add(new XmlElement("?" + piTarget, nativeAttributes, null, t));
                    }
                } else if (ch == '/') {         // </foo> or </>
                    readChar();
                    if (ch != '>') {
                        tagName = parseName();
                    } else {
                        tagName = "";
                    }
                    unclosedTag = null;
                    return tagName;
                } else if (ch == '!') {         // !DOCTYPE ... or <!-- -->
                    readChar();
                    switch (ch) {
                        case '[':                           // inline CDATA
                            readChar();
                            tagName = parseName();
                            if (!tagName.equals("CDATA")) {
                                throw new DecodeException(t, "<![" + tagName +
                                        "[...]]> sections are not supported");
                            }
                            expectChar("<![CDATA", '[');
                            SourceLocation loc = location;
                            CharArray cd = new CharArray();
                            // Parse CDATA
                            while (true) {
                                char c = readChar();
                                if (c == ']' && ch == ']') {
                                    readChar();
                                    while (c == ch) {
                                        cd.appendChar2(readChar());
                                    }
                                    if (ch == '>') {
                                        readChar();
                                        into.add(new TextNode(loc, cd.toString()));
                                        break;
                                    }
                                    cd.appendChar2(c);
                                }
                                cd.appendChar2(c);
                                checkNotEof(t, "CDATA");
                            }
                            break;
                        case '-':
                            tagName = parseComment(t);
                            if (tagName != null) {
                                ArrayMap av = new ArrayMap(1);
                                av.put("text", tagName);
                                into.add(new XmlElement("!--", av, t));
                            }
                            break;
                        default:
                            tagName = parseName();
                            if (root == null) {
                                throw new DecodeException(t,
                                        "<!" + tagName + "...> not allowed inside element");
                            } else if (tagName.equals("DOCTYPE")) {
                                root.doctype = parseName();
                                if (ch != '[' && ch != '>') {
                                    root.dtd = externalEntityUnsupported();
                                }
                                if (ch == '[') {
                                    readChar();
                                    parseInternalDtd(location);
                                    expectChar("internal DTD fragment", ']');
                                }
                                expectChar("<!DOCTYPE...", '>');
                            } else {
                                throw new DecodeException(location,
                                        "<!" + tagName + "...> cannot be parsed");
                            }
                    }
                } else {
                    // plain old element <foo ...> or <foo .../>
                    tagName = parseName();
                    // remember content
                    ContentBuffer kids = new ContentBuffer(this);
                    kids.hasFlushed = into.hasFlushed;
                    if (htmlMode && !into.hasFlushed) {
                        // lowercase copy of the tag name, used only for the checks below
                        String lowerName = tagName;
                        int tagNameLen = tagName.length();
                        for (int i = 0; i < tagNameLen; i++) {
                            char tagC = tagName.charAt(i);
                            char lowerTagC = Character.toLowerCase(tagC);
                            if (lowerTagC != tagC) {
                                // Convert to lowercase
                                CharArray lowerTagNameBuf = new CharArray(tagNameLen);
                                if (i > 0) {  // if some lowercase chars at start
                                    lowerTagNameBuf.appendRange(tagName, 0, i);
                                }
                                lowerTagNameBuf.appendChar2(lowerTagC);
                                for (i++; i < tagNameLen; i++) {  // convert remainder
                                    tagC = tagName.charAt(i);
                                    lowerTagNameBuf.appendChar2(Character.toLowerCase(tagC));
                                }
                                lowerName = lowerTagNameBuf.toString();
                                break;
                            }
                        }
                        lowerName = lowerName.intern();
                        if (lowerName == "p" || lowerName == "pre" ||
                                lowerName == "h1" || lowerName == "h2" || lowerName == "h3" ||
                                lowerName == "h4" || lowerName == "h5" || lowerName == "h6" ||
                                lowerName == "address" ||
                                lowerName == "legend" || lowerName == "fieldset") {
                            kids.hasFlushed = true;
                        } else if (lowerName == "tt" || lowerName == "i" || lowerName == "b" ||
                                lowerName == "big" || lowerName == "small" || lowerName == "em" ||
                                lowerName == "strong" || lowerName == "dfn" || lowerName == "code" ||
                                lowerName == "samp" || lowerName == "kbd" || lowerName == "var" ||
                                lowerName == "cite" || lowerName == "abbr" || lowerName == "acronym" ||
                                lowerName == "q" || lowerName == "sub" || lowerName == "sup" ||
                                lowerName == "span" || lowerName == "bdo" || lowerName == "a" ||
                                lowerName == "object" || lowerName == "script" ||
                                lowerName == "map" || lowerName == "textarea" || lowerName == "label" ||
                                lowerName == "button" || lowerName == "img" || lowerName == "br" ||
                                lowerName == "input" || lowerName == "param") {
                            kids.hasFlushed = true;
                            into.hasFlushed = true;
                        }
                    }
                    // Parse what's inside the tag
                    nativeAttributes = new ObjectHashMap(8, (byte) 0);
                    parseAttributes(nativeAttributes);
                    if (ch == '/') {
                        readChar();
                        expectChar("<" + tagName + ".../", '>');
                    } else {
                        expectChar("<" + tagName + "...", '>');
                        String childEnd = parseContent(null, kids);
                        if ((childEnd != tagName) && (childEnd != "")) {
                            if (lenient) {
                                // Insert a marker element for the unclosed tag
                                into.add(new XmlElement("-" + tagName, nativeAttributes, null, t));
                                into.flushText();
                                // Insert the children
                                into.nodes.addAllChain(kids.finish());
                                // Remember the first unclosed tag encountered
                                if (unclosedTag == null) {
                                    unclosedTag = tagName;
                                }
                                return childEnd;
                            } else {
                                if (childEnd == null) {
                                    throw new DecodeException(location,
                                            "EOF with missing </" + tagName + '>');
                                }
                                throw new DecodeException(location,
                                        "Expected </" + tagName + ">, not </" + childEnd + '>');
                            }
                        }
                        expectChar("</" + childEnd, '>');
                    }
                    into.add(new XmlElement(tagName, nativeAttributes, kids.finish(), t));
                }
            }
        }
    }

    /**
     * @return the result of converting XML white space into a space.  (space, tab, CR, LF)
     */
    private static char normalizeWhitespace(char ch) {
        return ((ch == '\r' || ch == '\n' || ch == '\t') ? ' ' : ch);
    }

    /**
     * @effects Parses to the end of a comment; returns its text if comments are kept, else
     * {@code null}
     */
    private String parseComment(SourceLocation location)
            throws DecodeException {
        String comment = null;
        expectChar("<!", '-');
        expectChar("<!-", '-');
        CharArray buf = (keepComments ? new CharArray() : null);
        while (true) {
            char c = readChar();
            if (c == '-' && ch == '-') {
                readChar();
                expectChar("<!--...--", '>');
                return (buf != null ? buf.toString() : comment);
            }
            if (buf != null) {
                buf.appendChar2(c);
            }
            checkNotEof(location, "XML comment");
        }
    }

    /**
     * @param quoteType {@code DONT_CONVERT_ENTS}, {@code CONVERT_ENTS} or {@code
     * DONT_CONVERT_ENTS2}.
     * @effects Reads into {@code buf} until one of {@code stopCharacters} or EOF.
     */
    private void readUntil(int quoteType, String stopCharacters, CharArray buf)
            throws DecodeException {
        while ((stopCharacters == null || stopCharacters.indexOf(ch) == -1) &&
                ch != '\uFFFE') {
            char c = readChar();
            if (c != '&' || quoteType == DONT_CONVERT_ENTS) {
                if (quoteType == CONVERT_ENTS) {
                    if (c == '<') {
                        throw new DecodeException(this,
                                "< must be escaped as &lt; in attribute strings");
                    } else {
                        buf.appendChar2(normalizeWhitespace(c));
                    }
                } else {
                    buf.appendChar2(c);
                }
            } else if (ch == '#') {
                // character reference
                buf.writeCodePoint(parseCharRef());
            } else if (quoteType == DONT_CONVERT_ENTS2) {
                // keep entities as-is
                buf.appendChar2('&');
            } else {
                if (quoteType != CONVERT_ENTS) {
                    Assert.fail("example.util.xml.XmlParser.java(XmlParser.java:460)");
                }
                // parse the entity
                Object attent = parseEntityRef();
                if (attent instanceof Character) {
                    buf.appendChar2(normalizeWhitespace(((Character) attent).charValue()));
                } else if (attent instanceof String) {
                    new XmlParser(this, new StringCharSource((String) attent)).
                            readUntil(quoteType, null, buf);
                } else {
                    throw new DecodeException(location, "External entities not allowed in attributes");
                }
            }
        }
    }

    /**
     * @return true if ch can start an XML name
     */
    private static boolean isNameStart(char ch) {
        return (Character.isLetter(ch) || ch == '_' || ch == ':');
    }

    /**
     * @effects Parses and returns an interned name token, then skips trailing whitespace and
     * comments.
     */
    private String parseName()
            throws DecodeException {
        char c = readChar();
        if (!isNameStart(c)) {
            throw new DecodeException(this, "An XML name was expected here");
        }
        CharArray result = new CharArray();
        result.appendChar2(c);
        while (true) {
            c = ch;
            boolean partOfName;
            switch (Character.getType(c)) {
                case Character.UPPERCASE_LETTER:
                case Character.LOWERCASE_LETTER:
                case Character.TITLECASE_LETTER:
                case Character.MODIFIER_LETTER:
                case Character.OTHER_LETTER:
                case Character.NON_SPACING_MARK:
                case Character.ENCLOSING_MARK:
                case Character.COMBINING_SPACING_MARK:
                case Character.DECIMAL_DIGIT_NUMBER:
                case Character.LETTER_NUMBER:
                    partOfName = true;
                    break;
                case Character.DASH_PUNCTUATION:
                    partOfName = (c == '-');
                    break;
                case Character.CONNECTOR_PUNCTUATION:
                    partOfName = (c == '_');
                    break;
                case Character.OTHER_PUNCTUATION:
                    // Namespaces
                    partOfName = (c == ':') || (c == '.');
                    break;
                default:
                    partOfName = false;
            }
            if (!partOfName) {
                break;
            }
            result.appendChar2(readChar());
        }
        skipWhitespace(true);
        return result.toString().intern();
    }

    /**
     * @modifies ch
     * @effects Skips white space, '#' line comments and, if {@code allowComments}, XML comments
     */
    private void skipWhitespace(boolean allowComments)
            throws DecodeException {
        whitespace:
        while (true) {
            switch (ch) {
                case ' ':
                case '\n':
                case '\r':
                case '\t':
                    readChar();
                    continue whitespace;
                case '#':
                    do {
                        readChar();
                    } while (ch != '\n' && ch != '\uFFFE');
                    continue whitespace;
                case '<':
                    if (allowComments) {
                        readChar();
                        expectChar("<...<", '!');
                        parseComment(this.location);
                        continue whitespace;
                    }
                    // Else fall through
                default:
                    break whitespace;
            }
        }
    }

    /**
     * @requires {@code ch} == '#'
     * @effects Parses an &#nnn; or &#xhhh; character reference including the ';'
     */
    private int parseCharRef()
            throws DecodeException {
        int c = 0;
        readChar();
        // parse `xxx' in `&#xxx;'
        if (!Character.isDigit(ch)) {
            // Hexadecimal escape (&#x...)
            expectChar("&#", 'x');
            int digit;
            while ((digit = Character.digit(ch, 16)) != -1) {
                c = c * 16 + digit;
                readChar();
            }
        } else {
            // Standard escape (&#...)
            do {
                c = c * 10 + Character.digit(readChar(), 10);
            } while (Character.isDigit(ch));
        }
        // parse `;' after `&#xxx'
        expectChar("&#xxx", ';');
        return c;
    }

    /**
     * @effects Parses a sequence of name="value" pairs and places them into {@code attrs}
     */
    private void parseAttributes(ObjectHashMap attrs)
            throws DecodeException {
        while (isNameStart(ch)) {
            String name = parseName().intern();
            String value;
            if (!lenient || ch == '=') {
                expectChar(name, '=');
                value = parseAttributeValue(CONVERT_ENTS);
            } else {
                value = "";
            }
            if (attrs.contains(name)) {
                throw new DecodeException(location, '\n' + name +
                        " attribute multiply defined");
            }
            attrs.put(name, value);
        }
    }

    /**
     * @effects Creates a parser reading from {@code stream}
     */
    private XmlParser(SourceLocation cursor, Decoder stream)
            throws DecodeException {
        super(cursor, stream);
        File file = location.getFile();
        if (file != null) {
            baseDir = file.getParentFile();
            if (baseDir == null) {
                baseDir = FilePaths.CURRENT_DIR;
            }
        }
    }

    /**
     * @effects Returns a nested parser for an entity expansion
     */
    private XmlParser(XmlParser parser, Decoder stream)
            throws DecodeException {
        this(parser.location, stream);
        entities = parser.entities;
        outer = parser;
        entityName = parser.lastEntityName;
    }

    /**
     * @effects Parses the {@code <!ENTITY x "...">} declarations of an internal DTD and fills
     * {@code entities}
     */
    private void parseInternalDtd(SourceLocation endPos)
            throws DecodeException {
        while (true) {
            skipWhitespace(false);
            checkNotEof(endPos, "Internal DTD fragment");
            if (ch == '<') {
                SourceLocation dtc = location;
                readChar();
                expectChar("<", '!');
                if (ch == '-') {
                    // Comment
                    parseComment(dtc);
                    continue;
                }
                String tagName = parseName();
                if (tagName.equals("ENTITY")) {
                    tagName = parseName();  // Now it's the entity name
                    // Parse the entity expansion
                    if ((ch == '\'') || (ch == '"')) {
                        // Internal entity
                        String exp = parseAttributeValue(DONT_CONVERT_ENTS2);
                        entities.put(tagName, exp);
                    } else {
                        // External entity
                        entities.put(tagName, externalEntityUnsupported());
                    }
                    expectChar("<!ENTITY...", '>');
                } else {
                    throw new DecodeException(dtc, "<!" + tagName + "...> is not supported.");
                }
            } else {
                return;
            }
        }
    }

    /**
     * @effects Parses content into {@code into} and fails if an end tag is left over
     */
    private void parseRoot(DocumentHeader root, ContentBuffer into)
            throws DecodeException {
        String actualRootEndtag = parseContent(root, into);
        if (actualRootEndtag != null) {
            if (unclosedTag == null) {
                throw new DecodeException(location, "Expected EOF, not </" + actualRootEndtag + '>');
            } else {
                throw new DecodeException(location, "Expected </" + unclosedTag +
                        ">, not </" + actualRootEndtag + '>');
            }
        }
    }

    /**
     * @effects Parses an entity reference up to and including the ';'
     * @return the entity's value: a Character or the String expansion
     */
    private Object parseEntityRef()
            throws DecodeException {
        String name = parseName();
        expectChar('&' + name, ';');
        Object val = entities.apply(name);
        if (val == null) {
            throw new DecodeException(location, "Unknown entity reference &" + name + ';');
        }
        XmlParser root = this;
        for (XmlParser p = this; p != null; p = p.outer) {
            if (name.equals(p.entityName)) {
                throw new DecodeException(location, "Recursive entity reference &" + name + ';');
            }
            root = p;
        }
        if (val instanceof String) {
            if (++root.expansionCount > MAX_ENTITY_EXPANSIONS) {
                throw new DecodeException(location, "More than " + MAX_ENTITY_EXPANSIONS + " entity expansions");
            }
        }
        lastEntityName = name;
        return val;
    }

    /**
     * @effects Reads a character and throws DecodeException if it is not {@code expected}
     */
    private void expectChar(String before, char expected)
            throws DecodeException {
        char actual = readChar();
        if (actual != expected) {
            throw new DecodeException(this,
                    "Expected '" + expected + "' after " + before);
        }
    }

    /**
     * @return true if {@code s} is non-empty and consists of letters, digits and ".:+-_~"
     */
    static final boolean isNmToken(String s) {
        if (s.length() == 0) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && (".:+-_~".indexOf(c) < 0)) {
                return false;
            }
        }
        return true;
    }

    /**
     * @effects Throws an exception if ch == EOF
     */
    private void checkNotEof(SourceLocation start, String what)
            throws DecodeException {
        if (ch == '\uFFFE') {
            throw new DecodeException(start,
                    what + " does not termintate until EOF");
        }
    }

    /**
     * @effects Parses {@code xml} and returns its root element. Throws DecodeException if the
     * document does not contain exactly one top-level node.
     */
    public static XmlElement parse(String xml)
            throws DecodeException {
        FileLineLocation loc = UNSPECIFIED_SOURCE;
        StringCharSource s = new StringCharSource(xml);
        XmlParser p = new XmlParser(loc, s);
        p.keepComments = false;
        DocumentHeader header = new DocumentHeader();
        ContentBuffer content = new ContentBuffer(p);
        // Initialize the predefined entities
        if (p.entities == null) {
            p.entities =
                    new ObjectHashMap(XmlEntities.ENTITIES_BY_NAME.size(), (byte) 0);
        }
        p.entities.putAll(XmlEntities.ENTITIES_BY_NAME);
        p.parseRoot(header, content);
        header.nodes = content.finish();
        if (header.nodes.size != 1) {
            Describable pos = p.location;
            // refine pos
            if (header.nodes.size > 0) {
                Object node = header.nodes.elementAt(0);
                if (node instanceof Describable) {
                    pos = (Describable) node;
                }
            }
            throw new DecodeException(pos,
                    "XML file has " + header.nodes.size + " elements");
        }

        return (XmlElement) header.nodes.elementAt(0);
    }

    /**
     * @effects always throws DecodeException
     */
    private ExternalEntity externalEntityUnsupported()
            throws DecodeException {
        throw new DecodeException(location, "External entities are not supported");
    }

    public static final FileLineLocation UNSPECIFIED_SOURCE = new FileLineLocation("Unspecified XML stream");

}
