package util.xml;

/** An external entity (such as an external DTD) of a document; the parser refuses them. */
public final class ExternalEntity {
}
