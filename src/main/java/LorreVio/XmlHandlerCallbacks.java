/*
 * Defines the receiving side of XmlStreamReader, which turns each SAX event it handles into these
 * calls and delivers collected text ahead of the markup that follows it.
 */
package LorreVio;

/**
 * The callbacks an XmlStreamReader makes while it reads a document.
 */
public interface XmlHandlerCallbacks
{
    /**
     * An element opens. isEmpty is always false here, since the parser tells it only at the end.
     */
    void startElement(String namespaceURI, String localName, String qName, boolean isEmpty);

    /**
     * An element closes. isEmpty is true when nothing came between its start and its end.
     */
    void endElement(String namespaceURI, String localName, String qName, boolean isEmpty);

    /**
     * Character data of the current element, in one or more pieces.
     */
    void onText(String text);

    /**
     * The document is not well formed; errno is 1 for a parse error and 2 for a failure to read.
     */
    void onError(int errno, String message);

    /**
     * The text inside the comment, without its delimiters.
     */
    void onComment(String comment);

    /**
     * Only general entities; parameter entities and the external DTD subset are not reported.
     */
    void onEntityReference(String name);

    /**
     * A DTD attribute-list declaration: the element name and "name type default" per attribute.
     */
    void onAttributeList(String tagName, String[] attributes);

    void onIgnorableWhitespace(String whitespace);

    void onSkippedEntity(String name);

    /**
     * Only the notation's name; its public and system ids are not passed on.
     */
    void onNotation(String name);

    void onStartPrefixMapping(String prefix, String uri);

    /**
     * uri is the one stacked by the latest matching start, or "" when no start was recorded.
     */
    void onEndPrefixMapping(String prefix, String uri);
}
