/*
 * A character-data leaf: an element named "<pcdata>" with an empty attribute map and child list,
 * whose getText returns the stored text.
 */
package util.xml;

import app.collect.LinkedChain;
import app.collect.ObjectHashMap;
import app.util.Describable;

public final class TextNode extends XmlElement {

    public String text;

    public TextNode(Describable source, String text) {
        // A null source gives a null location.
        super("<pcdata>", new ObjectHashMap(), new LinkedChain(), source == null ? null : source.getCursor());
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }
}
